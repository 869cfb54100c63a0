package unnamed;

import android.app.backup.BackupManager;

import com.braverex.antispam.PrivateDiaryActivity;
import com.braverex.antispam.SpamDiaryActivity;

/**
 * Confirmation of "clear all" in the spam diary or the private diary: empties the diary table and
 * the list on screen, then rewrites the exported files off the UI thread.
 */
public class ClearLogsListener implements ConfirmDialog.ConfirmListener {
    public final SpamDiaryActivity spamDiary;
    public final PrivateDiaryActivity privateDiary;

    public ClearLogsListener(SpamDiaryActivity activity) {
        this.spamDiary = activity;
        this.privateDiary = null;
    }

    public ClearLogsListener(PrivateDiaryActivity activity) {
        this.spamDiary = null;
        this.privateDiary = activity;
    }

    @Override
    public void onConfirm() {
        if (spamDiary != null) {
            final SpamDiaryActivity activity = spamDiary;
            SpamDatabase.getInstance(activity).clear();
            activity.offset = 0;
            activity.adapter.clear();
            activity.adapter.notifyDataSetChanged();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BlockListSync.refreshCallLog(activity.getApplicationContext());
                    if (activity.config.isVendorPhoneBuild(false)) {
                        BackupFiles.backupSpamDiary(activity.getApplicationContext());
                        new BackupManager(activity.getApplicationContext()).dataChanged();
                    }
                }
            }).start();
        } else {
            final PrivateDiaryActivity activity = privateDiary;
            CallRecordDatabase.getInstance(activity).clear();
            activity.offset = 0;
            activity.adapter.clear();
            activity.adapter.notifyDataSetChanged();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BlockListSync.sync(activity.getApplicationContext());
                    ConfigFileManager.collectConfigFiles(activity.getApplicationContext());
                }
            }).start();
        }
    }

    @Override
    public void onCancel() {
    }
}
