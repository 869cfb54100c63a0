/*
 * Runs one pass of background cleaning work when the service is created, chosen by stored
 * preferences, then posts a notification and stops itself. If AUTO_CLEAN is on, AutoCleaner scans
 * in auto-clean mode. A positive result is added to the cleaned total and reported in a
 * notification. If AUTO_CLEAN is off and the last trash check is at least a day old, a plain scan
 * runs and its callback posts a prompt to clean. That prompt stores a new auto_check_trash_time.
 * Both branches skip scanning while pre_lib_time_auto_clean is under a day old, and both
 * notifications share NOTIFICATION_ID.
 */
package com.braverex.cleaner;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import unnamed.AppCompatDelegateImpl;

import unnamed.AppPreferences;
import unnamed.AutoCleaner;
import unnamed.BmsUtils;
import unnamed.CleanerFragment;
import unnamed.DrawableRes2;
import unnamed.NotificationBuilder;
import unnamed.NotifyIds;
import unnamed.NotifyLayoutRes;
import unnamed.NotifyStringRes;
import unnamed.PrefsHolder;

public class CleanService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only used by starting it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// AUTO_CLEAN defaults to false, so with no stored value the periodic trash-check
			// branch is tried instead.
			boolean isAuto = AppPreferences.getInstance(this.getApplicationContext()).getBoolean("AUTO_CLEAN", false);
			if (isAuto) { //neu che do don rac tu dong bat
				AutoCleaner cleaner = new AutoCleaner(this.getApplicationContext());
				// Set before any scan starts; the skip path below also calls it directly with 0.
				cleaner.scanCallback = new AutoCleaner.ScanCallback() {
					@Override
					public void onScanCompleted(double cacheSize) {
						// A size of 0 or less adds nothing to the total and posts nothing, but the
						// service still stops.
						if (cacheSize > 0) {
							CleanerFragment.addCleanedBytes(getApplicationContext(), cacheSize);
							showCleanedNotificationFor(CleanService.this, cacheSize);
						}
						stopSelf();
					}
				};
				// A stored 0 means no earlier run and always leads to a scan. Example: a run 10
				// hours ago gives 36,000,000 ms, under the 86,400,000 ms window, so the scan is
				// skipped.
				long preLast = cleaner.prefs.preferences.getLong("pre_lib_time_auto_clean", 0);
				int PRE_LAST_TIME = 24 * 60 * 60 * 1000;
				if (preLast != 0 &&
						System.currentTimeMillis() - preLast < PRE_LAST_TIME) { //subtract
					// Both flags are set as if the local and SD passes had finished; the callback
					// then gets 0, which only stops the service.
					cleaner.localDone = cleaner.sdDone = true;
					cleaner.scanCallback.onScanCompleted(0);
				} else {
					cleaner.startScan(/*autoClean*/ true);
				}
			} else if (System.currentTimeMillis() - PrefsHolder.getInstance(this.getApplicationContext()).preferences
					.getLong("auto_check_trash_time", 0) >= 24 * 60 * 60 * 1000) {
				// Reached when auto clean is off and the last trash check was at least a day ago,
				// or was never stored, since a default of 0 makes the difference the whole current
				// time.
				AutoCleaner cleaner = new AutoCleaner(this.getApplicationContext());
				// Only the clean callback is set here, and it passes 0 rather than trashSize,
				// since the prompt shows no amount.
				cleaner.cleanCallback = new AutoCleaner.CleanCallback() {
					@Override
					public void onCleanCompleted(double trashSize) {
						showTrashScanNotificationFor(CleanService.this, 0);
						stopSelf();
					}
				};
				long preLast = cleaner.prefs.preferences.getLong("pre_lib_time_auto_clean", 0);
				int PRE_LAST_TIME = 24 * 60 * 60 * 1000;
				// Inside the same one-day window the service stops without scanning or posting.
				// auto_check_trash_time is then not refreshed, so this branch is tried again on
				// the next start.
				if (preLast != 0 &&
						System.currentTimeMillis() - preLast < PRE_LAST_TIME) { //subtract
					cleaner.localDone = cleaner.sdDone = true;
					stopSelf();
				} else {
					cleaner.startScan(false);
				}
			} else {
				stopSelf();
			}
		} catch (Exception e) {
			// Any exception while reading preferences or starting a scan is printed and not
			// rethrown.
			e.printStackTrace();
		}
	}

	public final void showCleanedNotification(double cleaned) {
		Intent intent = new Intent();
		intent.setClassName(this.getApplicationContext(),
				"com.braverex.ui.activity.BMSActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bex = new Bundle();
		bex.putBoolean("ACTION_SHOW_AUTO_CLEAN", true);
		intent.putExtras(bex);
		// The formatted size goes into the notification text and is also saved under
		// SIZE_AUTO_CLEAN.
		String strCleaned = AppCompatDelegateImpl.j.a(cleaned);
		String contentTitle = this.getString(NotifyStringRes.title);
		CharSequence contentText = this.getString(NotifyStringRes.auto_cleaned) + " " + strCleaned + " " + this.getString(NotifyStringRes.trash_free);
		// Both notification methods target the same activity with request code 0. With
		// FLAG_UPDATE_CURRENT, the newer extras replace the older ones in that shared
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationBuilder notificationBuilder = new NotificationBuilder(this, null);
		notificationBuilder.setContentTitle(contentTitle);
		notificationBuilder.setContentText(contentText);
		notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
		notificationBuilder.notification.icon = DrawableRes2.ic_notify_small;
		notificationBuilder.contentIntent = contentIntent;
		notificationBuilder.channelId = "bms_notification_channel_01";
		Notification notify = notificationBuilder.build();
		// The channel is created before posting, because the builder targets
		// bms_notification_channel_01.
		BmsUtils.createDefaultChannel(this.getApplicationContext());
		AppPreferences.getInstance(this.getApplicationContext()).putString("SIZE_AUTO_CLEAN", strCleaned);
		RemoteViews notifyView;
		// The layout is picked by isVendorPhoneBuild(false); both layouts are filled through the
		// same view ids.
		if (AppPreferences.getInstance(this.getApplicationContext()).isVendorPhoneBuild(false)) {
			notifyView = new RemoteViews(this.getApplicationContext().getPackageName(), NotifyLayoutRes.notify_bphone);
		} else {
			notifyView = new RemoteViews(this.getPackageName(), NotifyLayoutRes.notify);
		}
		notifyView.setImageViewResource(NotifyIds.imagenotify, DrawableRes2.icon_bms_notify);
		notifyView.setTextViewText(NotifyIds.texttitnotify, this.getString(NotifyStringRes.title));
		notifyView.setTextViewText(NotifyIds.textnotify, this.getString(NotifyStringRes.auto_cleaned) + " " + strCleaned + " " + this.getString(NotifyStringRes.trash_free));
		notify.contentIntent = contentIntent;
		// The custom view and tap action are set on the built Notification itself, so the posted
		// notification uses them.
		notify.contentView = notifyView;
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under the shared id replaces any earlier notification from this service.
		notificationManager.notify(NOTIFICATION_ID, notify);
	}

	/**
	 * Saves the current time as auto_check_trash_time, which restarts the one-day wait in
	 * onCreate, and sets CAN_SHOW_CLEAN. It then posts a prompt that opens BMSActivity with
	 * ACTION_SHOW_CLEAN.
	 */
	public final void showTrashScanNotification() { //show
		try {
			PrefsHolder.getInstance(CleanService.this.getApplicationContext()).putLong("auto_check_trash_time", System.currentTimeMillis());
			AppPreferences.getInstance(CleanService.this.getApplicationContext()).putBoolean("CAN_SHOW_CLEAN", true);
			Intent intent = new Intent();
			intent.setClassName(this.getApplicationContext(),
					"com.braverex.ui.activity.BMSActivity");
			Bundle bex = new Bundle();
			bex.putBoolean("ACTION_SHOW_CLEAN", true);
			intent.putExtras(bex);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			NotificationBuilder notificationBuilder = new NotificationBuilder(this.getApplicationContext(), null);
			notificationBuilder.setContentTitle(this.getString(NotifyStringRes.title));
			notificationBuilder.setContentText((CharSequence) this.getString(NotifyStringRes.auto_scan_trash));
			notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
			notificationBuilder.notification.icon = DrawableRes2.ic_notify_small;
			notificationBuilder.contentIntent = contentIntent;
			notificationBuilder.channelId = "bms_notification_channel_01";
			Notification notify = notificationBuilder.build();
			RemoteViews notifyView;
			BmsUtils.createDefaultChannel(this.getApplicationContext());
			if (AppPreferences.getInstance(this.getApplicationContext()).isVendorPhoneBuild(false)) {
				notifyView = new RemoteViews(this.getApplicationContext().getPackageName(), NotifyLayoutRes.notify_bphone);
			} else {
				notifyView = new RemoteViews(this.getApplicationContext().getPackageName(), NotifyLayoutRes.notify);
			}
			notifyView.setImageViewResource(NotifyIds.imagenotify, DrawableRes2.icon_bms_notify);
			notifyView.setTextViewText(NotifyIds.texttitnotify, this.getString(NotifyStringRes.title));
			notifyView.setTextViewText(NotifyIds.textnotify, this.getString(NotifyStringRes.auto_scan_trash));
			notify.contentView = notifyView;
			notify.contentIntent = contentIntent;
			NotificationManager mNotificationManager = (NotificationManager) this.getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(NOTIFICATION_ID, notify);
		} catch (Exception ex) {

		}
	}

	/**
	 * Used by both notification methods, so only the latest of the two stays visible.
	 */
	public static final int NOTIFICATION_ID = 1415;

	/**
	 * Lets the anonymous callbacks reach the instance method through CleanService.this.
	 */
	public static void showCleanedNotificationFor(CleanService service,
	                                              double size) {
		service.showCleanedNotification(size);
	}

	/**
	 * The size argument is not used; the trash-scan prompt carries no amount.
	 */
	public static void showTrashScanNotificationFor(CleanService service,
	                                                double size) {
		service.showTrashScanNotification();
	}

}
