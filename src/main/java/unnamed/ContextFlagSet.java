package unnamed;

/**
 * The analytics flag set that ContextHolder hands out; its callers read none of it yet.
 */
public interface ContextFlagSet {
}
