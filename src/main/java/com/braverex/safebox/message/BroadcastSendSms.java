/*
 * Receives the send result for an outgoing SMS and maps it to status 3 for sent or 2 for failed,
 * the same numbering the delivery receiver uses. It posts the status with row_id and session_id to
 * the conversation screen's handler. For a known row it stores the status and starts a local
 * backup task.
 */
package com.braverex.safebox.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;

import unnamed.BackupManager3;
import unnamed.SafeboxDbHelper;

public class BroadcastSendSms extends BroadcastReceiver {
    /**
     * The conversation screen's status handler, which marks the message in the open list.
     */
    public Handler handler = BkavMessageActivity.statusHandler;
    public SafeboxDbHelper smsDatabase;

    @Override
    public void onReceive(Context context, Intent intent) {
        Message msg = handler.obtainMessage();
        long rowId = intent.getLongExtra("row_id", -1);
        int sessionId = intent.getIntExtra("session_id", -1);
        Bundle bundle = new Bundle();
        bundle.putLong("row_id", rowId);
        bundle.putInt("session_id", sessionId);
        msg.setData(bundle);
        // Only RESULT_OK (-1) and the four listed SmsManager errors are matched. Any other code
        // posts nothing and leaves arg1 at 0, which is the value then stored.
        switch (getResultCode()) {
            case -1:
                // sent
                msg.arg1 = 3;
                handler.sendMessage(msg);
                break;

            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            case SmsManager.RESULT_ERROR_NO_SERVICE:
            case SmsManager.RESULT_ERROR_NULL_PDU:
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                // sending failed
                msg.arg1 = 2;
                handler.sendMessage(msg);
                break;
        }

        // Example: row_id 12 with result -1 stores status 3 on row 12. A missing row_id arrives as
        // -1 and skips both the write and the backup.
        if (rowId > -1) {
            smsDatabase = SafeboxDbHelper.getInstance(context);

            if (smsDatabase != null) {
                smsDatabase.updateSmsStatus(rowId, msg.arg1);
            }

            BackupManager3.LocalBackupTask localTask = new BackupManager3.LocalBackupTask(context);
            localTask.execute(null, null, null);
        }
    }
}
