package unnamed;

/**
 * The app-info flag of the analytics service: isEnabled says the set is present in this build,
 * isFlagEnabled reads the flag.
 */
public interface AppFlags2 {
    boolean isFlagEnabled();

    boolean isEnabled();
}
