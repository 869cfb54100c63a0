package unnamed;

/**
 * Whether the install referrer is logged.
 */
public interface InstallReferrerFlags {
    boolean enableLoggingInstallReferrerCmpFromApk();
}
