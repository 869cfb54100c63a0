/*
 * A long-running service that starts in the foreground on Android 8 and later, then wires up the
 * app's background protection: local and system broadcast receivers, content observers on SMS and
 * the call log, a launcher-apps callback and memory-trim callbacks, two periodic work requests and
 * two alarms. The registration fields double as "already done" markers, so repeated onStartCommand
 * calls add nothing twice, and onDestroy undoes whatever they show as registered. Static helpers
 * post the info, update, buy and security notifications. handleSecurityResponse and checkForUpdate
 * parse a "key::value||key::value" reply through parseKeyValues, store or act on the values and
 * may raise one of those notifications.
 */
package com.braverex.core;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherApps;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.widget.RemoteViews;

import unnamed.AppCompatDelegateImpl;

import bms.main.R;

import com.braverex.antivirus.receiver.SDCardBroadcastReceiver;
import com.braverex.backup.BackupScheduleService;
import com.braverex.license.BuyRequestActivity;
import com.braverex.license.LicenseExpiredActivity;
import com.braverex.mobile.bms.batman.AntiTheftReceiver;
import com.braverex.mobile.bms.batman.gcm.GcmBroadcastReceiver;
import com.braverex.receiver.AntiSpamReceiver;
import com.braverex.ui.activity.BMSActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import unnamed.NotificationBuilder;
import unnamed.PreferenceEditor;
import unnamed.CallLogObserver;
import unnamed.AppPreferences;
import unnamed.Constraints;
import unnamed.SmsObserver;
import unnamed.LauncherAppsCallback;
import unnamed.StringUtils;
import unnamed.WorkManagerFactory;
import unnamed.BmsUtils;
import unnamed.LocalBroadcaster;
import unnamed.NetworkType;
import unnamed.AppConfig;
import unnamed.PeriodicWorkRequest;
import unnamed.KeyValue2;
import unnamed.WorkManager;
import unnamed.BackupPreferences;

public class AutoProtect extends Service {
	/**
	 * Null until the first onStartCommand registers it; onDestroy also uses it to tell whether the
	 * invite and GCM receivers were registered, since all three share that first-start branch.
	 */
	public AntiTheftReceiver antiTheftReceiver;
	public SDCardBroadcastReceiver sdCardReceiver;
	public AntiSpamReceiver antiSpamReceiver;
	public SmsObserver smsObserver;
	public CallLogObserver callLogObserver;
	public MemoryTrimCallbacks memoryCallbacks;
	public BroadcastReceiver gcmBroadcastReceiver;
	public LauncherAppsCallback launcherCallback;
	/**
	 * Registered on the local broadcaster for the notify action; each broadcast it gets posts the
	 * buy notification.
	 */
	public final BroadcastReceiver inviteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Passed as the buy notification's content title, so that notification shows no
			// separate title here.
			String title = "";
			// Uses the stored invitation text, or the default resource string when none has been
			// saved.
			String content = AppPreferences.getInstance(context).getString(
					"contentOfInvitation",
					getString(R.string.invite_content_default));

			showBuyNotification(getApplicationContext(), title, content);

		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Starts the service; from API 26 as a foreground service, which onStartCommand then makes.
	 */
	public static void start(Context context) {
		// On API 26 and later, startForegroundService obliges the service to call startForeground
		// soon after, which onStartCommand does with id 1411.
		Intent intent = new Intent(context, AutoProtect.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	/**
	 * Imports saved credentials from a file on external storage only when the app is not unlocked
	 * and no MD5Pass is stored yet, then resets the LoginOk flag.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		BmsUtils.createDefaultChannel(getApplicationContext());

		AppPreferences preferences = AppPreferences
				.getInstance(getApplicationContext());

		// The empty branch is deliberate: an unlocked app, or any non-empty stored MD5Pass, skips
		// the file import.
		if (preferences.isUnlocked(true)
				|| preferences.getString("MD5Pass", "").length() != 0) {
		} else {
			Context context = getApplicationContext();
			try {
				String state = Environment.getExternalStorageState();
				// The folder lies under the external storage root and ends with a slash, so file
				// names can be added straight onto it.
				String dataFolder = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/BKAV/";
				// When storage is not mounted nothing is read and the preferences stay as they
				// were.
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					File folder = new File(dataFolder);
					if (!folder.exists()) {
						if (!folder.mkdirs()) {
							String error = "Create file error: " + folder.getAbsolutePath();
						}
					}
					File f = new File(dataFolder + "ns4.bmm");
					// A missing, non-regular or unreadable file is skipped silently rather than
					// raising an error.
					if (f.exists() && f.isFile() && f.canRead()) {
						RandomAccessFile raf = new RandomAccessFile(dataFolder + "ns4.bmm", "r");
						// The cast to int limits a file this method can read whole to about 2 GB.
						int length = (int) f.length();
						byte[] bytes = new byte[length];
						raf.read(bytes);
						// Each byte is lowered by 14 before the text is built; a byte of 0x4E
						// becomes 0x40, for example.
						for (int i = 0; i < length; i++) {
							bytes[i] = (byte) (bytes[i] - 14);
						}
						// The decoded text is split on single spaces; fewer than three tokens
						// throws ArrayIndexOutOfBoundsException, which the general catch below
						// logs, after any tokens stored before it.
						String[] data = new String(bytes).split(" ");
						// Token 0 goes to MD5Pass, token 1 to HavePhoneNumber and token 2 to
						// Have2PhoneNumber, and token 2 is also sent as the bms_number extra.
						AppPreferences.getInstance(context).putString("MD5Pass", data[0]);
						AppPreferences.getInstance(context).putString("HavePhoneNumber", data[1]);
						AppPreferences.getInstance(context).putString("Have2PhoneNumber", data[2]);
						Intent intent = new Intent(
								"bkav.bms.PHONE_NUMBER_RECEIVED_ACTION");
						intent.putExtra("bms_number", data[2]);
						context.sendBroadcast(intent);
						raf.close();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// LoginOk is set to 0 on every creation, whether or not the import above ran.
		preferences.putInt("LoginOk", 0);
		AppPreferences.getInstance(getApplicationContext()).putInt("LoginOk", 0);
	}

	@Override
	public void onDestroy() {
		// Each unregister sits in its own try block, so one that throws does not keep the
		// remaining ones from being removed.
		try {
			// The invite and GCM receivers are only removed under this check because
			// onStartCommand registers them under the matching antiTheftReceiver == null guard.
			if (antiTheftReceiver != null) {
				LocalBroadcaster.getInstance(getApplicationContext())
						.unregisterReceiver(antiTheftReceiver);
				// registered together with the anti-theft receiver
				LocalBroadcaster.getInstance(this).unregisterReceiver(inviteReceiver);
				LocalBroadcaster.getInstance(getApplicationContext())
						.unregisterReceiver(gcmBroadcastReceiver);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// A null field means that registration never happened or failed, so there is nothing to
		// remove.
		try {
			if (sdCardReceiver != null)
				unregisterReceiver(sdCardReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (smsObserver != null)
				getContentResolver().unregisterContentObserver(smsObserver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (callLogObserver != null)
				getContentResolver()
						.unregisterContentObserver(callLogObserver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (memoryCallbacks != null)
				unregisterComponentCallbacks(memoryCallbacks);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (launcherCallback != null)
				getSystemService(LauncherApps.class).unregisterCallback(launcherCallback);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (antiSpamReceiver != null)
				unregisterReceiver(antiSpamReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Called last, after every registration has been removed.
		super.onDestroy();
	}

	/**
	 * Runs on every start request. The foreground notification, periodic work, alarms and channels
	 * are redone each time, while receivers and observers are set up only once.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// startForeground must follow startForegroundService on these versions, or the system
		// stops the service and reports an error.
		if (Build.VERSION.SDK_INT >= 26) {

			BmsUtils.createDefaultChannel(getApplicationContext());

			Intent notificationIntent = new Intent(this, BMSActivity.class);
			notificationIntent.setFlags(
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent
					.putExtra("ACTION_RESET_LOGIN_FROM_NOTIFY", true);
			// Request code 0 with FLAG_IMMUTABLE; the extra lets BMSActivity know it was opened
			// from this notification.
			PendingIntent notificationPendingIntent = PendingIntent.getActivity(
					this, 0, notificationIntent,
					PendingIntent.FLAG_IMMUTABLE);

			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.notify);
			views.setImageViewResource(R.id.imagenotify,
					com.braverex.mobile.bms.batman.R.drawable.icon_bms_notify);
			views.setTextViewText(R.id.texttitnotify, getString(R.string.title));
			views.setTextViewText(R.id.textnotify, getString(R.string.version));

			if (Build.VERSION.SDK_INT >= 26) {
				Notification notification = new Notification.Builder(
						getApplicationContext(),
						"bms_notification_channel_01")
								.setSmallIcon(R.drawable.ic_notify_small)
								.setContentIntent(notificationPendingIntent)
								.setCustomContentView(views)
								.setVisibility(Notification.VISIBILITY_SECRET)
								.build();
				// Assigning flags replaces the ones build() set; FLAG_ONGOING_EVENT keeps the
				// notification from being swiped away.
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				// Id 1411 is also used by showInfoNotification, so that method replaces this
				// foreground notification's content rather than adding another.
				startForeground(1411, notification);
			}

		}

		WorkManager instance = WorkManagerFactory
				.getWorkManager(getApplicationContext());

		// Both work requests share one constraint: they run only while a network connection is
		// available.
		Constraints.Builder builder = new Constraints.Builder();
		builder.mRequiredNetworkType = NetworkType.CONNECTED;
		Constraints constraints = new Constraints(builder);

		// NotifyAntiSpamWorker runs once a day and NotifyBuyProWeekly every 7 days, each period
		// starting when the work is enqueued.
		PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(
				NotifyAntiSpamWorker.class, 1, TimeUnit.DAYS);
		requestBuilder.mWorkSpec.constraints = constraints;
		PeriodicWorkRequest request = (PeriodicWorkRequest) requestBuilder.build();

		PeriodicWorkRequest.Builder requestBuilder2 = new PeriodicWorkRequest.Builder(
				NotifyBuyProWeekly.class,  7, TimeUnit.DAYS);
		requestBuilder2.mWorkSpec.constraints = constraints;
		PeriodicWorkRequest request2 = (PeriodicWorkRequest) requestBuilder2.build();

		// Enqueued on each start, not only the first, because this code is outside the
		// null-checked blocks.
		instance.enqueue(request);
		instance.enqueue(request2);

		// Receivers, observers and callbacks are registered on the first start only; a later start
		// of the running service would add second copies that fire twice.
		IntentFilter filter = new IntentFilter("com.braverex.bms.action.notify");
		// Checked against antiTheftReceiver, which is still null at this point only on the first
		// start, so the invite receiver is registered once.
		if (antiTheftReceiver == null)
			LocalBroadcaster.getInstance(this).registerReceiver(inviteReceiver,
					filter);

		// The GCM and anti-theft receivers go on the local broadcaster, so only broadcasts sent
		// through it inside this process reach them.
		try {
			if (antiTheftReceiver == null) {
				gcmBroadcastReceiver = new GcmBroadcastReceiver();
				IntentFilter filter2 = new IntentFilter();
				filter2.addAction("com.google.android.c2dm.intent.RECEIVE");
				filter2.addAction("com.google.android.c2dm.intent.REGISTRATION");
				LocalBroadcaster.getInstance(getApplicationContext())
						.registerReceiver(gcmBroadcastReceiver, filter2);

				antiTheftReceiver = new AntiTheftReceiver();
				IntentFilter filter3 = new IntentFilter();
				// Every anti-theft action reaches the receiver BkavApplication registers, so that it is handled once.
				LocalBroadcaster.getInstance(getApplicationContext())
						.registerReceiver(antiTheftReceiver, filter3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Registered with the service context, so the system delivers storage mount and removal
		// broadcasts to it while the service runs.
		try {
			if (sdCardReceiver == null) {
				sdCardReceiver = new SDCardBroadcastReceiver();
				IntentFilter filter4 = new IntentFilter();
				filter4.addAction("android.intent.action.MEDIA_REMOVED");
				filter4.addAction("android.intent.action.MEDIA_EJECT");
				filter4.addAction("android.intent.action.MEDIA_UNMOUNTED");
				filter4.addAction("android.intent.action.MEDIA_MOUNTED");
				filter4.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
				filter4.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
				filter4.addAction("android.intent.action.UMS_DISCONNECTED");
				// Media broadcasts carry a file: URI, and without this data scheme the filter
				// would match none of them.
				filter4.addDataScheme("file");
				registerReceiver(sdCardReceiver, filter4);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The observer's Handler is made on the thread that runs onStartCommand, so its callbacks
		// are posted there; true also reports changes under child URIs of smsUri.
		try {
			if (smsObserver == null) {
				smsObserver = new SmsObserver(getApplicationContext(), new Handler());
				getContentResolver().registerContentObserver(BmsUtils.smsUri, true,
						smsObserver);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// If registration throws, the exception is swallowed, but callLogObserver is already set,
		// so later starts do not try again.
		try {
			if (callLogObserver == null) {
				callLogObserver = new CallLogObserver(this);
				getContentResolver().registerContentObserver(
						CallLog.Calls.CONTENT_URI, true, callLogObserver);
			}
		} catch (Exception ex) {

		}

		try {
			if (antiSpamReceiver == null) {
				antiSpamReceiver = new AntiSpamReceiver();
				IntentFilter filter5 = new IntentFilter();
				// 2147483647 is Integer.MAX_VALUE, the highest value a filter priority can hold.
				filter5.setPriority(2147483647);
				filter5.addAction("bkav.antispam.action.FIRST_RUN");
				filter5.addAction("bkav.antispam.action.SMS_RECEIVED");
				filter5.addAction("bkav.antispam.action.BLACK_LIST_DB_CHANGED");
				filter5.addAction("bkav.antispam.action.WHITE_LIST_DB_CHANGED");
				filter5.addAction("bkav.antispam.action.BLOCK_CONTENT_DB_CHANGED");
				filter5.addAction("bkav.antispam.action.TIME_BLOCK_DB_CHANGED");
				filter5.addAction("bkav.antispam.action.DO_NOT_SPAM_DB_CHANGED");
				filter5.addAction("bkav.antispam.action.REPORT_DB_CHANGED");
				filter5.addAction("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");

				// sent by the separate anti-spam app; from Android 13 such a receiver must say so
				if (Build.VERSION.SDK_INT >= 33) {
					registerReceiver(antiSpamReceiver, filter5, Context.RECEIVER_EXPORTED);
				} else {
					registerReceiver(antiSpamReceiver, filter5);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// memoryCallbacks is set just below, so the launcher callback too is registered once.
		if(Build.VERSION.SDK_INT >= 26 && memoryCallbacks == null) {
			// LauncherApps is only looked up from API 26, so the LOLLIPOP check inside always
			// passes here.
			try {
				LauncherApps launcherApps = getSystemService(LauncherApps.class);
				launcherCallback = new LauncherAppsCallback(this);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					launcherApps.registerCallback(launcherCallback);
				}
			} catch (Exception ignored) {

			}
		}

		// Memory callbacks use the service's own context; onTrimMemory in MemoryTrimCallbacks
		// clears LoginOk when the UI is hidden.
		try {
			if (memoryCallbacks == null) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					memoryCallbacks = new MemoryTrimCallbacks();
					registerComponentCallbacks(memoryCallbacks);
				}
			}
		} catch (Exception ignored) {

		}

		// getService with the same intent and request code returns a matching PendingIntent, so
		// each start replaces the earlier daily alarm rather than adding a second one.
		try {
			Intent intent6 = new Intent(getApplicationContext(),
					DateEndProcesser.class);
			PendingIntent pi = PendingIntent.getService(getApplicationContext(),
					0, intent6, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// The first run is due at once, then about once a day; inexact timing lets the system
			// batch it with other alarms, and RTC_WAKEUP wakes the device.
			am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					AlarmManager.INTERVAL_DAY, pi);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Sets the weekly SMS backup alarm only when it is enabled and a next time above 0 is
		// stored.
		try {
			BackupPreferences backupPreferences = BackupPreferences
					.getInstance(getApplicationContext());
			long weeklySmsBackupTime = backupPreferences
					.getNextWeeklyBackupTime();
			boolean weeklySmsBackupEnable = backupPreferences
					.isWeeklySmsBackupEnabled();
			if (weeklySmsBackupEnable && weeklySmsBackupTime > 0) {
				// A stored time already in the past is moved forward in whole weeks until it is no
				// longer in the past.
				if (weeklySmsBackupTime < System.currentTimeMillis()) {
					long now = System.currentTimeMillis();
					// Example: a time 10 days ago becomes 3 days ago after one step and 4 days
					// ahead after the second, so the loop ends there.
					while (weeklySmsBackupTime < now) {
						// The product is 604,800,000 ms, which still fits in an int, so the int
						// arithmetic does not overflow.
						weeklySmsBackupTime += 7 * 24 * 3600 * 1000; // 7 day
					}
				}
				Intent i = new Intent(getApplicationContext(),
						BackupScheduleService.class);
				PendingIntent pi = PendingIntent.getService(
						getApplicationContext(), 0, i, PendingIntent.FLAG_IMMUTABLE);
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

				// Exact repeating alarm at the adjusted time with a 7-day period; like the daily
				// alarm, re-setting it with a matching PendingIntent replaces the previous one.
				am.setRepeating(AlarmManager.RTC_WAKEUP, weeklySmsBackupTime,
						7 * 24 * 3600 * 1000, pi);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		AppCompatDelegateImpl.j.n(getApplicationContext());

		// Ensures both channels exist; the default channel id is the one every notification in
		// this class is built with.
		BmsUtils.createDefaultChannel(getApplicationContext());
		BmsUtils.createSilentChannel(getApplicationContext());
		// App-op checks and mode changes run only from API 19.
		if (Build.VERSION.SDK_INT >= 19) {
			BmsUtils.checkAppOp(getApplicationContext(), getPackageName());
			BmsUtils.setAppOpsMode(getApplicationContext(), getPackageName());
		}

		// Returns the base Service result, so how the system restarts the service after it is
		// killed depends on that default.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Splits the text on "||" into pairs and each pair on "::"; only a piece that gives exactly
	 * two parts becomes a KeyValue2, and all others are dropped.
	 */
	public static List<KeyValue2> parseKeyValues(String content) {
		List<KeyValue2> result = new ArrayList<KeyValue2>();
		// Example: "result::1||content::abc" gives the pairs (result, 1) and (content, abc), in
		// the order they appear.
		ArrayList<String> params = BmsUtils.splitString(content, "||");
		for (String param : params) {
			ArrayList<String> param2 = BmsUtils.splitString(param, "::");
			KeyValue2 queryKV = null;
			if (param2.size() == 2) {
				String key = param2.get(0);
				String value = param2.get(1);
				queryKV = new KeyValue2(key, value);
			}

			if (queryKV != null) {
				result.add(queryKV);
			}
		}
		return result;
	}

	/**
	 * Posts the ongoing status notification under id 1411, replacing the foreground notification's
	 * content, and updates the widget's status text.
	 */
	@SuppressWarnings("deprecation")
	public static void showInfoNotification(final Context context) {

		PreferenceManager.getDefaultSharedPreferences(context);
		Intent ii = new Intent(context, BMSActivity.class);
		ii.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent notificationIntent = PendingIntent.getActivity(context, 0, ii, PendingIntent.FLAG_IMMUTABLE);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify);
		views.setImageViewResource(R.id.imagenotify, com.braverex.mobile.bms.batman.R.drawable.icon_bms_notify);
		views.setTextViewText(R.id.texttitnotify, context.getString(R.string.title));
		views.setTextViewText(R.id.textnotify, context.getString(R.string.version));
		Notification notification;

		// From API 26 the channel id is required; before that the notification is filled in field
		// by field with minimum priority.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notification = new Notification.Builder(context, "bms_notification_channel_01")
					.setSmallIcon(R.drawable.ic_notify_small).setContentIntent(notificationIntent)
					.setCustomContentView(views).build();

			notification.flags = Notification.FLAG_ONGOING_EVENT;

		} else {
			notification = new Notification();
			notification.contentView = views;
			notification.contentIntent = notificationIntent;
			notification.icon = R.drawable.ic_notify_small;
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				notification.priority = Notification.PRIORITY_MIN;
			}
		}

		// VISIBILITY_SECRET keeps the notification off a secure lock screen.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			notification.visibility = Notification.VISIBILITY_SECRET;
		}

		BmsUtils.createDefaultChannel(context);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reuses id 1411, so calling this method again updates the one notification in place
		// rather than stacking new ones.
		notificationManager.notify(1411, notification);


		// The widget shows statusText, so it is set before updateWidget redraws it.
		BmsUtils.statusText = context.getString(R.string.version);
		BmsUtils.updateWidget(context, BMSActivity.class);

	}

	/**
	 * Posts the update notification under id 1412 and sets the widget status text to subText.
	 */
	@SuppressWarnings("deprecation")
	public static void showUpdateNotification(final Context context, String subText, String message) {
		Intent i;
		// Only a message equal to the new_version string opens the app's store page through
		// ACTION_VIEW; any other message opens BMSActivity in a new task.
		if (message.equals(context.getString(R.string.new_version))) {
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		} else {
			i = new Intent(context, BMSActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		PendingIntent notificationIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify);
		views.setImageViewResource(R.id.imagenotify, com.braverex.mobile.bms.batman.R.drawable.icon_bms_notify);
		views.setTextViewText(R.id.texttitnotify, context.getString(R.string.title));
		views.setTextViewText(R.id.textnotify, message);

		Notification notification;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notification = new Notification.Builder(context, "bms_notification_channel_01")
					.setCustomContentView(views).setSmallIcon(R.drawable.ic_notify_small)
					.setContentIntent(notificationIntent).build();
		} else {
			notification = new Notification();
			notification.contentView = views;
			notification.contentIntent = notificationIntent;
			notification.icon = R.drawable.ic_notify_small;
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				notification.priority = Notification.PRIORITY_MIN;
			}
		}

		// An active, unexpired license keeps the notification ongoing; otherwise it is cleared
		// when tapped.
		if (AppPreferences.getInstance(context).isActive(false)
				&& !AppPreferences.getInstance(context).isExpired(false)) {
			notification.flags = Notification.FLAG_ONGOING_EVENT;
		} else {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}

		notification.contentIntent = notificationIntent;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1412 is separate from the info notification's 1411, so both can be shown at the same
		// time.
		notificationManager.notify(1412,
				notification);

		BmsUtils.statusText = subText;
		BmsUtils.updateWidget(context, BMSActivity.class);

	}

	/**
	 * Posts the buy notification under id 1151 and first records the order type and the time it
	 * was shown.
	 */
	public static void showBuyNotification(final Context context, String subText,
			String message) {

		AppPreferences preferences = AppPreferences.getInstance(context);
		// Order type "04" is stored when the license is expired and "03" otherwise.
		if (preferences.isExpired(false)) {
			preferences.putString("order_type", "04");
		} else {
			preferences.putString("order_type", "03");
		}
		long dateResubcribe = System.currentTimeMillis();

		// The timestamp is in milliseconds since the epoch and is written before anything is
		// shown.
		preferences.putLong("MOI_MUA_LAST_DATE_MILISECOND", dateResubcribe);

		Intent i;
		int accountSaleLocation = preferences.getAccountLocation(0);

		// An account location of 1 opens BuyRequestActivity; any other value, including the
		// default 0, opens LicenseExpiredActivity.
		if (accountSaleLocation == 1)
			i = new Intent(context, BuyRequestActivity.class);
		else
			i = new Intent(context, LicenseExpiredActivity.class);

		// FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take on the
		// intent built here.
		PendingIntent notificationIntent = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		BmsUtils.createDefaultChannel(context);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_buy);
		views.setImageViewResource(R.id.imagenotify, R.drawable.buy_requestion_big);

		// Both branches build the title the same way and differ only in the fallback resource used
		// for an empty value.
		if (preferences.getAccountLocation(0) == 1) {
			String textTypeOffHD = preferences.getString("BKAV_SALEOFF_NOTIFY",
					"\u0110\u1eb7t mua");
			// The default passed to getString is not empty, so this branch runs only when the
			// preference is stored as an empty string.
			if (textTypeOffHD.equals("")) {
				views.setTextViewText(R.id.texttitnotify, context.getString(R.string.order_bkav));
			} else {
				// The title is built from the title resource and the " - " separator through
				// appendResString, and the stored text is added after it.
				StringBuilder builder = new StringBuilder();
				StringUtils.appendResString(context, R.string.title, builder, " - ");
				views.setTextViewText(
						R.id.texttitnotify,
						builder.append(preferences.getString("BKAV_SALEOFF_NOTIFY", textTypeOffHD))
								.toString());
			}
		} else {
			String textTypeOff = preferences.getString("BKAV_SALEOFF_NOTIFY",
					"\u0110\u1eb7t mua");
			if (textTypeOff.equals(""))
				views.setTextViewText(R.id.texttitnotify,
						context.getString(R.string.buy_online_title));
			else {
				StringBuilder builder = new StringBuilder();
				StringUtils.appendResString(context, R.string.title, builder, " - ");
				views.setTextViewText(
						R.id.texttitnotify,
						builder.append(preferences.getString("BKAV_SALEOFF_NOTIFY", textTypeOff))
								.toString());
			}
		}

		views.setTextViewText(R.id.textnotify, message);

		Notification notification;

		// On older versions the unnamed NotificationBuilder is used, and the custom view and
		// intent are set on the built notification afterwards.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notification = new Notification.Builder(context,
					"bms_notification_channel_01")
							.setContentTitle(subText)
							.setSmallIcon(R.drawable.buy_requestion).setCustomContentView(views)
							.setContentIntent(notificationIntent).build();
		} else {
			NotificationBuilder notificationBuilder = new NotificationBuilder(context,
					null);
			notificationBuilder.setContentTitle(subText);
			notificationBuilder.notification.icon = R.drawable.buy_requestion;
			notificationBuilder.channelId = "bms_notification_channel_01";
			notificationBuilder.contentIntent = notificationIntent;
			notification = notificationBuilder.build();
			notification.contentView = views;
			notification.contentIntent = notificationIntent;
		}

		// Replaces any flags set by the builders, so the buy notification is always cleared when
		// tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(1151, notification);
	}

	/**
	 * Builds the security notification under id 20121; the stored showSecurityNotifyType picks the
	 * small icon and the large image.
	 */
	public static void showSecurityNotification(final Context context, String subText,
			String message) {
		PreferenceEditor preferences = AppPreferences.getInstance(context);
		PendingIntent bmsNotificationIntent = PendingIntent.getActivity(context, 0, new Intent(
				context, BMSActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationBuilder notificationBuilder = new NotificationBuilder(context, null);

		notificationBuilder.setContentTitle(subText);
		notificationBuilder.channelId = "bms_notification_channel_01";
		notificationBuilder.contentIntent = bmsNotificationIntent;

		Notification notification = notificationBuilder.build();

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify);

		// Types 1, 2 and 3 each pick an icon pair; any other value leaves the builder's icon and
		// the layout's default image.
		int type = preferences.getInt("showSecurityNotifyType", 1);
		if (type == 1) {
			notification.icon = R.drawable.security_thongbao_notify;
			views.setImageViewResource(R.id.imagenotify, R.drawable.security_thongbao_notify_big);
		} else if (type == 2) {
			notification.icon = R.drawable.security_khuyencao_notify;
			views.setImageViewResource(R.id.imagenotify, R.drawable.security_khuyencao_notify_big);
		} else if (type == 3) {
			notification.icon = R.drawable.security_canhbao_notify;
			views.setImageViewResource(R.id.imagenotify, R.drawable.security_canhbao_notify_big);
		}

		views.setTextViewText(R.id.texttitnotify, context.getString(R.string.title));
		views.setTextViewText(R.id.textnotify, message);

		notification.contentView = views;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = bmsNotificationIntent;

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// One fixed id, so a newer security notice replaces the one already shown.
		notificationManager.notify(20121, notification);
	}

	/**
	 * Stores the fields of a security reply in preferences and, only when result is "1", shows the
	 * notification with the stored title as its message.
	 */
	public static void handleSecurityResponse(String response) {
		PreferenceEditor pre = AppPreferences.getInstance(BkavApplication.appContext);
		try {
			boolean bShowNotify = false;

			// The notification is shown after the loop, so a title sent after the result pair is
			// still used.
			List<KeyValue2> queries = parseKeyValues(response);
			for (int i = 0; i < queries.size(); i++) {
				KeyValue2 kv = queries.get(i);
				String value = kv.value;
				// Result "0" stores false but shows nothing; any other value changes neither the
				// flag nor the preference.
				if (kv.key.equals("result")) {
					if (value.equals("1")) {
						bShowNotify = true;
						pre.putBoolean("showSecurityNotify", true);
					} else if (value.equals("0")) {
						pre.putBoolean("showSecurityNotify", false);
					}
					continue;
				}
				if (kv.key.equals("type")) {
					if (value != null && value.length() != 0)
						pre.putInt("showSecurityNotifyType", Integer.parseInt(value));
					continue;
				}
				if (kv.key.equals("title")) {
					if (value != null && value.length() != 0)
						pre.putString("showSecurityNotifyTitle", value);
					continue;
				}
				if (kv.key.equals("url")) {
					if (value != null && value.length() != 0)
						pre.putString("showSecurityNotifyURL", value);
					continue;
				}

				if (kv.key.equals("content"))
					if (value != null && value.length() != 0) {
						pre.putString("showSecurityNotifyContent", value);
					}
			}

			if (bShowNotify) {
				showSecurityNotification(BkavApplication.appContext, "",
						pre.getString("showSecurityNotifyTitle", ""));
			}
		} catch (RuntimeException runEx) {
			// RuntimeExceptions, such as a NumberFormatException from a non-numeric type, are
			// rethrown; values stored from earlier pairs stay stored.
			throw runEx;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends a blocking HTTP POST and waits for the reply, so it must run off the main thread;
	 * there Android throws a RuntimeException, which is rethrown below.
	 */
	public static void checkForUpdate(Context context) {
		try {
			AppPreferences preferences = AppPreferences.getInstance(context);
			BasicCookieStore cookieStore = new BasicCookieStore();
			HttpContext localContext = new BasicHttpContext();
			// A new cookie store is made for each call, so no cookies carry over between update
			// checks.
			localContext.setAttribute("http.cookie-store", cookieStore);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// The form sends os_type 2, the stored language id as text and api_version 1,
			// URL-encoded as UTF-8.
			nameValuePairs.add(new BasicNameValuePair("os_type", "2"));
			nameValuePairs.add(new BasicNameValuePair("language_id", preferences
					.getLanguage(0) + ""));
			nameValuePairs.add(new BasicNameValuePair("api_version", "" + 1));

			// The update URL is filled in lazily on the first call and kept in AppConfig for later
			// ones.
			if (AppConfig.updateUrl == null)
				AppConfig.updateUrl = AppCompatDelegateImpl.j.f("");

			HttpPost post = new HttpPost(BmsUtils.serverUrl(context, AppConfig.updateUrl));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(post, localContext);

			// Any status other than 200 is ignored without an error, and the body is not read.
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {

				String response = BmsUtils.readStreamToString(httpResponse.getEntity().getContent());
				List<KeyValue2> queries = parseKeyValues(response);
				int bHasUpdateData = 0;
				for (int i = 0; i < queries.size(); i++) {
					KeyValue2 kv = queries.get(i);
					String value = kv.value;
					// The last result pair in the reply decides; "1" sets the flag, "0" clears it,
					// and other values leave it as it was.
					if (kv.key.equals("result")) {
						if (value.equals("1")) {
							bHasUpdateData = 1;
						} else if (value.equals("0")) {
							bHasUpdateData = 0;
						}
						continue;
					}

					if (kv.key.equals("content")) {
						if (value != null && value.length() != 0) {
							// The content is stored in parentheses, so "abc" is kept as "(abc)".
							BmsUtils.lastMessage = "(" + value + ")";
						}
					}
				}

				// The new_version string is passed as the message, which makes
				// showUpdateNotification open the store page.
				if (bHasUpdateData != 0) {
					showUpdateNotification(context, context.getString(R.string.new_version),
							context.getString(R.string.new_version));
				}
			}
		} catch (RuntimeException runEx) {
			throw runEx;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Inner class, so it can reach the service's application context; it is registered once in
	 * onStartCommand and removed in onDestroy.
	 */
	public class MemoryTrimCallbacks implements ComponentCallbacks2 {

		@Override
		public void onConfigurationChanged(Configuration arg0) {
		}

		@Override
		public void onLowMemory() {
		}

		@Override
		public void onTrimMemory(int level) {
			// TRIM_MEMORY_UI_HIDDEN is reported when all of the app's UI is hidden; LoginOk is
			// then reset to 0.
			if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
				AppPreferences.getInstance(getApplicationContext()).putInt("LoginOk", 0);
			}
		}
	}
}
