package unnamed;

import android.content.Context;

/**
 * The app behind a uid in the network monitor.
 */
public class AppDetailManager {
    public final Context context;
    public final int uid;

    public AppDetailManager(Context context, int uid) {
        this.context = context;
        this.uid = uid;
    }

    /**
     * The first package that runs under the uid, or "" when none does (a removed app or a system
     * uid), which the package manager then reports as not found.
     */
    public String getPackageName() {
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        return packages != null && packages.length > 0 ? packages[0] : "";
    }
}
