package unnamed;

/**
 * The field layout of one message type: writes a message's fields and gives their encoded size.
 */
public interface Serializer {

    void writeTo(Object message, MessageWriter writer);

    int getSerializedSize(Object message);
}
