package unnamed;

/**
 * The analytics configuration that SingletonProvider2 hands out; its callers read none of it yet.
 */
public interface Config {
}
