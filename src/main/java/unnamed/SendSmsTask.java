package unnamed;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import com.braverex.receiver.SendingBroadcastReceiver;
import com.braverex.sms.SendSMSService;

public class SendSmsTask implements Runnable {
    public final SendSMSService service;
    public final String phoneNumber;
    public final SmsManager smsManager;
    public final String message;
    public final PendingIntent sentIntent;
    public final PendingIntent deliveredIntent;

    public SendSmsTask(SendSMSService sendSMSService, String phoneNumber, SmsManager smsManager, String message,
                       PendingIntent sentIntent, PendingIntent deliveredIntent) {
        this.service = sendSMSService;
        this.phoneNumber = phoneNumber;
        this.smsManager = smsManager;
        this.message = message;
        this.sentIntent = sentIntent;
        this.deliveredIntent = deliveredIntent;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(60000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        while (SendingBroadcastReceiver.lastResultCode != -1) {
            if (service.sendAttempts == 1) {
                service.sendAttempts++;
                if (phoneNumber.startsWith(service.prefs.getString("countrycode", ""))) {
                    service.lastNumber = StringUtils.newBuilder("0").append(phoneNumber.substring(service.prefs.getString("countrycode", "").length())).toString();
                } else if (phoneNumber.startsWith(service.prefs.getString("countrycode", "").substring(1))) {
                    service.lastNumber = StringUtils.newBuilder("0").append(phoneNumber.substring(service.prefs.getString("countrycode", "").length() - 1)).toString();
                } else {
                    service.lastNumber = StringUtils.newBuilder("0").append(phoneNumber).toString();
                }

                try {
                    smsManager.sendTextMessage(service.lastNumber, null, message, sentIntent, deliveredIntent);

                    SendSMSService.startDeletionTask(service, message, service.lastNumber);
                } catch (Exception exception) {
                    BmsUtils.writeLog(StringUtils.newBuilder("SendSMSService::sendSms:: Thread:line 97: Exception:: \n ").append(exception.toString()).toString());//log
                    exception.printStackTrace();
                }
            } else if (service.sendAttempts == 2) {
                service.sendAttempts++;
                if (phoneNumber.startsWith(service.prefs.getString("countrycode", ""))) {
                    service.lastContent = StringUtils.newBuilder("+").append(service.prefs.getString("countrycode", "")).append(phoneNumber.substring(service.prefs.getString("countrycode", "").length())).toString();

                } else if (phoneNumber.startsWith(service.prefs.getString("countrycode", "").substring(1))) {
                    service.lastContent = StringUtils.newBuilder("+").append(service.prefs.getString("countrycode", "")).append(phoneNumber.substring(service.prefs.getString("countrycode", "").length() - 1)).toString();

                }
                if (service.lastContent.startsWith("++")) {
                    service.lastContent = service.lastContent.replace("++", "+");
                }

                try {
                    smsManager.sendTextMessage(service.lastContent, null, message, sentIntent, deliveredIntent);
                    SendSMSService.startDeletionTask(service, message, service.lastContent);
                } catch (Exception exception) {
                    BmsUtils.writeLog(StringUtils.newBuilder("SendSMSService:: sendSms:: Thread:line 144: Exception:: \n ").append(exception.toString()).toString());
                    exception.printStackTrace();
                }
            } else if (service.sendAttempts == 3) {
                break;
            }

            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
