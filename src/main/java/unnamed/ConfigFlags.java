package unnamed;

/**
 * The analytics configuration flag set that ConfigHolder hands out.
 */
public interface ConfigFlags {
    boolean isEnabled();
}
