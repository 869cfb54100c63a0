package unnamed;

/**
 * A provider of one value given up front.
 */
public final class ProviderFactory<T> implements Provider2<T> {
    public final T instance;

    public ProviderFactory(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
