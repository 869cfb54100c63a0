/*
 * Entry point for Firebase Cloud Messaging callbacks. A data message hands the first value of its
 * payload to WebAntiTheft.handleWebMessage. A new token is saved through GcmCommon and then posted
 * to the backend.
 */
package com.braverex.mobile.bms.batman.fcm;

import com.braverex.mobile.bms.batman.gcm.GcmCommon;
import com.braverex.mobile.bms.batman.gcm.WebAntiTheft;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class BmsFirebaseMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);
        try
        {
            final Map<String, String> data = remoteMessage.getData();
            String message;
            if (data.size() > 0)
            {
                message = "Data " + data;
                message = "message " + data.values().toArray()[0];
                // Only the first value from the data map is used. When the payload has several
                // keys, which value comes first depends on the map's iteration order.
                WebAntiTheft.handleWebMessage(getApplicationContext(), (String) data.values().toArray()[0]);
            }
        }
        catch (Exception ex)
        {
            // Any failure while handling the message is printed and swallowed, so the callback
            // never throws.
            ex.printStackTrace();
        }
    }

    @Override
    public void onNewToken(final String token)
    {
        super.onNewToken(token);
        // The token is stored before it is sent. If sending stops early because no one is logged
        // in, the saved token is still there for a later GcmCommon.register.
        GcmCommon.storeRegistrationId(getApplicationContext(), token);
        GcmCommon.sendRegistrationIdToBackend(getApplicationContext(), token);
    }
}
