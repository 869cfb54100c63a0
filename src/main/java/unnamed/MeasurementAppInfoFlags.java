/*
 * The static block creates one Boolean flag when the class loads, under the measurement package
 * authority, with a default of false. isFlagEnabled reads the flag's current value, while
 * isEnabled always returns true.
 */
package unnamed;

/**
 * Holds the measurement flag "measurement.service.use_appinfo_modified", which defaults to false.
 */
public final class MeasurementAppInfoFlags implements AppFlags2 {

    public static final Flag<Boolean> useAppInfoModifiedFlag;

    public final boolean isFlagEnabled() {
        return useAppInfoModifiedFlag.get().booleanValue();
    }

    public final boolean isEnabled() {
        return true;
    }

    static {
        ConfigBuilder configBuilder = new ConfigBuilder(Authority.forPackage("com.google.android.gms.measurement"));

        useAppInfoModifiedFlag = Flag.create(configBuilder, "measurement.service.use_appinfo_modified", false);
    }
}
