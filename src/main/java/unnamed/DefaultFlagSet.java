package unnamed;

/**
 * The flag set of this build behind LazyCxProvider; isEnabled tells that it is built in.
 */
public final class DefaultFlagSet implements FlagSet {

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
