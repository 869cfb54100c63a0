package unnamed;

/**
 * A value that an encoder cannot write.
 */
public class EncodingException extends Exception {

    public EncodingException(String message) {
        super(message);
    }
}
