package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

/**
 * The installed apps that still wait for a cloud scan verdict. It starts with every installed
 * app that is not part of the system; the network timer scans them when the phone is online and
 * takes an app off once a verdict has come.
 */
public class AppListLoader {
    public static AppListLoader instance;
    public final ArrayList<ScannedAppInfo> apps = new ArrayList<ScannedAppInfo>();

    public AppListLoader(Context context) {
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !info.packageName.equals(context.getPackageName())) {
                apps.add(new ScannedAppInfo(info.packageName));
            }
        }
    }

    public static synchronized AppListLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AppListLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A copy, so that the caller may take apps off while it goes through them.
     */
    public synchronized ArrayList<ScannedAppInfo> getApps() {
        return new ArrayList<ScannedAppInfo>(apps);
    }

    public synchronized void add(ScannedAppInfo app) {
        if (!apps.contains(app)) {
            apps.add(app);
        }
    }

    public synchronized void removeApp(ScannedAppInfo app) {
        apps.remove(app);
    }
}
