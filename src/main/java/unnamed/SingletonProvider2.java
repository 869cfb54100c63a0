package unnamed;

public final class SingletonProvider2 implements ValueProvider {
    public final ValueProvider<Config> provider;

    /**
     * Builds a provider over ConfigSource wrapped by BlockListSync.wrap; get delegates to it.
     */
    public SingletonProvider2() {
        ConfigSource module = new ConfigSource();
        ProviderFactory factory = new ProviderFactory<>(module);
        this.provider = BlockListSync.wrap(factory);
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
