package unnamed;

public final class ContextHolder implements Provider2 {
	
	public final Provider2<ContextFlagSet> provider;
    public static ContextHolder INSTANCE = new ContextHolder();

	public ContextHolder() {
		ContextFlagSetImpl flags = new ContextFlagSetImpl();
		ProviderFactory instanceProvider = new ProviderFactory<>(flags);
		provider = BlockListSync.memoize(instanceProvider);
 	}

	@Override
	public final Object get() {
		return (ContextFlagSet) provider.get();
	}
}
