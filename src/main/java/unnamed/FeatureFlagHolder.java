package unnamed;

public final class FeatureFlagHolder implements Provider2 {

    public static FeatureFlagHolder INSTANCE = new FeatureFlagHolder();

	public final Provider2<FlagSet> provider;

	public FeatureFlagHolder() {
		FlagSetImpl flags = new FlagSetImpl();
		ProviderFactory instanceProvider = new ProviderFactory<>(flags);
		provider = BlockListSync.memoize(instanceProvider);
	}
	
    public static boolean isDebugEnabled() {
        return ((FlagSetImpl) INSTANCE.get()).isEnabled();
    }    

	@Override
	public final Object get() {
		return ((FlagSet) provider.get());
	}
}
