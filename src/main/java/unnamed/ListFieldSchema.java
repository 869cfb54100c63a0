package unnamed;

/**
 * Merges and freezes the list of a repeated field, found in a message at a field offset.
 */
public abstract class ListFieldSchema {

    public ListFieldSchema(SchemaAccessToken token) {
    }

    /** Appends the list of output's field to the same field of message. */
    public abstract <L> void mergeList(Object message, Object output, long offset);

    public abstract void makeImmutable(Object message, long offset);
}
