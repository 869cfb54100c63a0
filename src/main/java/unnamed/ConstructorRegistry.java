package unnamed;

/**
 * The registry that the map factories belong to; they take it when created and ask nothing of it.
 */
public final class ConstructorRegistry {
}
