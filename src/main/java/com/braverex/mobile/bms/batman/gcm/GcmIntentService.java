package com.braverex.mobile.bms.batman.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;

import unnamed.GcmClient;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService
{
	public static final String TAG = GcmIntentService.class.getSimpleName();
	public static final Logger LOGGER = LoggerFactory.getLogger(TAG);

	public GcmIntentService()
	{
		super("GcmIntentService");
		setIntentRedelivery(true);
	}

	@Override
	public void onHandleIntent(final Intent intent)
	{
		if (intent == null)
		{
			LOGGER.info("Intent is null.");
			return;
		}

		final Bundle extras = intent.getExtras();
		if (extras == null)
		{
			LOGGER.info("Extras is null.");
			return;
		}

		if (extras.isEmpty())
		{
			LOGGER.info("Extras is empty.");
			return;
		}

		final String action = intent.getAction();
		if (action == null)
		{
			LOGGER.info("Action is null.");
			return;
		}

		LOGGER.info("Action: " + action);

		// Handle the intent when receive a Register GCM ID action
		switch (action)
		{
		case "com.braverex.mobile.bms.batman.action.REGISTER_GCM_ID":
			//No message
			return;
		}

		final GcmClient gcm = GcmClient.getInstance(this);
		final String messageType = gcm.getMessageType(intent);
		final String message = extras.getString(GcmCommon.EXTRA_PARAM_MESSAGE);

		LOGGER.info("Message received from BMS server: " + message);
		if (null != message)
		{
			switch (messageType)
			{
			case "send_error":
			case "deleted_messages":
				// Ignore this type of messages
				break;

			case "gcm":
				// Handle the message received from the GCM server
				WebAntiTheft.handleWebMessage(this, message);
				break;

			default:
				break;
			}
		}
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}
}
