package unnamed;

import android.content.Context;

import androidx.work.Configuration;

/**
 * Gives the app's WorkManager, initialising androidx.work first when its start-up provider has
 * not done so.
 */
public class WorkManagerFactory {

    public static synchronized WorkManager getWorkManager(Context context) {
        androidx.work.WorkManager workManager;
        try {
            workManager = androidx.work.WorkManager.getInstance(context);
        } catch (IllegalStateException notInitialised) {
            androidx.work.WorkManager.initialize(context.getApplicationContext(),
                    new Configuration.Builder().build());
            workManager = androidx.work.WorkManager.getInstance(context);
        }
        return new WorkManager(workManager);
    }
}
