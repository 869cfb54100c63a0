package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Ad components: the installed apps that carry an ad network's screens (for the ads detector), and
 * the closing of such a screen when it comes to the foreground, recorded in the ads block diary
 * and in activity_block (for the accessibility service's check).
 */
public class AdsScanner {
    /** Package prefixes of ad networks' activities. */
    public static final String[] AD_PACKAGES = {"com.google.android.gms.ads.", "com.facebook.ads.",
            "com.unity3d.ads.", "com.unity3d.services.ads.", "com.applovin.", "com.startapp.",
            "com.mopub.", "com.inmobi.", "com.vungle.", "com.chartboost.", "com.adcolony.",
            "com.ironsource.", "com.bytedance.sdk.openadsdk."};

    /** Time of the last foreground event closed, so one ad screen is recorded once. */
    public static long lastBlockedTime;

    public static boolean isAdComponent(String className) {
        if (className == null) {
            return false;
        }
        for (String prefix : AD_PACKAGES) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Installed apps (not system apps, not this one) with an ad activity. */
    public static ArrayList<AdsInfo> scan(Context context) {
        ArrayList<AdsInfo> apps = new ArrayList<AdsInfo>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS)) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName()) || !hasAdActivity(info)) {
                continue;
            }
            AdsInfo app = new AdsInfo();
            app.packageName = info.packageName;
            app.appName = pm.getApplicationLabel(info.applicationInfo).toString();
            app.icon = pm.getApplicationIcon(info.applicationInfo);
            app.installTime = info.firstInstallTime;
            StringBuilder permissions = new StringBuilder();
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    permissions.append(permissions.length() == 0 ? "" : ",").append(permission);
                }
            }
            app.permissions = permissions.toString();
            apps.add(app);
        }
        return apps;
    }

    public static boolean hasAdActivity(PackageInfo info) {
        if (info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                if (isAdComponent(activity.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An ad screen came to the foreground at the given time: the accessibility service goes home
     * (closing it), and the diary and activity_block record it.
     */
    public static synchronized void block(Context context, String packageName, String activityName, long time) {
        if (time <= lastBlockedTime) {
            return;
        }
        lastBlockedTime = time;
        context.sendBroadcast(new Intent("action_global_action").setPackage(context.getPackageName()));
        BlockDiaryDb.getInstance(context).add(packageName, time, activityName);
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("activity_name", activityName);
        values.put("time", time);
        ActivityAdsDatabase.getInstance(context).getWritableDatabase().insert("activity_block", null, values);
    }
}
