/*
 * On any broadcast it received, posts an auto-cancelling notification asking the user to register,
 * which opens BMSActivity when tapped, then clears BmsUtils.statusText and refreshes the
 * home-screen widget.
 */
package com.braverex.setup;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

import unnamed.NotificationBuilder;
import unnamed.BmsUtils;

public class SetupAccountNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        CharSequence textToSetup = context
                .getString(R.string.register_notification);
        Intent notificationIntent = new Intent(appContext, BMSActivity.class);
        // SINGLE_TOP reuses a BMSActivity already at the top of its task instead of stacking
        // another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_IMMUTABLE: the intent's extras cannot be altered by whoever
        // fires it.
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder notificationBuilder = new NotificationBuilder(appContext, null);
        notificationBuilder.setContentTitle("");
        notificationBuilder.setContentText(textToSetup);
        notificationBuilder.notification.icon = R.drawable.ic_notify_small;
        notificationBuilder.channelId = "bms_notification_channel_01";
        notificationBuilder.contentIntent = contentIntent;
        Notification n = notificationBuilder.build();

        // The channel named by channelId is created before notify, as Android 8 and later do not
        // show a notification whose channel does not exist.
        BmsUtils.createDefaultChannel(appContext);
        // On these versions the custom notify layout replaces the builder's default content view.
        if (Build.VERSION.SDK_INT >= 11) {
            RemoteViews notification = new RemoteViews(appContext.getPackageName(), R.layout.notify);
            notification.setImageViewResource(R.id.imagenotify, com.braverex.mobile.bms.batman.R.drawable.icon_bms_notify);
            notification.setTextViewText(R.id.texttitnotify, appContext.getString(R.string.title));
            notification.setTextViewText(R.id.textnotify, textToSetup);
            n.contentView = notification;
        }
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // The intent is set again on the built Notification, which is posted under the fixed id
        // 1412, so a repeated broadcast replaces the earlier notification instead of adding one.
        n.contentIntent = contentIntent;

        ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1412,
                n);

        BmsUtils.statusText = "";

        BmsUtils.updateWidget(appContext, BMSActivity.class);
    }

}
