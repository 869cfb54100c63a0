/*
 * Reacts to app-replaced, boot-completed and first-launch broadcasts. Every broadcast first runs
 * checkAndLock, which starts LockScreenService with RELOCK_SCREEN unless AppPreferences reports
 * the app unlocked. On app replacement, the broadcast's extras plus this class's tag are forwarded
 * to AntiTheftService as PERFORM_OTHER_TASKS. On boot, a change of OS release is logged. On first
 * launch, SIM data is initialised. A broadcast with a blank action or no extras stops after the
 * relock check.
 */
package com.braverex.mobile.bms.batman.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.braverex.mobile.bms.batman.AntiTheftService;
import com.braverex.mobile.bms.batman.common.AntiTheftCommon;
import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;
import com.braverex.mobile.bms.batman.operating.LockScreenService;

import unnamed.AppPreferences;

public class UpdateReceiver extends BroadcastReceiver
{
	public static final String TAG = UpdateReceiver.class.getSimpleName();
	public static final Logger LOGGER = LoggerFactory.getLogger(TAG);
	/**
	 * Set at the start of onReceive; checkAndLock reads it, so it must be assigned before that
	 * call.
	 */
	public Context mContext;

	private void checkAndLock()
	{
		if (AppPreferences.getInstance(mContext).isUnlocked(true))
		{
			// When unlocked, no lock service is started.
			return;
		}
		Bundle bundle = new Bundle();
		Intent lockScreenIntent = new Intent(mContext, LockScreenService.class);
		lockScreenIntent.setAction("com.braverex.mobile.bms.batman.action.RELOCK_SCREEN");
		lockScreenIntent.putExtras(bundle);
		mContext.startService(lockScreenIntent);
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final Context appContext = context.getApplicationContext();
		int activeVersion;
		int currentVersion;
		mContext = context;
		// Runs before the action and extras checks, so any delivered broadcast can trigger a
		// relock.
		checkAndLock();

		final String action = intent.getAction();
		if (action == null || "".equalsIgnoreCase(action))
		{
			return;
		}

		final Bundle extras = intent.getExtras();
		if (extras == null || extras.isEmpty())
		{
			return;
		}

		// Handle the intent
		LOGGER.info("Extras: " + String.valueOf(extras));
		LOGGER.info("Action: " + action);
		switch (action)
		{
			case Intent.ACTION_PACKAGE_REPLACED:
				// Ask AntiTheftService to perform its other tasks after BMS is updated
				activeVersion = GcmCommon.getSavedBmsVersion(appContext);
				currentVersion = GcmCommon.getBmsVersion(appContext);
				LOGGER.info("BMS version has been changed from "
								+ String.valueOf(activeVersion)
								+ " to "
								+ String.valueOf(currentVersion)
				);

				// Adds this receiver's tag to the forwarded extras, so AntiTheftService can tell
				// which component made the request.
				extras.putString(
						"com.braverex.mobile.bms.batman.extra.PARAM_REQUEST_COMP_NAME",
						TAG
						);
				Intent serviceIntent = new Intent(context, AntiTheftService.class);
				serviceIntent.setAction("com.braverex.mobile.bms.batman.action.PERFORM_OTHER_TASKS");
				serviceIntent.putExtras(extras);
				context.startService(serviceIntent);
				break;

			case Intent.ACTION_BOOT_COMPLETED:
				// Log when the current OS version differs from the saved one
				String activeOSVersion = GcmCommon.getSavedOsVersion(appContext);
				String currentOSVersion = Build.VERSION.RELEASE;
				// The saved release is updated only by storeRegistrationId, so this message
				// repeats on each boot until the next store. When nothing was saved, the saved
				// value defaults to the current release and nothing is logged.
				if (!Build.VERSION.RELEASE.equalsIgnoreCase(activeOSVersion))
				{
					LOGGER.info("OS version has been changed from "
									+ String.valueOf(activeOSVersion)
									+ " to " + currentOSVersion
					);
				}
				break;

			case Intent.ACTION_PACKAGE_FIRST_LAUNCH:
				LOGGER.info("BMS first launch");
				AntiTheftCommon.initSimData(context, TAG);
				break;
		}
	}
}
