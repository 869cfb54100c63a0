package unnamed;

/**
 * The analytics service settings that SingletonSupplier hands out; its callers read none of them yet.
 */
public interface ServiceValue {
}
