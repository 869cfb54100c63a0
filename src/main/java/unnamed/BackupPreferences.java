/*
 * Exposes backup settings as typed getters and setters over the key-value store that
 * PreferenceEditor provides, shared through one lazily created instance. getInstance and init both
 * synchronize on the class, so concurrent first calls create a single object, and the Context
 * given on that first call is the one kept.
 */
package unnamed;

import android.content.Context;

public class BackupPreferences extends PreferenceEditor {

    public static BackupPreferences instance;

    public BackupPreferences(Context context) {
        super(context);
    }

    public static synchronized BackupPreferences getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;

    }

    public long getNextWeeklyBackupTime() {
        return getLong("nextTimeAutoBackupWeekly", 0);
    }

    public boolean isCallLogBackupEnabled() {
        return getBoolean("backup_callog", false);
    }

    /**
     * A failure raises the stored fail count by one, for example from 2 to 3, while a success
     * leaves the count as it is, so only setWeeklyFailCount lowers it.
     */
    public void setWeeklyBackupSuccess(boolean isSuccess) {
        putBoolean("weekly_backup_is_sucesss", isSuccess);
        if (!isSuccess) {
            putInt("weekly_backup_count_fail", getInt("weekly_backup_count_fail", 0) + 1);
        }
    }

    public boolean isMergeDataEnabled() {
        return getBoolean("backup_mergedata", true);
    }

    public boolean isSmsBackupEnabled() {
        return getBoolean("backup_sms", false);
    }

    public boolean isWeeklySmsBackupEnabled() {
        return getBoolean("weekly_SMS_backup", false);
    }

    public void setWeeklyFailCount(int failCount) {
        putInt("weekly_backup_count_fail", failCount);
    }

    /**
     * The argument is passed as the default, so it is returned only when nothing is stored under
     * the key.
     */
    public boolean isSaveToServer(boolean currentSetting) {
        return getBoolean("SaveFileInServer", currentSetting);
    }

    public boolean isSaveToSdCard(boolean currentSetting) {
        return getBoolean("SaveFileInSDCARD", currentSetting);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new BackupPreferences(context);
        }
    }

    public  boolean isContactBackupEnabled() {
        return getBoolean("backup_contact", false);
    }
}
