package unnamed;

/**
 * The part of this build behind SafeProvider (in package unnamed this name stands before
 * java.lang.Module).
 */
public final class Module implements Component {
}
