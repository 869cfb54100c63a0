/*
 * Returns a BackupRestoreBinder only for binds whose action is
 * "bms.main.intent.action.bindBackupRestoreService"; any other action gets null, which refuses the
 * bind.
 */
package com.braverex.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.BackupRestoreBinder;

public class BackupRestoreConfigRemoteService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        return action.equals("bms.main.intent.action.bindBackupRestoreService") ? new BackupRestoreBinder(this) : null;
    }
}
