package com.braverex.mobile.bms.batman.common;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;

import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;
import com.braverex.mobile.bms.batman.database.model.AntiTheftOperation;

import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.BmsUtils;

/**
 * Reads an anti-theft command out of an incoming SMS and queues it for AntiTheftService, which
 * answers the sender by SMS. A command is "[CMDCMD] keyword password", the keyword in English or
 * Vietnamese (AntiTheftCommon.SmsCommand) and the password the account password or, when enabled,
 * the PIN code. The trusted number, while its feature is on, may send the bare keyword.
 */
public class SmsAntiTheft {
    public static final String TAG = "SmsAntiTheft";
    public static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    public final Context context;
    public final AntiTheftMessage message;
    public final Properties properties;

    /**
     * What the message asks for: the operation type, or AntiTheftCommon.INVALID_VALUE.
     */
    public static class Properties {
        public int operationType = AntiTheftCommon.INVALID_VALUE;
        public boolean passwordValid;

        public boolean isAntiTheft() {
            return operationType != AntiTheftCommon.INVALID_VALUE && passwordValid;
        }
    }

    public SmsAntiTheft(Context context, AntiTheftMessage message) {
        this.context = context;
        this.message = message;
        this.properties = parse(context, message);
    }

    public Properties getProperties() {
        return properties;
    }

    public static Properties parse(Context context, AntiTheftMessage message) {
        Properties result = new Properties();
        if (message == null || message.body == null) {
            return result;
        }
        String[] words = message.body.trim().split("\\s+");
        int first = words.length > 0 && words[0].equalsIgnoreCase(AntiTheftCommon.SmsCommand.CMDCMD) ? 1 : 0;
        if (words.length < first + 1) {
            return result;
        }
        result.operationType = getOperationType(words[first].toLowerCase(Locale.US));
        result.passwordValid = words.length > first + 1 ? checkPassword(context, words[first + 1])
                : isTrustedSender(context, message.address);
        return result;
    }

    /**
     * The trusted number may send the bare keyword, without the password, while that feature is on.
     */
    public static boolean isTrustedSender(Context context, String address) {
        AntiTheftPreferencesManager prefs = AntiTheftPreferencesManager.getInstance(context);
        return address != null
                && prefs.isEnableFeature("com.braverex.mobile.bms.prefs.PREF_FEATURE_TRUSTED_NUMBER")
                && PhoneNumberUtils.compare(address, prefs.getTrustedNumber(""));
    }

    public static int getOperationType(String keyword) {
        switch (keyword) {
            case AntiTheftCommon.SmsCommand.LOCATION:
            case AntiTheftCommon.SmsCommand.LOCATION_VI:
                return AntiTheftCommon.OP_TYPE_LOCATION;
            case AntiTheftCommon.SmsCommand.CAPTURE:
            case AntiTheftCommon.SmsCommand.CAPTURE_VI:
                return AntiTheftCommon.OP_TYPE_CAPTURE;
            case AntiTheftCommon.SmsCommand.GET_CALL_LOG:
            case AntiTheftCommon.SmsCommand.GET_CALL_LOG_VI:
                return AntiTheftCommon.OP_TYPE_GET_CALL_LOG;
            case AntiTheftCommon.SmsCommand.SCREAM:
            case AntiTheftCommon.SmsCommand.SCREAM_VI:
                return AntiTheftCommon.OP_TYPE_SCREAM;
            case AntiTheftCommon.SmsCommand.BACKUP:
            case AntiTheftCommon.SmsCommand.BACKUP_VI:
                return AntiTheftCommon.OP_TYPE_BACKUP;
            case AntiTheftCommon.SmsCommand.LOCK:
            case AntiTheftCommon.SmsCommand.LOCK_VI:
                return AntiTheftCommon.OP_TYPE_LOCK_SCREEN;
            case AntiTheftCommon.SmsCommand.UNLOCK:
            case AntiTheftCommon.SmsCommand.UNLOCK_VI:
                return AntiTheftCommon.OP_TYPE_UNLOCK_SCREEN;
            case AntiTheftCommon.SmsCommand.WIPE:
            case AntiTheftCommon.SmsCommand.WIPE_VI:
                return AntiTheftCommon.OP_TYPE_WIPE;
            default:
                return AntiTheftCommon.INVALID_VALUE;
        }
    }

    /**
     * The account password (stored as md5 of "bkis" + password), or the PIN when the PIN feature is on.
     */
    public static boolean checkPassword(Context context, String password) {
        String md5pass = AppPreferences.getInstance(context).getString("MD5Pass", "");
        if (md5pass.length() > 0 && BmsUtils.md5Hex(("bkis" + password).getBytes()).equals(md5pass)) {
            return true;
        }
        AntiTheftPreferencesManager prefs = AntiTheftPreferencesManager.getInstance(context);
        return prefs.isEnableFeature("com.braverex.mobile.bms.prefs.PREF_FEATURE_PIN_CODE")
                && password.equals(prefs.getPinCode());
    }

    /**
     * Queues the command, to be answered to the sender, and starts AntiTheftService on it.
     */
    public void doAntiTheft() {
        if (!properties.isAntiTheft()) {
            return;
        }
        AntiTheftOperation operation = new AntiTheftOperation();
        operation.setId(AntiTheftCommon.genOpId());
        operation.setType(properties.operationType);
        operation.setChannel(AntiTheftCommon.OP_CHANNEL_SMS);
        operation.setCountdown(AntiTheftCommon.OP_COUNT_DEFAULT);
        operation.setStatus(AntiTheftCommon.OP_STATUS_WAITING);
        operation.setArrivalDate(message.date);
        operation.setSource(message.address);
        if (AntiTheftCommon.saveToDatabase(context, operation) == null) {
            LOGGER.error("Cannot queue SMS command " + properties.operationType);
            return;
        }
        AntiTheftCommon.startAntiTheft(context,
                "com.braverex.mobile.bms.batman.action.PERFORM_FINAL_ANTI_THEFT_TASKS", new Bundle(), TAG);
    }
}
