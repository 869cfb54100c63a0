package unnamed;

/**
 * Supplies a Component, with one shared instance created statically. The constructor passes a
 * factory over a new Module through BlockListSync.memoize, and get returns what that provider
 * yields.
 */
public final class SafeProvider implements Provider2 {
	public static SafeProvider instance = new SafeProvider();

	public final Provider2<Component> provider;

	public SafeProvider() {
		Module safeModule = new Module();
		ProviderFactory providerFactory = new ProviderFactory<Component>(safeModule);
		provider = BlockListSync
				.memoize(providerFactory);
	}

	@Override
	public final Object get() {
		Component component = provider.get();

		return component;
	}
}
