/*
 * Declares three boolean flags under the com.google.android.gms.measurement package authority,
 * each defaulting to true, and keeps one of them in a field. isCheckOnResetEnabled reads that
 * flag, and isEnabled always returns true.
 */
package unnamed;

public final class MeasurementFlags implements FeatureFlags {

    public static final Flag<Boolean> sessionsCheckOnReset;

    static {
        ConfigBuilder configBuilder = new ConfigBuilder(Authority.forPackage("com.google.android.gms.measurement"));
        sessionsCheckOnReset = Flag.create(configBuilder, "measurement.client.sessions.check_on_reset_and_enable2", true);
        Flag.create(configBuilder, "measurement.client.sessions.check_on_startup", true);
        Flag.create(configBuilder, "measurement.client.sessions.start_session_before_view_screen", true);
    }

    @Override
    public final boolean isCheckOnResetEnabled() {
        return sessionsCheckOnReset.get();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
