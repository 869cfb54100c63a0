/*
 * Declares the measurement service-limit flags under the com.google.android.gms.measurement
 * authority and reports them through the ServiceLimitsConfig methods.
 */
package unnamed;

public final class ServiceLimitFlags implements ServiceLimitsConfig {
    public static final Flag<Boolean> configurableServiceLimitsClient;
    public static final Flag<Boolean> configurableServiceLimitsService;
    
    static {
        final ConfigBuilder builder = new ConfigBuilder(Authority.forPackage("com.google.android.gms.measurement"));
        configurableServiceLimitsService = Flag.create(builder, "measurement.service.configurable_service_limits", true);
        configurableServiceLimitsClient = Flag.create(builder, "measurement.client.configurable_service_limits", true);
        // Registers a third flag with default 0 that no field keeps.
        Flag.create(builder, "measurement.id.service.configurable_service_limits", 0L);
    }
    
    /**
     * Returns true without reading either flag.
     */
    public final boolean isEnabled() {
        return true;
    }
    
    public final boolean isClientLimitsEnabled() {
        // Reads the flag's current value on each call; its default is true.
        return ServiceLimitFlags.configurableServiceLimitsClient.get().booleanValue();
    }
    
    public final boolean isServiceLimitsEnabled() {
        return ServiceLimitFlags.configurableServiceLimitsService.get().booleanValue();
    }
}
