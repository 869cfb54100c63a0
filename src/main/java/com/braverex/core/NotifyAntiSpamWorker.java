/*
 * A WorkManager job that, when BmsUtils reports no antispam app installed, posts a silent,
 * auto-cancelling notification recommending it; tapping the notification opens that app's store
 * page.
 */
package com.braverex.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import bms.main.R;

import unnamed.BmsUtils;
import unnamed.NotificationBuilder;

public class NotifyAntiSpamWorker extends Worker {
    /**
     * Kept only in memory, so it starts at 0 in each new process, and the first run after a
     * process start always passes the 24-hour check.
     */
    public static long lastNotifyTime = 0;

    public NotifyAntiSpamWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        boolean isAntispamInstalled = BmsUtils.hasAntispamInstalled(getApplicationContext());
        if (!isAntispamInstalled) {
            long oldTime = lastNotifyTime;
            // Updated on every run, whether or not a notification is posted, so the check compares
            // consecutive runs. With runs 12 hours apart, nothing is shown after the first run.
            lastNotifyTime = System.currentTimeMillis();
            long nextTime = lastNotifyTime - oldTime;
            if (nextTime > 86400000L) {
                NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.braverex.android" +".antispam"));
                // NEW_TASK is required to start an activity from the application context;
                // CLEAR_TASK clears that task first.
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationBuilder notificationBuilder = new NotificationBuilder(getApplicationContext(), null);
                notificationBuilder.channelId = "bms_notification_channel_silent";
                notificationBuilder.notification.icon = R.drawable.ic_notify_small;
                notificationBuilder.contentIntent = pendingIntent;
                notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                Notification mNotification = notificationBuilder.build();
                RemoteViews mContentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notify);
                mContentView.setImageViewResource(R.id.imagenotify, (R.drawable.icon_spam_notify));
                mContentView.setTextViewText(R.id.texttitnotify, getApplicationContext().getString(R.string.title));
                mContentView.setTextViewText(R.id.textnotify, getApplicationContext().getString(R.string.recommend_bkav_antispam));
                mNotification.contentView = mContentView;
                if (mNotificationManager != null) {
                    // The fixed id 1441 replaces an earlier recommendation instead of adding
                    // another.
                    mNotificationManager.notify(1441, mNotification);
                }
            }
        }
        // Success is returned on every path, so WorkManager never retries this job.
        return Result.success();
    }
}
