package com.braverex.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AdManager;
import unnamed.AppPreferences;

/**
 * Started by the daily alarm that AdManager.scheduleNotifyAd sets: posts the notification ad
 * while it runs (between its start and end date, not clicked, frequency left) and uses up one
 * unit of its frequency; once it has run out, the alarm is cancelled.
 */
public class AdNotifyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
        long now = System.currentTimeMillis();
        int frequency = prefs.getInt("ad_nofify_frequency", 0);
        boolean running = prefs.getInt("ad_nofify_id", 0) > 0
                && now - prefs.getLong("ad_nofify_date_start", 0L) > 0L
                && prefs.getLong("ad_nofify_date_end", 0L) + AlarmManager.INTERVAL_DAY - now > 0L
                && !prefs.getBoolean("ad_notify_is_clicked", false)
                && frequency > 0;
        if (running) {
            new AdManager(getApplicationContext()).showAdNotification();
            prefs.putInt("ad_nofify_frequency", frequency - 1);
        } else {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(PendingIntent.getService(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), AdNotifyService.class), PendingIntent.FLAG_IMMUTABLE));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
