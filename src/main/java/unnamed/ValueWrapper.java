package unnamed;

/**
 * Holds a value together with an optional tag.
 */
public class ValueWrapper {
    public final Object value;
    public final Object tag;

    public ValueWrapper(Object value, Object tag) {
        this.value = value;
        this.tag = tag;
    }
}
