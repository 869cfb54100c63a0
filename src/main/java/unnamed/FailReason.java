package unnamed;

/**
 * Why an image load failed: the cause that ended it.
 */
public class FailReason {
    public final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }
}
