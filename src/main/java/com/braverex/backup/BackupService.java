package com.braverex.backup;

import android.app.IntentService;
import android.content.Intent;

import unnamed.BackupManager2;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class BackupService extends IntentService {

    public BackupService() {
        super("BackupService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The intent can be null when the system restarts the service; there is nothing to do
        // then.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        BackupManager2 backupManager = new BackupManager2(getApplicationContext(), intent.getExtras());
        // BACKUP passes false and BACKUP_WIPE passes true. Any other action builds the manager and
        // starts nothing.
        if ("com.braverex.backup.action.BACKUP".equals(action)) {
            backupManager.startBackup(false);
        } else if ("com.braverex.backup.action.BACKUP_WIPE".equals(action)) {
            backupManager.startBackup(true);
        }
    }

}
