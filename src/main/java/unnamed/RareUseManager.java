package unnamed;

import android.app.usage.UsageStats;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braverex.bms.disturbblock.notification.oldapp.RareUseAppWarningActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Rarely used apps found by the usage check, in table_app_rare_use of the disturb block database.
 * Status 0 is a normal warning, 2 an app waiting to be stopped.
 */
public class RareUseManager {
    public static RareUseManager instance;
    public static SQLiteDatabase database;
    public final Context context;

    public RareUseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The usage check (needs usage access): an app installed over a week ago and not used in the
     * last week, neither a system app nor this one, is recorded and warned about with
     * RareUseAppWarningActivity, one app a check; apps already recorded or ignored are left.
     */
    public void checkRareUseApps() {
        if (!BmsUtils.hasUsageStatsPermission(context)) {
            return;
        }
        Set<String> used = new HashSet<String>();
        for (UsageStats stats : UsageStatsUtils.getUsageStats(context)) {
            if (stats.getTotalTimeInForeground() > 0) {
                used.add(stats.getPackageName());
            }
        }
        long now = System.currentTimeMillis();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            String packageName = info.packageName;
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || packageName.equals(context.getPackageName()) || now - info.firstInstallTime < 604800000L
                    || used.contains(packageName) || isRecorded(packageName)
                    || DisturbBlockDatabase.getInstance(context).isIgnored(packageName)) {
                continue;
            }
            restoreRecord(packageName);
            Intent warning = new Intent(context, RareUseAppWarningActivity.class);
            warning.putExtra("AppName", packageName);
            warning.putExtra("TimeDetect", now);
            warning.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(warning);
            return;
        }
    }

    public boolean isRecorded(String packageName) {
        return DisturbBlockDatabase.getInstance(context).countRows(
                "SELECT COUNT(*) FROM table_app_rare_use WHERE package_name_app_rare_use = ?",
                new String[]{packageName}) > 0;
    }

    public void openWritable() {
        DisturbBlockDatabase helper = DisturbBlockDatabase.getInstance(context);
        helper.openDatabase();
        database = DisturbBlockDatabase.database;
    }

    /**
     * Stored status of the package, 0 when it has no record.
     */
    public int getStatus(String packageName) {
        openWritable();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT status_app_rare_use FROM table_app_rare_use WHERE package_name_app_rare_use = ?",
                    new String[]{String.valueOf(packageName)});
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteRecord(String packageName) {
        openWritable();
        database.delete("table_app_rare_use", "package_name_app_rare_use = ?", new String[]{String.valueOf(packageName)});
    }

    /**
     * Puts the package back as a normal (status 0) record detected now.
     */
    public void restoreRecord(String packageName) {
        openWritable();
        ContentValues values = new ContentValues();
        values.put("package_name_app_rare_use", String.valueOf(packageName));
        values.put("time_detect_app_rare_use", System.currentTimeMillis());
        values.put("status_app_rare_use", 0);
        database.insertWithOnConflict("table_app_rare_use", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
