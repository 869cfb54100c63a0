package unnamed;

import android.content.Context;

/**
 * Brings the .bmm files that BMSBackupAgent sends from the files directory up to date with the
 * databases; callers then tell BackupManager that the data changed.
 */
public class AppDataSync {
    public static void sync(Context context) {
        BackupFiles.backupBlockList(context);
        BackupFiles.backupWhiteList(context);
        BackupFiles.backupWhiteOnlyList(context);
        BackupFiles.backupTrafficList(context);
        BackupFiles.backupSpamDiary(context);
        BackupFiles.backupReportSpam(context);
    }
}
