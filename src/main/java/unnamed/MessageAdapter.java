/*
 * Abstract hooks for creating a builder, setting numbered long fields, and validating and parsing
 * messages.
 */
package unnamed;

public abstract class MessageAdapter<T, B> {
    public abstract B newBuilder();
    public abstract void setField(B builder, int number, long value);
    public abstract void validate(Object message);
    public abstract T parse(Object message);
}
