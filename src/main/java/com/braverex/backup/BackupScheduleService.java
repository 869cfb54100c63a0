/*
 * Handles the weekly automatic backup alarm. When weekly backup is enabled and the stored next run
 * time is set and already past, it moves that time forward one week and saves it. It then
 * re-registers a weekly repeating alarm that restarts this service, and runs the backup only if
 * external storage is mounted.
 */
package com.braverex.backup;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import unnamed.BackupManager2;
import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.BackupPreferences;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class BackupScheduleService extends IntentService {

    public BackupScheduleService() {
        super("BackupScheduleService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (AppPreferences.getInstance(getApplicationContext()).isBuildBackupLog(false)) {
            BmsUtils.writeLog("LOG::BackupScheduleService::onHandleIntent()");
        }
        if (BackupPreferences.getInstance(getApplicationContext()).isWeeklySmsBackupEnabled()) {
            long nextTimeWeekly = BackupPreferences.getInstance(getApplicationContext()).getNextWeeklyBackupTime();
            // A stored time of 0 means no schedule, and a future time means the run is not due
            // yet; in both cases nothing happens.
            if (nextTimeWeekly != 0L && nextTimeWeekly < System.currentTimeMillis()) {
                // one week in milliseconds
                long time = nextTimeWeekly + 604800000L;
                // Example: a due time T becomes T + 604800000, which is used both for the saved
                // value and for the alarm's first trigger.
                BackupPreferences.getInstance(getApplicationContext())
                        .putLong("nextTimeAutoBackupWeekly", time);

                Intent alarmIntent = new Intent(getApplicationContext(),
                        BackupScheduleService.class);
                // Using request code 0 and an intent for this same service yields a matching
                // PendingIntent, so each registration replaces the earlier alarm instead of adding
                // another.
                PendingIntent pendingIntent = PendingIntent.getService(
                        getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager manager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                manager.setRepeating(AlarmManager.RTC_WAKEUP, time,
                        604800000L, pendingIntent);

                // The schedule has already been advanced, so if storage is not mounted this week's
                // backup is skipped rather than retried.
                if (android.os.Environment.MEDIA_MOUNTED
                        .equals(Environment.getExternalStorageState())) {
                    BackupManager2 backupManager = new BackupManager2(getApplicationContext());
                    backupManager.performBackup(true);
                }
            }
        }
    }

}
