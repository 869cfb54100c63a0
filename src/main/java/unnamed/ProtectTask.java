package unnamed;

import com.braverex.ui.activity.BMSActivity;

/**
 * On the first run with the separate antispam app installed, takes over its black list, white
 * list, keywords and time rules.
 */
public class ProtectTask implements Runnable {
    public final BMSActivity activity;

    public ProtectTask(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BMSActivity.importSpamListsFrom(activity, activity.getApplicationContext());
    }
}
