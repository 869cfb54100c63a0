/*
 * Raises the safe box's private-event notification on an IntentService worker thread, one intent
 * at a time. When notifications are enabled, it optionally starts NotifySoundService and vibrates,
 * then builds a custom-layout notification. A message notification is shown when an address is
 * given and the conversation screen is not visible; otherwise a call notification is shown unless
 * the private call log is resumed. Both reuse the caller's notify_intent, adding open_type and the
 * keys PrivateContentLoginActivity.onLoginSuccess reads, and wrap it in the notification's
 * PendingIntent.
 */
package com.braverex.safebox.message;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.RemoteViews;

import unnamed.AppCompatDelegateImpl;

import com.braverex.safebox.call.CallLogPrivateActivity;
import com.braverex.safebox.main.NotifySoundService;

import java.util.Calendar;

import unnamed.AppPreferences;
import unnamed.AppPrefs;
import unnamed.BmsUtils;
import unnamed.DrawableRes4;
import unnamed.LayoutIds3;
import unnamed.NotificationBuilder;
import unnamed.ResourceIds5;
import unnamed.StringIds2;
import unnamed.StringUtils;

public class ShowNotifySafeBoxService extends IntentService {

    public ShowNotifySafeBoxService() {
        super("ShowNotifySafeBoxService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        PendingIntent contentIntent;
        Context mContext = getApplicationContext();
        int notifyId;
        // Sent as the thread_id extra of the message notification; -1 when absent.
        int id = intent.getIntExtra("sms_id", -1);
        String address = intent.getStringExtra("address");

        NotificationManager mNotifyMgr;
        // Required: both notification branches add extras to it without a null check.
        Intent openIntent = intent.getParcelableExtra("notify_intent");
        // Each kind has one fixed id, 1118 for messages and 1993333 for calls. A new event
        // therefore replaces the earlier notification of the same kind instead of adding another.
        notifyId = 1118;

        AppPrefs appPrefs = AppPrefs.getInstance(mContext);

        // The notify, sound and vibrate switches all default to on when never set.
        boolean isCheckNotifi = appPrefs.getBoolean(mContext.getString(StringIds2.KEY_CHECK_NOTIFY), true);
        if (isCheckNotifi) {
            boolean isCheckSound = appPrefs.getBoolean(mContext.getString(StringIds2.KEY_CHECK_SOUND), true);
            if (isCheckSound) {
                Context applicationContext = mContext.getApplicationContext();
                Intent addReminderIntent = new Intent(applicationContext, NotifySoundService.class);
                addReminderIntent.putExtra("volume", 80);
                applicationContext.startService(addReminderIntent);
            }

            if (appPrefs.getBoolean(mContext.getString(StringIds2.KEY_CHECK_VIBRATE), true)) {
                Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                long pattern[] = {0, 100, 200, 300};
                // Waits 0 ms, vibrates 100 ms, pauses 200 ms, then vibrates 300 ms. Repeat index
                // -1 plays the pattern once.
                v.vibrate(pattern, -1);
            }

            String textTicker = appPrefs.getString(mContext.getString(StringIds2.KEY_TITLE_NOTIFY_TEXT), "");
            // An unset or empty custom title falls back to the default new-event string, which
            // becomes the notification title.
            if (TextUtils.isEmpty(textTicker)) {
                textTicker = mContext.getString(StringIds2.setting_new_event);
            }

            // A non-empty address marks a message event; a null or empty address is handled as a
            // call event.
            if (address != null && address.length() > 0) {

                // No notification is posted while the conversation screen is visible, but the
                // sound and vibration above have already fired.
                if (!BkavMessageActivity.visible) {
                    Notification mNotification = null;
                    NotificationBuilder mBuilder;

                    AppPrefs appPrefs2 = AppPrefs.getInstance(mContext);
                    int customIcon = appPrefs2.prefs.getInt("custom_icon", DrawableRes4.bpb_favicon);
                    int defaultIcon = 0;
                    mBuilder = new NotificationBuilder(mContext, null);

                    mBuilder.channelId = "bms_notification_channel_01";

                    // Only the default icon is swapped, and only in the status bar: on API 21+ it
                    // shows bpb_favicon2, while the layout image below still shows customIcon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && customIcon == DrawableRes4.bpb_favicon) {
                        defaultIcon = DrawableRes4.bpb_favicon2;
                        mBuilder.notification.icon = defaultIcon;
                        mNotification = mBuilder.build();
                    } else {
                        mBuilder.notification.icon = customIcon;
                        mNotification = mBuilder.build();
                    }

                    RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), LayoutIds3.bkav_notification);
                    // Vendor phone builds get their own layout; the first RemoteViews is replaced,
                    // not modified.
                    if (AppPreferences.getInstance(mContext).isVendorPhoneBuild(false)) {
                        remoteViews = new RemoteViews(mContext.getPackageName(), LayoutIds3.notify_safe_box_bphone);
                    }
                    mNotification.contentView = remoteViews;
                    remoteViews.setImageViewResource(ResourceIds5.notification_image, customIcon);
                    remoteViews.setTextViewText(ResourceIds5.notification_title, textTicker);


                    // minute holds the hour plus a colon, and second holds the minute padded to
                    // two digits. Hour 9 and minute 5 give 9:05; the hour is not padded.
                    String minute = Integer.toString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) + ":";
                    String second = Integer.toString(Calendar.getInstance().get(Calendar.MINUTE));
                    if (second.length() == 1) {
                        second = StringUtils.concat("0", second);
                    }
                    minute = StringUtils.concat(minute, second);
                    remoteViews.setTextViewText(ResourceIds5.notification_time, minute);

                    mNotification.defaults |= Notification.DEFAULT_LIGHTS;
                    mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    mNotification.ledOffMS = 300; // LED off time, in milliseconds
                    mNotification.ledOnMS = 1000; // LED on time, in milliseconds
                    mNotification.ledARGB = 0xff00ff00;
                    mNotification.flags = Notification.FLAG_AUTO_CANCEL;

                    openIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    openIntent.putExtra("number", address);
                    // thread_id carries the sms_id extra. Together with number and open_type 0,
                    // these are the keys onLoginSuccess reads to open the conversation.
                    openIntent.putExtra("thread_id", id);
                    openIntent.putExtra("open_type", 0);

                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any pending
                    // intent already made for an equal intent. FLAG_ONE_SHOT lets this one be sent
                    // only once.
                    contentIntent = PendingIntent.getActivity(mContext, 0, openIntent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    mNotification.contentIntent = contentIntent;

                    BmsUtils.createDefaultChannel(mContext);

                    mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Cancelling first removes the old notification with this id before the new
                    // one is posted.
                    mNotifyMgr.cancel(notifyId);
                    mNotifyMgr.notify(notifyId, mNotification);
                }
            } else {
                // No call notification is posted while the private call log screen is resumed.
                if (!CallLogPrivateActivity.isResumed) {
                    Notification mNotification = null;
                    NotificationBuilder mBuilder;

                    // Stores the preferences in that static field and reads the icon setting back
                    // from it.
                    AppCompatDelegateImpl.j.z = AppPrefs.getInstance(mContext);

                    AppPrefs iconPrefs = AppCompatDelegateImpl.j.z;
                    int customIcon = iconPrefs.prefs.getInt("custom_icon", DrawableRes4.bpb_favicon);
                    int defaultIcon = 0;
                    notifyId = 1993333;
                    mBuilder = new NotificationBuilder(mContext, null);

                    mBuilder.channelId = "bms_notification_channel_01";

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && customIcon == DrawableRes4.bpb_favicon) {
                        defaultIcon = DrawableRes4.bpb_favicon2;
                        mBuilder.notification.icon = defaultIcon;
                        mNotification = mBuilder.build();
                    } else {
                        mBuilder.notification.icon = customIcon;
                        mNotification = mBuilder.build();
                    }

                    BmsUtils.createDefaultChannel(mContext);
                    RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), LayoutIds3.bkav_notification);
                    if (AppPreferences.getInstance(mContext).isVendorPhoneBuild(false)) {
                        remoteViews = new RemoteViews(mContext.getPackageName(), LayoutIds3.notify_safe_box_bphone);
                    }
                    mNotification.contentView = remoteViews;
                    remoteViews.setImageViewResource(ResourceIds5.notification_image, customIcon);
                    remoteViews.setTextViewText(ResourceIds5.notification_title, textTicker);

                    String minute = Integer.toString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) + ":";
                    String second = Integer.toString(Calendar.getInstance().get(Calendar.MINUTE));
                    if (second.length() == 1) {
                        second = StringUtils.concat("0", second);
                    }
                    minute = StringUtils.concat(minute, second);
                    remoteViews.setTextViewText(ResourceIds5.notification_time, minute);

                    mNotification.defaults |= Notification.DEFAULT_LIGHTS;
                    mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;

                    mNotification.ledOffMS = 300; // LED off time, in milliseconds
                    mNotification.ledOnMS = 1000; // LED on time, in milliseconds

                    mNotification.ledARGB = 0xff00ff00;
                    mNotification.flags = Notification.FLAG_AUTO_CANCEL;

                    openIntent.putExtra("open_call", true);
                    // open_type 1 routes the login screen to the private call log. This
                    // PendingIntent has no FLAG_ONE_SHOT, so it can be sent more than once.
                    openIntent.putExtra("open_type", 1);

                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    contentIntent = PendingIntent.getActivity(mContext, 0, openIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    mNotification.contentIntent = contentIntent;

                    mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                    mNotifyMgr.cancel(notifyId);

                    mNotifyMgr.notify(notifyId, mNotification);
                }
            }
        }
    }
}
