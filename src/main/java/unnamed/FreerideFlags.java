package unnamed;

/**
 * The engagement fix flag of the analytics client: isAvailable says the set is present in this
 * build, isEnabled reads the flag.
 */
public interface FreerideFlags {
    boolean isEnabled();

    boolean isAvailable();
}
