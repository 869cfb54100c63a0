package unnamed;

/**
 * Thrown when packed bytes (an archive entry, a range of encoded data) cannot be decoded.
 */
public class ByteDecodeException extends Exception {

    public ByteDecodeException(String message) {
        super(message);
    }
}
