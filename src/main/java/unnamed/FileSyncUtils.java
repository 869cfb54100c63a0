package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;

import com.braverex.antispam.NotifyPrivateAlarmReceiver;

import java.util.Calendar;

/**
 * Private-mode block bookkeeping, and on builds with the system backup agent the refresh of
 * every anti-spam backup file.
 */
public class FileSyncUtils {
    // backup files handed to the backup service by the last syncAll, and files that failed
    public static int pendingUploads;
    public static int failedUploads;

    /**
     * Rewrites every anti-spam file that BMSBackupAgent backs up and tells the backup service.
     */
    public static void syncAll(Context context) {
        String[] files = {"bl.bmm", "wl.bmm", "wol.bmm", "tl.bmm", "ReportSpam.bmm", "SpamDiary_1.bmm"};
        BackupFiles.backupBlockList(context);
        BackupFiles.backupWhiteList(context);
        BackupFiles.backupWhiteOnlyList(context);
        BackupFiles.backupTrafficList(context);
        BackupFiles.backupReportSpam(context);
        BackupFiles.backupSpamDiary(context);
        int written = 0;
        for (String file : files) {
            if (new java.io.File(context.getFilesDir(), file).exists()) {
                written++;
            }
        }
        pendingUploads = written;
        failedUploads = files.length - written;
        new BackupManager(context).dataChanged();
    }

    /**
     * Counts one call (kind 1) or SMS (kind 2) held back by a time rule, and sets the alarm that
     * shows the summary (NotifyPrivateBlockedActivity) when the rule's period ends.
     */
    public static void recordBlock(Context context, int kind, TimeRule rule) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        String key = kind == 1 ? "numberOfPrivateCallBlocked" : "numberOfPrivateSMSBlocked";
        prefs.putInt(key, prefs.getInt(key, 0) + 1);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, rule.timeEnd / 60);
        end.set(Calendar.MINUTE, rule.timeEnd % 60);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        if (end.getTimeInMillis() <= System.currentTimeMillis()) {
            end.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(context, NotifyPrivateAlarmReceiver.class);
        intent.putExtra("Rule's mName", rule.name);
        PendingIntent pending = PendingIntent.getBroadcast(context, 1412, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, end.getTimeInMillis(), pending);
        }
    }
}
