package unnamed;

/**
 * An analytics feature switched by one flag.
 */
public interface FeatureFlag {
}
