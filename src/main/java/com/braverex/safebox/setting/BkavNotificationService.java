/*
 * Cancels notifications that a NotificationListenerService hands in. The listener passes in a
 * posted StatusBarNotification, and handleNotify checks a shared static flag from AppFlags. It
 * then cancels the notification through that same listener, using a different cancel call
 * depending on the platform version.
 */
package com.braverex.safebox.setting;

import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import unnamed.AppFlags;
import unnamed.StringUtils;

public class BkavNotificationService {
	/**
	 * Cancels every posted notification while AppFlags.enabled is set, except this app's own and
	 * those from com.braverex.bpb.main.
	 */
	public static void handleNotify(Context context, NotificationListenerService notificationService,
			StatusBarNotification sbn) {
		if (AppFlags.enabled) {
			if (!sbn.getPackageName().equals("com.braverex.bpb.main")
					&& !sbn.getPackageName().equals(context.getPackageName())) {
				// On API 20 and above the notification is cancelled by its key. Below that, the
				// package, tag and id together identify it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
					StringUtils.newBuilder("CANCLE NOTIFY : ").append(sbn.getPackageName()).toString();
					notificationService.cancelNotification(sbn.getKey());
				} else {
					StringUtils.newBuilder("CANCLE NOTIFY : ").append(sbn.getPackageName()).toString();
					notificationService.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
				}
			}
		}
	}
}
