/*
 * Exposes one boolean configuration flag: the static initializer creates it once through
 * Flag.create, with true as the last argument, and isEnabled reads its current value again on
 * every call.
 */
package unnamed;

public final class AlwaysUpdateDiskFlag implements FeatureFlag {
    public static final Flag<Boolean> alwaysUpdateDiskOnSet;

    static {
        Flag<Boolean> e = Flag.create(new ConfigBuilder(Authority.forPackage("com.google.android.gms.measurement")), "measurement.config.string.always_update_disk_on_set", true);

        alwaysUpdateDiskOnSet = e;
    }

    public AlwaysUpdateDiskFlag() {
    }

    public final boolean isEnabled() {
        return AlwaysUpdateDiskFlag.alwaysUpdateDiskOnSet.get().booleanValue();
    }
}
