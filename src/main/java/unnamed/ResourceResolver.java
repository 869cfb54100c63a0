package unnamed;

/**
 * The resource table that entries' values are read from.
 */
public interface ResourceResolver {
}
