package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Ends blocked incoming calls and records them: spam blocks (kind 0) in the spam diary, private
 * mode blocks (kind 2) in the private diary.
 */
public class CallBlockUtils {
    public static boolean loggingEnabled = false;
    public static boolean debugLogging = false;
    // set by CallReceiver when the current call is being blocked
    public static boolean pendingCallReset = false;

    /**
     * Silences the ringer (CallReceiver restores it when the line goes idle) and hangs up.
     */
    public static boolean endCall(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && !BmsUtils.initialized) {
                BmsUtils.previousRingerMode = audioManager.getRingerMode();
                BmsUtils.previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                BmsUtils.initialized = true;
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } catch (Exception e) {
            // ringer settings may be locked by do-not-disturb
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                return telecomManager != null && telecomManager.endCall();
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(telephonyManager);
            Method endCall = telephony.getClass().getDeclaredMethod("endCall");
            return (Boolean) endCall.invoke(telephony);
        } catch (Exception e) {
            if (loggingEnabled && debugLogging) {
                BmsUtils.writeLog("LOG::CallBlockUltis::endCall()::Exception = " + e);
            }
            return false;
        }
    }

    /**
     * Ends the call and logs it: kind 0 as a spam diary call entry, kind 2 in the private diary.
     */
    public static void reportEndedCall(Context context, int kind, String number) {
        endCall(context);
        try {
            if (kind == 2) {
                CallRecordDatabase.getInstance(context).addRecord(2, number, kind, number);
            } else {
                SpamEntry entry = new SpamEntry();
                entry.type = 2;
                entry.number = number;
                String name = BmsUtils.getContactName(context, number);
                entry.name = name == null ? "" : name;
                entry.date = System.currentTimeMillis();
                entry.code = kind;
                SpamDatabase.getInstance(context).addEntry(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The phone writes the missed call to the call log after hanging up, so the rows of this
     * number from the last minute are removed a few seconds later.
     */
    public static void removeCallLogEntries(final Context context, final String number) {
        final long since = System.currentTimeMillis() - 60000L;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                            CallLog.Calls.NUMBER + " = ? AND " + CallLog.Calls.DATE + " >= ?",
                            new String[]{number, String.valueOf(since)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
