/*
 * Routes anti-theft broadcasts to services. Each broadcast with extras first sends a relock
 * request when preferences do not report the device as unlocked. The action then picks the target:
 * SCREEN_ON and INTERNET_CONNECTED start AntiTheftService only if it is not running and the
 * throttle allows it, while REGISTER_GCM_ID, FIRST_LAUNCH and BACKUP_COMPLETE each go to their own
 * handler. The throttle keeps its last time in the anti-theft preferences. SCREEN_ON and
 * INTERNET_CONNECTED both use the SCREEN_ON key, so they share one window.
 */
package com.braverex.mobile.bms.batman;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braverex.mobile.bms.batman.common.AntiTheftCommon;
import com.braverex.mobile.bms.batman.common.AntiTheftPreferencesManager;
import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;
import com.braverex.mobile.bms.batman.gcm.GcmCommon;
import com.braverex.mobile.bms.batman.gcm.RegisterGcmIdService;
import com.braverex.mobile.bms.batman.operating.LockScreenService;

import java.util.Date;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.PreferenceEditor;

public class AntiTheftReceiver extends BroadcastReceiver {

	public static final String TAG = "AntiTheftReceiver";
	public static final Logger LOGGER = LoggerFactory.getLogger(TAG);

	/**
	 * Set at the start of onReceive; the private helpers read it, so they must only run after that
	 * assignment.
	 */
	public Context mContext;

	/**
	 * Check service anti-theft running
	 *
	 * @return TRUE if AntiTheftService isRunning, FALSSE if AntiTheftService is
	 * not Running.
	 */

	private boolean isAntiTheftRunning() {
		// Returns false when the system service or its service list is unavailable.
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null)
			return false;

		// Integer.MAX_VALUE asks for every running service, and a match requires the exact class
		// name of AntiTheftService.
		List<ActivityManager.RunningServiceInfo> services = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (services == null)
			return false;

		for (ActivityManager.RunningServiceInfo serviceInfo : services) {
			if (serviceInfo.service.getClassName().equals(
					AntiTheftService.class.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the current time under the given key.
	 *
	 * @return TRUE if no time was stored before or WAIT_TIME has passed since
	 * the stored time.
	 */
	private boolean isIimeForAntiTheft(final String action) {
		// The new time is saved before the comparison, so every call restarts the window, even one
		// that returns false. Example: a stored 1000 and a current 5000 give 4000, which is below
		// WAIT_TIME, so the result is false and 5000 is stored.
		PreferenceEditor preferenceEditor = AntiTheftPreferencesManager
				.getInstance(mContext);
		long oldTime = preferenceEditor.getLong(action, -1);
		long newTime = new Date().getTime();
		preferenceEditor.putLong(action, newTime);
		return oldTime == -1 || (newTime - oldTime) >= WAIT_TIME;
	}

	/**
	 * It is compared with differences of Date.getTime() values, so it is in milliseconds: 7200 is
	 * 7.2 seconds.
	 */
	public static final long WAIT_TIME = 7200L;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent == null) {
			return;
		}

		mContext = context;

		final String action = intent.getAction();
		Intent mAntiTheftIntent = new Intent(mContext, AntiTheftService.class);

		// This runs before the extras check, so a first-launch broadcast without extras still sets
		// up SIM data; with extras, the switch case below calls it again.
		if ("com.braverex.mobile.bms.batman.action.FIRST_LAUNCH".equals(action)) {
			LOGGER.info("Check UpdateSimData for 1st launch!");
			AntiTheftCommon.initSimData(context, TAG);
		}

		Bundle bundle = intent.getExtras();
		// Every action except that first-launch step needs extras; without them nothing is
		// started.
		if (bundle == null) {
			LOGGER.warn("Extras is null.");
			return;
		}

		// Runs for each broadcast with extras, before any action is handled.
		checkAndLock();

		LOGGER.debug("Action: " + action);

		switch (action) {
		// SMS anti-theft broadcasts are accepted but start nothing beyond the relock check.
		case "com.braverex.mobile.bms.batman.action.SMS_ANTI_THEFT":
			break;
		case "com.braverex.mobile.bms.batman.action.SCREEN_ON":
			if (isAntiTheftRunning()) {
				LOGGER.debug("AntiTheftService is running. Ignore "
						+ "com.braverex.mobile.bms.batman.action.SCREEN_ON");
			} else if (!isIimeForAntiTheft("com.braverex.mobile.bms.batman.action.SCREEN_ON")) {
				LOGGER.debug("It's not time to run AntiTheftService.");
			} else {
				mAntiTheftIntent.setAction("com.braverex.mobile.bms.batman.action.SCREEN_ON");
				mAntiTheftIntent.putExtras(bundle);
				mContext.startService(mAntiTheftIntent);
			}
			break;
		case "com.braverex.mobile.bms.batman.action.INTERNET_CONNECTED":
			mAntiTheftIntent.putExtras(bundle);

			// GCM registration starts here when the device is not registered, whether or not
			// AntiTheftService is started afterwards.
			if (!GcmCommon.isRegistered(mContext)) {
				Intent regIntent = new Intent(mContext,
						RegisterGcmIdService.class);
				regIntent.setAction("com.braverex.mobile.bms.batman.action.REGISTER_GCM_ID");
				mContext.startService(regIntent);
			}
			// The returns below also skip the fall-through registration; only the path that starts
			// AntiTheftService reaches it.
			if (isAntiTheftRunning()) {
				LOGGER.info("AntiTheftService is running. Ignore "
						+ "com.braverex.mobile.bms.batman.action.INTERNET_CONNECTED");
				return;
			} else if (!isIimeForAntiTheft("com.braverex.mobile.bms.batman.action.SCREEN_ON")) {
				LOGGER.info("It's not time to run AntiTheftService.");
				return;
			} else {
				// This path sends the final-tasks action rather than the received one, with the
				// received extras attached.
				mAntiTheftIntent.setAction("com.braverex.mobile.bms.batman.action.PERFORM_FINAL_ANTI_THEFT_TASKS");
				mContext.startService(mAntiTheftIntent);
			}
			// Falls through: the GCM id registration is started as well.
		case "com.braverex.mobile.bms.batman.action.REGISTER_GCM_ID":
			Intent mIntent = new Intent(context, RegisterGcmIdService.class);
			mIntent.setAction("com.braverex.mobile.bms.batman.action.REGISTER_GCM_ID");
			mContext.startService(mIntent);
			break;
		case "com.braverex.mobile.bms.batman.action.FIRST_LAUNCH":
			AntiTheftCommon.initSimData(context, TAG);
			break;
		// Backup completion is forwarded to AntiTheftService with its action and extras unchanged.
		case "com.braverex.backup.action.BACKUP_COMPLETE":
			mIntent = new Intent(mContext, AntiTheftService.class);
			mIntent.setAction("com.braverex.backup.action.BACKUP_COMPLETE");
			mIntent.putExtras(bundle);
			context.startService(mIntent);
			break;
		default:
			LOGGER.warn("Unhandled action: " + action);
			break;
		}
	}

	/**
	 * Does nothing when unlocked; otherwise it sends LockScreenService a RELOCK_SCREEN request
	 * with an empty bundle.
	 */
	private void checkAndLock() {
		if (AppPreferences.getInstance(mContext).isUnlocked(true))
			return;

		Bundle bundle = new Bundle();
		Intent lockScreen = new Intent(mContext, LockScreenService.class);
		lockScreen.setAction("com.braverex.mobile.bms.batman.action.RELOCK_SCREEN");
		lockScreen.putExtras(bundle);
		mContext.startService(lockScreen);
	}
}
