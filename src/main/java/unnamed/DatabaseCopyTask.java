package unnamed;

import com.braverex.ui.activity.BMSActivity;

/**
 * Retries the copy of the bundled virus database on a start after an earlier copy failed
 * (changedatalocation still -1).
 */
public class DatabaseCopyTask implements Runnable {
    public final BMSActivity activity;

    public DatabaseCopyTask(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.copyBundledDatabase();
    }
}
