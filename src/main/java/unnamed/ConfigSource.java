package unnamed;

/**
 * The configuration of this build behind SingletonProvider2.
 */
public final class ConfigSource implements Config {
}
