package com.braverex.mobile.bms.batman.gcm;

import android.content.Context;
import android.os.Bundle;

import com.braverex.mobile.bms.batman.common.AntiTheftCommon;
import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;
import com.braverex.mobile.bms.batman.database.model.AntiTheftOperation;

import java.util.Locale;

/**
 * Turns a command pushed from the anti-theft web site (view_location, camera_shot, get_calls,
 * active_scream, lock_device) into a queued operation and starts AntiTheftService on it.
 */
public class WebAntiTheft {
    public static final String TAG = "WebAntiTheft";
    public static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    /**
     * @return the operation type of a web verb, or AntiTheftCommon.INVALID_VALUE
     */
    public static int getOperationType(String verb) {
        switch (verb) {
            case AntiTheftCommon.WebCommand.LOCATE:
                return AntiTheftCommon.OP_TYPE_LOCATION;
            case AntiTheftCommon.WebCommand.CAPTURE:
                return AntiTheftCommon.OP_TYPE_CAPTURE;
            case AntiTheftCommon.WebCommand.GET_CALL_LOG:
                return AntiTheftCommon.OP_TYPE_GET_CALL_LOG;
            case AntiTheftCommon.WebCommand.SCREAM:
                return AntiTheftCommon.OP_TYPE_SCREAM;
            case AntiTheftCommon.WebCommand.LOCK_SCREEN:
                return AntiTheftCommon.OP_TYPE_LOCK_SCREEN;
            default:
                return AntiTheftCommon.INVALID_VALUE;
        }
    }

    public static void handleWebMessage(Context context, String message) {
        if (message == null) {
            return;
        }
        String verb = message.trim().toLowerCase(Locale.US);
        int type = getOperationType(verb);
        if (type == AntiTheftCommon.INVALID_VALUE) {
            LOGGER.warn("Unknown web command: " + message);
            return;
        }

        AntiTheftOperation operation = new AntiTheftOperation();
        operation.setId(AntiTheftCommon.genOpId());
        operation.setType(type);
        operation.setChannel(AntiTheftCommon.OP_CHANNEL_GCM);
        operation.setCountdown(AntiTheftCommon.OP_COUNT_DEFAULT);
        operation.setStatus(AntiTheftCommon.OP_STATUS_WAITING);
        operation.setArrivalDate(System.currentTimeMillis());
        operation.setSource(TAG);
        if (AntiTheftCommon.saveToDatabase(context, operation) == null) {
            LOGGER.error("Cannot queue web command " + verb);
            return;
        }
        AntiTheftCommon.startAntiTheft(context,
                "com.braverex.mobile.bms.batman.action.PERFORM_FINAL_ANTI_THEFT_TASKS", new Bundle(), TAG);
    }
}
