package unnamed;

/**
 * Supplies the FeatureFlag obtained from a memoized ProviderFactory.
 */
public final class OxSupplier implements Provider2 {
    public static  OxSupplier INSTANCE = new OxSupplier();
    public final Provider2<FeatureFlag> presenterProvider;

    public OxSupplier() {
        SsaidRemovalFlag ssaidRemovalFlag = new SsaidRemovalFlag();
        // Wrap ssaidRemovalFlag in a ProviderFactory and memoize it
        ProviderFactory factory = new ProviderFactory(ssaidRemovalFlag);
        // Built once per OxSupplier from a single SsaidRemovalFlag; get() delegates here and casts
        // the result to FeatureFlag.
        this.presenterProvider = BlockListSync.memoize(factory);
    }

    @Override
    public final Object get() {
        return (FeatureFlag) this.presenterProvider.get();
    }
}
