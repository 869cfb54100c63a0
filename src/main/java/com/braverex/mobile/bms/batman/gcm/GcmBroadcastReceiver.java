/*
 * A wakeful broadcast receiver for legacy GCM intents. If the extras carry a registration ID, the
 * ID is stored at once and posted to the backend on a new thread. If they carry a message, the
 * same intent is redirected to GcmIntentService and started while a wake lock is held. The two
 * branches are independent, so one broadcast can trigger both.
 */
package com.braverex.mobile.bms.batman.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	public static final String TAG = GcmBroadcastReceiver.class.getSimpleName();
	public static final Logger LOGGER = LoggerFactory.getLogger(TAG);

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final Context appContext = context.getApplicationContext();
		final Bundle bundle = intent.getExtras();

		if (bundle == null)
		{
			return;
		}

		final String registrationId = bundle.getString(GcmCommon.EXTRA_PARAM_REG_ID);
		final String message = bundle.getString(GcmCommon.EXTRA_PARAM_MESSAGE);

		// An empty ID is skipped as well as a null one, so a blank value never overwrites the
		// stored registration.
		if (registrationId != null && !"".equalsIgnoreCase(registrationId))
		{
			LOGGER.debug("Updating GCM ID in receiver");
			GcmCommon.storeRegistrationId(appContext, registrationId);
			// The post to the server waits on the network, so it leaves the main thread.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					GcmCommon.sendRegistrationIdToBackend(appContext, registrationId);
				}
			}).start();
		}

		if (message == null)
		{
			LOGGER.debug("Message is null");
			return;
		}

		LOGGER.debug("Start GCMIntentService");
		// setComponent turns the received intent into an explicit one for GcmIntentService,
		// keeping all extras. startWakefulService keeps the device awake until that service calls
		// completeWakefulIntent.
		startWakefulService(context, (intent.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName()))));
		// A result can only be set on an ordered broadcast; local ones carry none.
		if (isOrderedBroadcast())
		{
			setResultCode(Activity.RESULT_OK);
		}
	}
}
