package unnamed;

import com.braverex.ui.activity.BMSActivity;

/**
 * After an update: the new package carries a newer bundled virus database, which replaces the
 * copy in the files folder.
 */
public class NewVersionTask implements Runnable {
    public final BMSActivity activity;

    public NewVersionTask(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.copyBundledDatabase();
    }
}
