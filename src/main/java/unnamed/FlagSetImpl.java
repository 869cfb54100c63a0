package unnamed;

/**
 * The flag set of this build behind FeatureFlagHolder; isEnabled tells that it is built in.
 */
public final class FlagSetImpl implements FlagSet {

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
