/*
 * Registers eight app data files with the Android backup system and runs both backup and restore
 * while holding BackupFiles.LOCK, so copying never overlaps other code that takes the same lock;
 * restore also sets a flag in BmsUtils first.
 */
package com.braverex.config;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import unnamed.BackupFiles;
import unnamed.BmsUtils;

public class BMSBackupAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {
        String BMS_BACKUP_FILES = "com.braverex.bphone.bms_backup_files";
        // Only the files listed here are backed up, so a new data file must be added to this list
        // to be included.
        FileBackupHelper bmsBackupHelper = new FileBackupHelper(this, "bl.bmm", "wl.bmm",
                "wol.bmm", "sel.bmm", "tl.bmm", "ReportSpam.bmm", "SpamDiary_1.bmm", "options.bmm");
        // This key tags the helper's data in the backup set, so changing it would stop a restore
        // from matching data saved under the old key.
        addHelper(BMS_BACKUP_FILES, bmsBackupHelper);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                         ParcelFileDescriptor newState) throws IOException {
        // Holding BackupFiles.LOCK keeps code that also locks it from changing these files while
        // they are being copied.
        synchronized (BackupFiles.LOCK) {
            super.onBackup(oldState, data, newState);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode,
                          ParcelFileDescriptor newState) throws IOException {
        // The flag is set before the lock is taken, so it is already true while the files are
        // being replaced.
        BmsUtils.restoreRequested = true;
        synchronized (BackupFiles.LOCK) {
            super.onRestore(data, appVersionCode, newState);
        }
    }
}
