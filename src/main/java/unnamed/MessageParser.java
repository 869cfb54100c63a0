package unnamed;

/**
 * Reads the fields of one message from input until CodedInputStream.readTag returns 0.
 */
public interface MessageParser {
    void parseFrom(CodedInputStream input) throws InvalidMessageException;
}
