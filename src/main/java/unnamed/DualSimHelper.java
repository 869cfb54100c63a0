package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Finds out whether the phone has two SIM slots and sends an SMS through the slot the user picked.
 * Three ways are known: the MediaTek "gemini" API, an SmsManager of the second SIM offered by the
 * vendor, and the platform's per-subscription SmsManager.
 */
public class DualSimHelper {

    /** A dual-SIM call the phone does not offer. */
    public static class SimApiException extends Exception {
        public SimApiException(Throwable cause) {
            super(cause);
        }
    }

    public boolean multiSim;
    public String firstDeviceId;
    public String secondDeviceId;
    public boolean geminiSupported;
    public boolean alternateApiSupported;
    public boolean smsManagerSupported;
    public SmsManager smsManager;

    /** The device id of one SIM slot through the named TelephonyManager method (method(int slot)). */
    public static String getDeviceId(Context context, String methodName, int slot) throws SimApiException {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = TelephonyManager.class.getMethod(methodName, int.class);
            Object id = method.invoke(telephony, slot);
            return id == null ? null : id.toString();
        } catch (Exception e) {
            throw new SimApiException(e);
        }
    }

    /** The vendor's SmsManager of the second SIM (SmsManager.getDefault(int)), or null when there is none. */
    public static SmsManager getSmsManager() {
        try {
            return (SmsManager) SmsManager.class.getMethod("getDefault", int.class).invoke(null, 1);
        } catch (Exception e) {
            return null;
        }
    }

    public static void sendSmsWithManager(SmsManager manager, String address, String text, PendingIntent sent,
                                          PendingIntent delivered) {
        manager.sendTextMessage(address, null, text, sent, delivered);
    }

    /** Sends through the MediaTek GeminiSmsManager from the given slot. */
    public static void sendGeminiSms(Context context, String address, String text, PendingIntent sent,
                                     PendingIntent delivered, int slot) throws SimApiException {
        try {
            Class<?> gemini = Class.forName("android.telephony.gemini.GeminiSmsManager");
            gemini.getMethod("sendTextMessageGemini", String.class, String.class, String.class, int.class,
                    PendingIntent.class, PendingIntent.class).invoke(null, address, null, text, slot, sent, delivered);
        } catch (Exception e) {
            throw new SimApiException(e);
        }
    }

    /** Sends through the platform SmsManager of the subscription in the given slot. */
    public static void sendAlternateSms(Context context, String address, String text, PendingIntent sent,
                                        PendingIntent delivered, int slot) throws SimApiException {
        try {
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
            SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId())
                    .sendTextMessage(address, null, text, sent, delivered);
        } catch (Exception e) {
            throw new SimApiException(e);
        }
    }
}
