/*
 * Singleton provider over a DefaultFlagSet, wrapped in a ProviderFactory and
 * BlockListSync.memoize; get returns whatever the wrapped provider yields.
 */
package unnamed;

public final class LazyCxProvider implements Provider2 {
    /**
     * Built by the static initializer when the class loads, so the wrapper chain exists before the
     * first get.
     */
    public static LazyCxProvider instance = new LazyCxProvider();
    public final Provider2<FlagSet> provider;

    public LazyCxProvider() {
        DefaultFlagSet flags = new DefaultFlagSet();
        ProviderFactory factory = new ProviderFactory<>(flags);
        provider = BlockListSync.memoize(factory);
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
