package unnamed;

/**
 * The service settings of this build behind SingletonSupplier.
 */
public final class ServiceValueFactory implements ServiceValue {
}
