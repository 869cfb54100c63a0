package unnamed;

/**
 * An analytics flag set that FeatureFlagHolder and LazyCxProvider hand out.
 */
public interface FlagSet {
    boolean isEnabled();
}
