package com.braverex.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import bms.main.R;

import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import unnamed.PermissionUtils;

/**
 * Started by the daily alarm that AdManager.schedulePopupAd sets: while the popup ad runs (dates,
 * not clicked, frequency left) and the app may draw over other apps, shows it as a dialog whose
 * OK opens the ad's address; each showing uses up one unit of its frequency. Once it has run out,
 * the alarm is cancelled.
 */
public class AdPopupService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
        long now = System.currentTimeMillis();
        int frequency = prefs.getInt("ad_popup_frequency", 0);
        boolean running = prefs.getInt("ad_popup_id", 0) > 0
                && now - prefs.getLong("ad_popup_date_start", 0L) > 0L
                && prefs.getLong("ad_popup_date_end", 0L) + AlarmManager.INTERVAL_DAY - now > 0L
                && !prefs.getBoolean("ad_popup_is_clicked", false)
                && frequency > 0;
        if (!running) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(PendingIntent.getService(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), AdPopupService.class), PendingIntent.FLAG_IMMUTABLE));
        } else if (PermissionUtils.canDrawOverlays(getApplicationContext())) {
            prefs.putInt("ad_popup_frequency", frequency - 1);
            ConfirmDialog dialog = new ConfirmDialog(getApplicationContext(), prefs.getString("ad_popup_title", ""),
                    prefs.getString("ad_popup_content", ""), 2);
            dialog.positiveButtonText = getString(R.string.ok);
            dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    prefs.putBoolean("ad_popup_is_clicked", true);
                    String url = prefs.getString("ad_popup_url", "");
                    if (url.length() > 0) {
                        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(view);
                    }
                }

                @Override
                public void onCancel() {
                    // Closing the popup leaves the ad for its next showing.
                }
            };
            dialog.show();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
