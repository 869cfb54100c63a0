package unnamed;

import android.app.backup.BackupManager;
import android.content.Context;

/**
 * Runs after the server's spam rules were written to the database: reloads the call filter's
 * black list, rewrites the exported block lists and config files from it and tells the backup
 * service that app data changed.
 */
public class SpamLawRefreshTask implements Runnable {
    public final Context context;

    public SpamLawRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            new ContactFilter().loadBlackList2(context);
            BkavUtils.exportWordList(context);
            BlockListSync.syncBlackList(context);
            ConfigFileManager.collectConfigFiles(context);
            new BackupManager(context).dataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
