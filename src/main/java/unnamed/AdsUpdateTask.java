package unnamed;

import android.content.Context;

/**
 * Daily refresh of the home page banner from the ads server.
 */
public class AdsUpdateTask implements Runnable {
    public final Context context;

    public AdsUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            new AdManager(context).fetchAds(1);
            AppPreferences.getInstance(context).setAdsDataUpdateTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AdsUpdater.isUpdating = false;
        }
    }
}
