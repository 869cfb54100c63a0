package unnamed;

/**
 * Creates a new, empty map of one kind.
 */
public interface MapFactory {

    Object create();
}
