package com.braverex.sms;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.SmsManager;

import com.braverex.receiver.SendingBroadcastReceiver;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.SendSmsTask;

/**
 * Sends the SMS named by the extras "phone number" and "content". SendingBroadcastReceiver
 * records the send result; while it is not RESULT_OK, SendSmsTask retries once a minute with the
 * number in its national and then its international form. Each sent copy is removed from the
 * phone's sent box, since these messages carry passwords and codes.
 */
public class SendSMSService extends Service {
    public AppPreferences prefs;
    public int sendAttempts;
    public String lastNumber;
    public String lastContent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        prefs = AppPreferences.getInstance(getApplicationContext());
        final String phoneNumber = intent == null ? null : intent.getStringExtra("phone number");
        final String message = intent == null ? null : intent.getStringExtra("content");
        if (phoneNumber == null || phoneNumber.length() == 0 || message == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final SmsManager smsManager = SmsManager.getDefault();
        final PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, SendingBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        SendingBroadcastReceiver.lastResultCode = 0;
        sendAttempts = 1;
        lastNumber = phoneNumber;
        lastContent = phoneNumber;
        try {
            smsManager.sendTextMessage(phoneNumber, null, message, sentIntent, null);
            startDeletionTask(this, message, phoneNumber);
        } catch (Exception e) {
            BmsUtils.writeLog("SendSMSService::onStartCommand:: " + e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                new SendSmsTask(SendSMSService.this, phoneNumber, smsManager, message, sentIntent, null).run();
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Removes the sent copy of message to number from the sent box a few seconds after sending,
     * once the SMS provider has written it.
     */
    public static void startDeletionTask(final SendSMSService service, final String message, final String number) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    service.getContentResolver().delete(Uri.parse("content://sms/sent"),
                            "address = ? AND body = ?", new String[]{number, message});
                } catch (Exception e) {
                    BmsUtils.writeLog("SendSMSService::startDeletionTask:: " + e);
                }
            }
        }).start();
    }
}
