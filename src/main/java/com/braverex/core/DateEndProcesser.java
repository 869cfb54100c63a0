/*
 * Recomputes the license state each time the service handles an intent. It reads the stored end
 * date from AppPreferences, marks the license expired or extends it, and writes the whole days
 * left into the static BmsUtils.remainingDays for other code to read. While the license is still
 * running and the account is active with a phone number and password stored, day bands decide
 * whether to launch GiaHanBMSPopupActivity, with each launch recorded in IS_SHOW_GIA_HAN_POPUP. It
 * then applies a 30-day extension under the operator SMS flag, forces the active state for full
 * activation, and posts an ongoing backup reminder when the last backup is over 30 days old.
 */
package com.braverex.core;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import bms.main.R;

import com.braverex.license.GiaHanBMSPopupActivity;
import com.braverex.ui.activity.BMSActivity;

import java.util.Calendar;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.NotificationBuilder;

/**
 * Runs as an IntentService, so onHandleIntent executes on a background worker thread and queued
 * intents are handled one after another.
 */
public class DateEndProcesser extends IntentService {
    /**
     * Assigned at the start of each onHandleIntent run and null until the first intent is handled.
     */
    public AppPreferences appPreferences = null;

    public DateEndProcesser() {
        super("DateEndProcesser");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        appPreferences = AppPreferences.getInstance(getApplicationContext());
        // Stores the value from getServerTime, with the current time as its default, plus 86400000
        // ms (24 hours) under "timer server".
        long forMat = appPreferences.getServerTime(Calendar.getInstance()
                .getTimeInMillis());
        appPreferences.putLong("timer server", forMat
                + 86400000L);
        // Captured once so that every comparison and the day count below use the same instant.
        long timeCurrent = Calendar.getInstance().getTimeInMillis();
        // True only when getAccountLocation returns 3; it decides whether an expired license is
        // renewed automatically below.
        boolean isBuildThailand = appPreferences.getAccountLocation(0) == 3;
        // Comparing against the default -1 tells whether any end date is stored. With none, the
        // expiry, popup and operator SMS logic is skipped, and only the full-activation and backup
        // checks run.
        if (appPreferences.getEndDate(-1l) != -1) {
            // Treated as expired when the current time has passed the end date, or when the
            // "User_dang_ky_voi_so_khac" flag is set even though days remain.
            if (timeCurrent > appPreferences.getEndDate(0l) ||
                    appPreferences.getBoolean("User_dang_ky_voi_so_khac",
                            false)) {
                // When the account location is not 3, or isRenewedThailand is false, expiry is
                // recorded with its start time and the day count drops to 0. Otherwise the license
                // is renewed for 30 days (2592000000 ms) and stays active.
                if (!isBuildThailand ||
                        !appPreferences.isRenewedThailand(false)) {
                    appPreferences.putBoolean("experied", true);
                    appPreferences.putLong("user_begin_expired_liesence", System.currentTimeMillis());
                    BmsUtils.remainingDays = 0;
                } else {
                    // Adds to the stored end date rather than to now. An end date already 5 days
                    // past therefore ends up only 25 days ahead, while remainingDays is set to 30.
                    appPreferences.putLong("date_end", appPreferences.getEndDate(0l) + 2592000000L);
                    BmsUtils.remainingDays = 30;
                    appPreferences.putBoolean("experied", false);
                }
            } else {
                appPreferences.putBoolean("experied", false);
                // Whole days left, rounded up: integer division truncates, then one is added
                // unless the result is 0. For example, 36 hours left gives 129600000 / 86400000 =
                // 1, bumped to 2; 10 hours left gives 0, which stays 0.
                BmsUtils.remainingDays = appPreferences.getEndDate(0l)
                        - timeCurrent;
                BmsUtils.remainingDays = BmsUtils.remainingDays
                        / 86400000L;
                if (BmsUtils.remainingDays != 0) {
                    BmsUtils.remainingDays++;
                }

                // The renewal popup bands below apply only when the account is active and both
                // HavePhoneNumber and MD5Pass are non-empty.
                if (appPreferences.isActive(false)) {
                    if (!appPreferences.getString("HavePhoneNumber", "").isEmpty() &&
                            !appPreferences.getString("MD5Pass", "").isEmpty()) {
                        // Under 7 days, and again above 30, all three popup flags are cleared and
                        // nothing is launched, so the next band entered starts from a clean state.
                        if (BmsUtils.remainingDays < 7) {
                            appPreferences.putBoolean("IS_SHOW_GIA_HAN_POPUP",
                                    false);
                            appPreferences.putBoolean("IS_CHAGE_GIA_HAN_TIME",
                                    false);
                            appPreferences.putBoolean("IS_GIA_HAN_OK",
                                    false);
                        } else if (BmsUtils.remainingDays < 10) {
                            // For 7 to 9 days, when isGiaHanTimeChanged reports false,
                            // IS_CHAGE_GIA_HAN_TIME is set and IS_SHOW_GIA_HAN_POPUP cleared. This
                            // lets the check below launch the popup again for this band.
                            if (!appPreferences.isGiaHanTimeChanged(false)) {
                                appPreferences.putBoolean("IS_CHAGE_GIA_HAN_TIME",
                                        true);
                                appPreferences.putBoolean("IS_SHOW_GIA_HAN_POPUP",
                                        false);
                            }
                            // Launches the popup only if it has not been shown and isGiaHanOk is
                            // false. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
                            // started from a service, not from an activity.
                            if (!appPreferences.isGiaHanPopupShown(false) &&
                                    !appPreferences.isGiaHanOk(false)) {
                                Intent intentReminder = new Intent(getApplicationContext(),
                                        GiaHanBMSPopupActivity.class);
                                intentReminder.addFlags(Intent.FLAG_FROM_BACKGROUND);
                                intentReminder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentReminder);
                                // Recording the launch keeps later runs from reopening the popup
                                // until one of the band branches clears this flag.
                                appPreferences.putBoolean("IS_SHOW_GIA_HAN_POPUP",
                                        true);
                            }
                        } else if (BmsUtils.remainingDays <= 20) {
                            // For 10 to 20 days the handling is the reverse of the 7-9 and 21-25
                            // bands: the shown flag is cleared when isGiaHanTimeChanged reports
                            // true, and IS_CHAGE_GIA_HAN_TIME is reset to false.
                            if (appPreferences.isGiaHanTimeChanged(false)) {
                                appPreferences.putBoolean("IS_CHAGE_GIA_HAN_TIME",
                                        false);
                                appPreferences.putBoolean("IS_SHOW_GIA_HAN_POPUP",
                                        false);
                            }
                            if (!appPreferences.isGiaHanPopupShown(false) &&
                                    !appPreferences.isGiaHanOk(false)) {
                                Intent intentReminder = new Intent(getApplicationContext(),
                                        GiaHanBMSPopupActivity.class);
                                intentReminder.addFlags(Intent.FLAG_FROM_BACKGROUND);
                                intentReminder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentReminder);
                                appPreferences.putBoolean("IS_SHOW_GIA_HAN_POPUP",
                                        true);
                            }
                        } else if (BmsUtils.remainingDays <= 25) {
                            // For 21 to 25 days the flags are handled exactly as in the 7-9 band.
                            if (!appPreferences.isGiaHanTimeChanged(false)) {
                                appPreferences.putBoolean("IS_CHAGE_GIA_HAN_TIME",
                                        true);
                                appPreferences.putBoolean("IS_SHOW_GIA_HAN_POPUP",
                                        false);
                            }
                            if (!appPreferences.isGiaHanPopupShown(false) &&
                                    !appPreferences.isGiaHanOk(false)) {
                                Intent intentReminder = new Intent(getApplicationContext(),
                                        GiaHanBMSPopupActivity.class);
                                intentReminder.addFlags(Intent.FLAG_FROM_BACKGROUND);
                                intentReminder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentReminder);
                                appPreferences.putBoolean("IS_SHOW_GIA_HAN_POPUP",
                                        true);
                            }
                        } else if (BmsUtils.remainingDays <= 30) {
                            // For 26 to 30 days no flag is reset. The popup opens only while the
                            // shown flag is still false, for example after the clearing done above
                            // 30 days.
                            if (!appPreferences.isGiaHanPopupShown(false) &&
                                    !appPreferences.isGiaHanOk(false)) {
                                Intent intentReminder = new Intent(getApplicationContext(),
                                        GiaHanBMSPopupActivity.class);
                                intentReminder.addFlags(Intent.FLAG_FROM_BACKGROUND);
                                intentReminder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentReminder);
                                appPreferences.putBoolean("IS_SHOW_GIA_HAN_POPUP",
                                        true);
                            }
                        } else {
                            appPreferences.putBoolean("IS_SHOW_GIA_HAN_POPUP",
                                    false);
                            appPreferences.putBoolean("IS_CHAGE_GIA_HAN_TIME",
                                    false);
                            appPreferences.putBoolean("IS_GIA_HAN_OK",
                                    false);
                        }
                    }
                }
            }
            // Runs for expired and active licenses alike whenever an end date exists. The stored
            // renewal timestamp defaults to 0, so the first check with the flag set always
            // extends; after that, an extension needs more than 30 days since the last one.
            boolean isViettelSmsFlag = appPreferences.isOperatorSmsFlag(false);
            if (isViettelSmsFlag) {
                long lastDateSmsRenew = appPreferences.getLong("VIETTEL_SMS_DATE_RENEW", 0L);
                if (timeCurrent - lastDateSmsRenew > 2592000000L) {
                    appPreferences.putLong("VIETTEL_SMS_DATE_RENEW", timeCurrent);
                    // Extends the stored end date by 30 days, adds 30 to the day count and clears
                    // expiry, overriding an expiry recorded earlier in this same run.
                    appPreferences.putLong("date_end", appPreferences.getEndDate(0l) + 2592000000L);
                    BmsUtils.remainingDays += 30;
                    appPreferences.putBoolean("experied", false);
                }
            }
        }
        // Full activation overrides everything above: active is set and expired cleared regardless
        // of the end date, and even when no end date is stored.
        if (appPreferences.isFullActive(false)) {
            appPreferences.putBoolean("active", true);
            appPreferences.putBoolean("experied", false);
        }
        // A missing timestamp defaults to now, so the reminder fires only once a stored backup
        // time is more than 30 days old. Storing the new time at the end keeps reminders at least
        // 30 days apart.
        long lastBackupTime = appPreferences.getLong("last_time_backup", System.currentTimeMillis());
        if (System.currentTimeMillis() - lastBackupTime > (2592000000L)) {
            Intent intentNotify = new Intent(getApplicationContext(),
                    BMSActivity.class);
            intentNotify.setFlags(536870912);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    0, intentNotify, PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Sets CAN_SHOW_BACKUP for other code to read; this service never clears it.
            appPreferences.putBoolean("CAN_SHOW_BACKUP", true);
            int notiId = 1411;
            String channelId = "bms_notification_channel_01";
            NotificationBuilder
                    notificationBuilder = new
                    NotificationBuilder(
                    getApplicationContext(), null);
            notificationBuilder.setContentTitle(getString(R.string.title));
            notificationBuilder.setContentText(getString(R.string.backup_remind));
            notificationBuilder.notification.icon = R.drawable.ic_notify_small;
            notificationBuilder.priority = NotificationCompat.PRIORITY_MIN;
            notificationBuilder.channelId = channelId;
            notificationBuilder.contentIntent = pendingIntent;
            // The built notification is then changed directly: its content view is replaced with
            // the notify layout, and its flags and visibility are reassigned.
            Notification androidNotification = notificationBuilder
                    .build();

            // Called before notify, so any channel it creates is in place when the notification is
            // posted.
            BmsUtils.createDefaultChannel(getApplicationContext());
            RemoteViews mContentView = new RemoteViews(
                    getApplicationContext().getPackageName(),
                    R.layout.notify);
            // thay doi cac thong so tren layout
            mContentView.setImageViewResource(R.id.imagenotify,
                    com.braverex.mobile.bms.batman.R.drawable.icon_bms_notify);
            mContentView.setTextViewText(R.id.texttitnotify, getString(R.string.title));
            mContentView.setTextViewText(R.id.textnotify, getString(R.string.backup_remind));
            androidNotification.contentView = mContentView;
            // Plain assignment replaces every flag the builder set and leaves only the ongoing
            // flag, so the reminder cannot be swiped away.
            androidNotification.flags = Notification.FLAG_ONGOING_EVENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // VISIBILITY_SECRET keeps the reminder off the lock screen. The field exists only
                // from Lollipop, hence the version check.
                androidNotification.visibility = Notification.VISIBILITY_SECRET;
            }
            androidNotification.contentIntent = pendingIntent;
            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1411 means a later reminder replaces the current one instead of
            // stacking.
            mNotificationManager.notify(notiId, androidNotification);
            // Resets the static status text and refreshes the widget through BmsUtils after the
            // reminder is posted.
            BmsUtils.statusText = getString(R.string.version);
            BmsUtils.updateWidget(getApplicationContext(),
                    BMSActivity.class);
            appPreferences.putLong("last_time_backup", System.currentTimeMillis());
        }
    }

}
