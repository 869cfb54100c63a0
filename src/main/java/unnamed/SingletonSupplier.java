package unnamed;

/**
 * Creates one shared instance when the class loads. Its provider chain wraps a ServiceValueFactory
 * in a ProviderFactory and passes it through BlockListSync.memoize, and get delegates to that
 * chain and casts the result to ServiceValue.
 */
public final class SingletonSupplier implements Provider2 {
  public static SingletonSupplier instance = new SingletonSupplier();
  public final Provider2<ServiceValue> provider;
  
  public SingletonSupplier() {
    ServiceValueFactory serviceValueFactory = new ServiceValueFactory();
    ProviderFactory providerFactory = new ProviderFactory<>(serviceValueFactory);
    this.provider = BlockListSync.memoize((Provider2)providerFactory);
  }
  
  @Override
  public final Object get() {
    return (ServiceValue)this.provider.get();
  }
}
