/*
 * Boolean feature flag created for the measurement package authority with true as its last
 * argument; isEnabled unboxes the flag's current value.
 */
package unnamed;

public final class InvalidateConfigCacheFlag implements FeatureFlag {

    public static final Flag<Boolean> flag = Flag.create(new ConfigBuilder(Authority.forPackage("com.google.android.gms.measurement")), "measurement.service.audience.invalidate_config_cache_after_app_unisntall", true);

    public final boolean isEnabled() {
        return flag.get().booleanValue();
    }
}
