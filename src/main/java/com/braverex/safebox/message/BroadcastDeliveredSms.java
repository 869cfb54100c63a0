/*
 * Receives the delivery report for a sent SMS and maps its result code to a status: 4 for
 * delivered, 2 for failed. The status is posted with row_id and session_id to the conversation
 * screen's handler. When a row_id is present, it is also stored on that row and a local backup
 * task starts.
 */
package com.braverex.safebox.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import unnamed.BackupManager3;
import unnamed.SafeboxDbHelper;

public class BroadcastDeliveredSms extends BroadcastReceiver {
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

        // Example: result -1 (Activity.RESULT_OK) posts arg1 4 and stores 4 for the row. Any other
        // unmatched code posts nothing and stores 0, since an obtained Message starts with arg1 at
        // 0.
        switch (getResultCode()) {
            case -1:
                // delivered
                msg.arg1 = 4;
                handler.sendMessage(msg);
                break;

            case Activity.RESULT_CANCELED:
                // delivery failed
                msg.arg1 = 2;
                handler.sendMessage(msg);
                break;
        }

        // -1 is the default when the broadcast carries no row_id, so such reports update the open
        // screen only, with no database write or backup.
        if (rowId > -1) {
            smsDatabase = SafeboxDbHelper.getInstance(context);
            if (smsDatabase != null && rowId > -1) {
                smsDatabase.updateSmsStatus(rowId, msg.arg1);
            }
            BackupManager3.LocalBackupTask localTask = new BackupManager3.LocalBackupTask(context);
            localTask.execute(null, null, null);
        }
    }
}
