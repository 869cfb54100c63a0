package unnamed;

public final class SingletonProvider2 implements Provider2 {
    public final Provider2<Config> provider;

    /**
     * Builds a provider over ConfigSource wrapped by BlockListSync.memoize; get delegates to it.
     */
    public SingletonProvider2() {
        ConfigSource module = new ConfigSource();
        ProviderFactory factory = new ProviderFactory<>(module);
        this.provider = BlockListSync.memoize(factory);
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }

    /**
     * Created once, when the class loads.
     */
    public static SingletonProvider2 INSTANCE = new SingletonProvider2();
}
