package unnamed;

/**
 * Process-wide switches of the safebox. verbose is set while the private call log writes calls back
 * to the phone's log; enabled is set while the safebox moves SMS into or out of the phone's store,
 * and while it is set BkavNotificationService clears other apps' notifications.
 */
public class AppFlags {
    public static volatile boolean verbose;
    public static volatile boolean enabled;
}
