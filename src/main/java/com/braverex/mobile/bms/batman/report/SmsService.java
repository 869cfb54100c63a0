/*
 * Sends one SMS built from the address and body extras of an incoming intent, then has
 * AntiTheftService started with the POST_SENT_SMS action once the delivery report for that SMS
 * comes back. onHandleIntent runs on the IntentService worker thread. It copies all extras into a
 * PendingIntent and passes that as the delivery intent, with the sent intent left null. sendSms
 * then splits the body and chooses single or multipart sending. A static request code, bumped on
 * every request, keeps each PendingIntent distinct.
 */
package com.braverex.mobile.bms.batman.report;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;

import com.braverex.mobile.bms.batman.AntiTheftService;
import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;

import java.util.ArrayList;

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SmsService extends IntentService {
    public static final String TAG = "SmsService";
    public static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    /**
     * Seeded from the clock, truncated to int, and incremented per request. Equal request codes
     * for the same target intent would resolve to one shared PendingIntent, and
     * FLAG_UPDATE_CURRENT would then overwrite the earlier request's extras.
     */
    private static int sRequestCode = (int) System.currentTimeMillis();

    public SmsService() {
        // The tag also names the worker thread that runs onHandleIntent.
        super(TAG);
        // Prevent intent redelivery if process dead
        setIntentRedelivery(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHandleIntent(final Intent intent) {
        // Both guards return before anything is sent, so a request without extras produces no SMS
        // and no follow-up intent.
        if (intent == null) {
            LOGGER.warn("Intent is null.");
            return;
        }
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            LOGGER.error("Extras is null.");
            return;
        }

        final Intent sendSmsIntent = new Intent(this, AntiTheftService.class);
        sendSmsIntent.setAction("com.braverex.mobile.bms.batman.action.POST_SENT_SMS");
        // Every incoming extra, address and body included, is forwarded to AntiTheftService.
        sendSmsIntent.putExtras(extras);
        // ONE_SHOT lets the delivery callback fire once, UPDATE_CURRENT refreshes the extras, and
        // IMMUTABLE stops the receiver of the PendingIntent from altering it.
        sendSms(extras.getString("com.braverex.mobile.bms.batman.extra.PARAM_SMS_ADDRESS"),
                extras.getString("com.braverex.mobile.bms.batman.extra.PARAM_SMS_BODY"),
                null, PendingIntent.getService(this, sRequestCode++, sendSmsIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Each pending-intent list holds exactly one entry, which may be null. Send failures are only
     * logged and never reach the caller, so nothing tells the caller whether the SMS left.
     */
    public void sendSms(String phone, String message, PendingIntent sendIntent, PendingIntent deliveryIntent) {
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> messageParts = smsManager.divideMessage(message);
        ArrayList<PendingIntent> sendInt = new ArrayList<PendingIntent>();
        sendInt.add(sendIntent);
        ArrayList<PendingIntent> deliveryInt = new ArrayList<PendingIntent>();
        deliveryInt.add(deliveryIntent);
        // divideMessage splits by SMS segment size. A body that fits one segment gives one part
        // and takes the plain sendTextMessage path.
        if (messageParts.size() > 1) {
            try {
                smsManager.sendMultipartTextMessage(phone, null, messageParts, sendInt, deliveryInt);
                LOGGER.info("SendNotifySimChanged: > 1");
            } catch (Exception e) {
                LOGGER.warn("Error while sending multipart message.", e);
            }
        } else {
            try {
                smsManager.sendTextMessage(phone, null, message, sendIntent, deliveryIntent);
                LOGGER.info("SendNotifySimChanged: = 1");
            } catch (Exception e) {
                LOGGER.warn("Error while sending message.", e);
            }
        }
    }
}
