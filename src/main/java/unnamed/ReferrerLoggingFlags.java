/*
 * Serves one boolean flag from the measurement configuration namespace through the
 * InstallReferrerFlags interface, with true as its default.
 */
package unnamed;

public final class ReferrerLoggingFlags implements InstallReferrerFlags {
    public static final Flag<Boolean> enableLoggingFlag = Flag.create(new ConfigBuilder(Authority.forPackage("com.google.android.gms.measurement")), "measurement.referrer.enable_logging_install_referrer_cmp_from_apk", true);
    
    @Override
    public final boolean enableLoggingInstallReferrerCmpFromApk() {
        return (boolean) enableLoggingFlag.get();
    }
}
