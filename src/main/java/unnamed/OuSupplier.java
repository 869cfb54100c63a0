package unnamed;

/**
 * Supplies the OuFeature obtained from a memoized ProviderFactory.
 */
public final class OuSupplier implements Provider2 {
    public static  OuSupplier INSTANCE = new OuSupplier();
    public final Provider2<OuFeature> provider;

    public OuSupplier() {
        SafelistFlags safelistFlags = new SafelistFlags();
        // Wrap safelistFlags in a ProviderFactory and memoize it
        ProviderFactory factory = new ProviderFactory(safelistFlags);
        // Built once per OuSupplier from a single SafelistFlags; get() delegates to this provider.
        this.provider = BlockListSync.memoize(factory);
    }

    @Override
    public final Object get() {
        // Throws ClassCastException if the provider returns something other than an OuFeature.
        return (OuFeature) this.provider.get();
    }
}
