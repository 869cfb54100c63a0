package unnamed;

/**
 * The flag set of this build behind ContextHolder.
 */
public final class ContextFlagSetImpl implements ContextFlagSet {
}
