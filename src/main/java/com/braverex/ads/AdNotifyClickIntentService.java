package com.braverex.ads;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import unnamed.AppPreferences;

/**
 * A tap on the notification ad: marks it clicked (no further showings), removes the notification
 * and opens the ad's address.
 */
public class AdNotifyClickIntentService extends IntentService {

    public AdNotifyClickIntentService() {
        super("AdNotifyClickIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
        prefs.putBoolean("ad_notify_is_clicked", true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(73);
        String url = prefs.getString("ad_nofify_url", "");
        if (url.length() > 0) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(view);
        }
    }
}
