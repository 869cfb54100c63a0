package unnamed;

/**
 * A type that is comparable to instances of its own kind.
 */
public interface SelfComparable<T extends SelfComparable<T>> extends Comparable<T> {
}
