package unnamed;

/**
 * A protobuf message or message builder.
 */
public interface Lifecycle {

    /** True when every required field is set. */
    boolean isInitialized();
}
