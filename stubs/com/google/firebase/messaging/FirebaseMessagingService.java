package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (no firebase-messaging version
 * resolves here). The push server is not rebuilt: a push arrives as a start of this service with
 * action com.google.firebase.MESSAGING_EVENT, its string extras being the message data, and a new
 * token as action com.google.firebase.messaging.NEW_TOKEN with extra "token".
 */
public abstract class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dispatch(intent);
                    stopSelf(startId);
                }
            }).start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void dispatch(Intent intent) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Map<String, String> data = new HashMap<String, String>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) {
                        data.put(key, (String) value);
                    }
                }
            }
            onMessageReceived(new RemoteMessage(data));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
