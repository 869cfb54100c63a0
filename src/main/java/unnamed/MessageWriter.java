package unnamed;

/**
 * Where a Serializer writes the fields of a message; ProtoFieldWriter is the one the encoder uses.
 */
public interface MessageWriter {
}
