package unnamed;

public final class ServiceProvider implements ValueSupplier {
    public static ServiceProvider INSTANCE = new ServiceProvider();

    public final ValueSupplier<FeatureFlags> provider
            = BlockListSync.memoize(new ProviderFactory<FeatureFlags>(new FeatureFlagsImpl()));

    /**
     * Always returns true; the cast requires get() to yield a FeatureFlagsImpl.
     */
    public static boolean initialize() {
        ((FeatureFlagsImpl) INSTANCE.get()).enabled();
        return true;
    }

    @Override
    public final Object get() {
        return (FeatureFlags) this.provider.get();
    }
}
