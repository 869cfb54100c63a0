package unnamed;

/**
 * Hands out one value of type T (the analytics flag holders hand out their flag sets this way).
 */
public interface Provider2<T> {
    T get();
}
