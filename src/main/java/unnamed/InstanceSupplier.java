package unnamed;

public final class InstanceSupplier implements Provider2 {
    public static InstanceSupplier instance = new InstanceSupplier();
    public final Provider2<FeatureFlags> supplier;

    public InstanceSupplier() {
        final MeasurementFlags flags = new MeasurementFlags();
        final ProviderFactory factory = new ProviderFactory<>(flags);
        this.supplier = (Provider2<FeatureFlags>) BlockListSync.memoize(factory);
    }

    /**
     * Forces one value from the supplier and always returns true. get() must yield a
     * MeasurementFlags, or the cast throws.
     */
    public static boolean ensureInitialized() {
        ((MeasurementFlags) InstanceSupplier.instance.get()).isEnabled();
        return true;
    }

    @Override
    public final Object get() {
        return (FeatureFlags) this.supplier.get();
    }

}
