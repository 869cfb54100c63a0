/*
 * Shares one static ConfigHolder whose provider is built once, by wrapping a ConfigFlagsImpl in
 * ProviderFactory and passing that to BlockListSync.memoize; warmUp forces a first isEnabled read
 * through it and always returns true.
 */
package unnamed;

public final class ConfigHolder implements Provider2 {
    public final Provider2<ConfigFlags> provider;
    public static ConfigHolder instance = new ConfigHolder();

    public ConfigHolder() {
        this.provider = BlockListSync.memoize(new ProviderFactory<>(new ConfigFlagsImpl()));
    }

    public static boolean warmUp() {
        ((ConfigFlagsImpl) instance.get()).isEnabled();
        return true;
    }

    @Override
    public final Object get() {
        return (ConfigFlags) this.provider.get();
    }
}
