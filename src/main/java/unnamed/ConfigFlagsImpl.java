package unnamed;

/**
 * The configuration flag set of this build. Like the other analytics flag sets, isEnabled tells
 * that the set is built in.
 */
public final class ConfigFlagsImpl implements ConfigFlags {

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
