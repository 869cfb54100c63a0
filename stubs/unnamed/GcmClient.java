package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging's client (play-services-gcm is not served). With no push
 * server, register() makes a registration id on this device; pushes come in as broadcasts to
 * GcmBroadcastReceiver, and getMessageType reads their "message_type" extra the way GCM does:
 * none means an ordinary "gcm" message.
 */
public class GcmClient {

    private static GcmClient instance;

    public static synchronized GcmClient getInstance(Context context) {
        if (instance == null) {
            instance = new GcmClient();
        }
        return instance;
    }

    public String register(String[] senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id");
        }
        return UUID.randomUUID().toString();
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
