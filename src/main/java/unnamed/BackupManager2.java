package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Runs the contacts / SMS / call log backup (BackupRunnable, as the backup screen does, with the
 * saved choices) without a screen: the weekly backup and its retries, and the backup that a
 * remote anti-theft command asks for.
 */
public class BackupManager2 {
    public final Context context;
    // extras of the request (the anti-theft operation id), handed back in BACKUP_COMPLETE
    public final Bundle extras;

    public BackupManager2(Context context) {
        this(context, null);
    }

    public BackupManager2(Context context, Bundle extras) {
        this.context = context.getApplicationContext();
        this.extras = extras == null ? new Bundle() : extras;
    }

    /**
     * No result screen follows a backup run from here, so the in-progress flag is cleared again.
     */
    public final boolean runBackup() {
        try {
            BackupRunnable backup = new BackupRunnable(context, null);
            backup.run();
            return backup.succeeded;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            BackupUtils.backupInProgress = false;
        }
    }

    /**
     * The weekly backup. scheduled is true for the run of a new week, which starts a fresh count
     * of failed attempts; ConnectivityReceiver retries with false. A failure is recorded so that
     * the retry runs on the next connection.
     */
    public void performBackup(boolean scheduled) {
        BackupPreferences prefs = BackupPreferences.getInstance(context);
        if (scheduled) {
            prefs.setWeeklyFailCount(0);
        }
        prefs.setWeeklyBackupSuccess(runBackup());
    }

    /**
     * The remote backup; wipe marks a "backup then wipe" command. Announces the result with
     * a local com.braverex.backup.action.BACKUP_COMPLETE, which AntiTheftReceiver hands to
     * AntiTheftService (that wipes after a successful backup).
     */
    public void startBackup(boolean wipe) {
        boolean success = runBackup();
        Intent done = new Intent("com.braverex.backup.action.BACKUP_COMPLETE");
        done.putExtras(extras);
        done.putExtra("com.braverex.backup.extra.SUCCESS", success);
        done.putExtra("com.braverex.backup.extra.WIPE", wipe);
        LocalBroadcaster.getInstance(context).sendBroadcast(done);
    }
}
