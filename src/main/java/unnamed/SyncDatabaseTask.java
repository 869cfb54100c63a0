package unnamed;

import android.content.Context;

import com.braverex.ui.activity.BMSActivity;

import java.io.File;

/**
 * Brings size_data in line with the virus database in the files folder, and copies the bundled
 * database again when the one there holds fewer than 1000 signatures or is missing.
 */
public class SyncDatabaseTask implements Runnable {
    public final BMSActivity activity;

    public SyncDatabaseTask(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Context context = activity.getApplicationContext();
        if (!new File(context.getFilesDir(), "bmbsvrdb").exists()) {
            activity.copyBundledDatabase();
            return;
        }
        DatabaseAdapter adapter = new DatabaseAdapter(context).openInFilesDir(context);
        long count = adapter.countVirus();
        adapter.close();
        if (count < 1000L) {
            activity.copyBundledDatabase();
        } else {
            AppPreferences.getInstance(context).putLong("size_data", count);
        }
    }
}
