/*
 * An intent service that handles only the REGISTER_GCM_ID action on its worker thread. It calls
 * GcmCommon.register when GcmCommon.isRegistered reports false and logs the result. Any other
 * action is logged and dropped.
 */
package com.braverex.mobile.bms.batman.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;

public class RegisterGcmIdService extends IntentService
{
	public static final String TAG = RegisterGcmIdService.class.getSimpleName();
	public static final Logger LOGGER = LoggerFactory.getLogger(TAG);

	public RegisterGcmIdService()
	{
		super("RegisterGcmIdService");
		// If the process dies before the intent is handled, the system redelivers it.
		setIntentRedelivery(true);
	}

	@Override
	public void onHandleIntent(Intent intent)
	{
		if (intent == null)
		{
			LOGGER.info("Intent is null.");
			return;
		}
		final String action = intent.getAction();

		// Handle the intent when receive a Register GCM ID action
		if (!"com.braverex.mobile.bms.batman.action.REGISTER_GCM_ID".equals(action))
		{
			LOGGER.warn("Unknown action: " + action);
			return;
		}

		// Also false after an app version-code change, which forces a fresh registration.
		if (GcmCommon.isRegistered(this))
		{
			LOGGER.info("Registered.");
		}
		else
		{
			String msg = GcmCommon.register(this);
			LOGGER.info("Message: " + msg);
		}
	}
}
