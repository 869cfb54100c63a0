/*
 * Singleton provider that wraps a ProviderFactory over a new ServiceLimitFlags through
 * BlockListSync.memoize; get delegates to that wrapped provider.
 */
package unnamed;

public final class LazyCuProvider implements Provider2 {
    public final Provider2<ServiceLimitsConfig> provider;
    public static LazyCuProvider instance = new LazyCuProvider();

    /**
     * Forces the provider to produce its value by calling isEnabled and discarding the result. It
     * always returns true, and it throws ClassCastException if the value is not a
     * ServiceLimitFlags.
     */
    public static boolean warmUp() {
        ((ServiceLimitFlags) instance.get()).isEnabled();
        return true;
    }

    public LazyCuProvider() {
        ServiceLimitFlags flag = new ServiceLimitFlags();
        ProviderFactory factory = new ProviderFactory(flag);
        provider = BlockListSync.memoize(factory);
    }

    @Override
    public final Object get() {
        return  provider.get();
    }
}
