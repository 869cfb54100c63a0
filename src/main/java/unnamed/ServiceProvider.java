/*
 * Exposes a FeatureFlags value through INSTANCE: get() reads it from a provider built around a
 * MeasurementFlags through ProviderFactory and BlockListSync.memoize.
 */
package unnamed;

public final class ServiceProvider implements Provider2 {
    public static ServiceProvider INSTANCE = new ServiceProvider();

    public final Provider2<FeatureFlags> provider
            = BlockListSync.memoize(new ProviderFactory<FeatureFlags>(new MeasurementFlags()));

    /**
     * Always returns true; the cast requires get() to yield a MeasurementFlags.
     */
    public static boolean initialize() {
        ((MeasurementFlags) INSTANCE.get()).isEnabled();
        return true;
    }

    @Override
    public final Object get() {
        return (FeatureFlags) this.provider.get();
    }
}
