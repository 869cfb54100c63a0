package unnamed;

/**
 * The analytics session flags: isEnabled says the set is present in this build.
 */
public interface FeatureFlags {
    boolean isCheckOnResetEnabled();

    boolean isEnabled();
}
