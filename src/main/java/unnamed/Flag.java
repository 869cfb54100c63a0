package unnamed;

/**
 * One analytics flag: a name under a ConfigBuilder's authority, its shipped value and, when one was
 * handed in, a raw value that parse() turns into T. A raw value that does not parse (parse gives
 * null) leaves the shipped value. No flag service runs beside this app, so the flags read as shipped.
 */
public class Flag<T> {
    public final ConfigBuilder builder;
    public final String name;
    public final T defaultValue;
    public final boolean cacheValue;
    public final Object rawValue;
    public T cached;

    public Flag(ConfigBuilder builder, String name, T defaultValue, boolean cacheValue, Object rawValue) {
        this.builder = builder;
        this.name = name;
        this.defaultValue = defaultValue;
        this.cacheValue = cacheValue;
        this.rawValue = rawValue;
    }

    public static Flag<Boolean> create(ConfigBuilder builder, String name, boolean defaultValue) {
        return new BooleanFlag(builder, name, defaultValue, true);
    }

    public static Flag<Long> create(ConfigBuilder builder, String name, long defaultValue) {
        return new Flag<Long>(builder, name, defaultValue, true, null);
    }

    public final String getName() {
        return name;
    }

    /** The raw value as T; subclasses convert other forms and give null for a value they can't read. */
    public Object parse(Object raw) {
        return defaultValue != null && defaultValue.getClass().isInstance(raw) ? raw : null;
    }

    @SuppressWarnings("unchecked")
    public final T get() {
        T value = cached;
        if (value == null) {
            value = rawValue == null ? null : (T) parse(rawValue);
            if (value == null) {
                value = defaultValue;
            }
            if (cacheValue) {
                cached = value;
            }
        }
        return value;
    }
}
