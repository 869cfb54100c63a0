package unnamed;

/**
 * A protobuf message whose bytes cannot be read: malformed UTF-8 in a string field, or (through
 * WireFormatException) a bad wire type. It is an InvalidMessageException, so a reader that catches
 * those catches this too.
 */
public class InvalidUtf8Exception extends InvalidMessageException {

    public InvalidUtf8Exception(String description) {
        super(description);
    }

    public static InvalidUtf8Exception invalidUtf8() {
        return new InvalidUtf8Exception("Protocol message had invalid UTF-8.");
    }
}
