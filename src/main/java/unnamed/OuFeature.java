package unnamed;

/**
 * Whether only safelisted events are collected.
 */
public interface OuFeature {
    boolean isSafelistEnabled();
}
