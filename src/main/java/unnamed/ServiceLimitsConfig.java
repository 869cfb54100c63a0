package unnamed;

/**
 * Whether the analytics client and service read their limits from configuration.
 */
public interface ServiceLimitsConfig {
    boolean isEnabled();
}
