package unnamed;

import com.braverex.ui.activity.BMSActivity;

/**
 * Each time the main screen comes back: recomputes the days left of the licence from the stored
 * end date and server time, which marks it expired once none are left.
 */
public class LaunchTask implements Runnable {
    public final BMSActivity activity;

    public LaunchTask(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BmsUtils.refreshLicenseState(activity.getApplicationContext());
    }
}
