package unnamed;

public final class InvalidateConfigCacheFlag implements FlagSupplier {

    public static final Flag<Boolean> flag = Flag.define(new ConfigBuilder(Authority.forName("com.google.android.gms.measurement")), "measurement.service.audience.invalidate_config_cache_after_app_unisntall", true);

    public final boolean isEnabled() {
        return flag.get().booleanValue();
    }
}
