package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A tap on the main screen's ad banner: opens the ad's address and marks the banner clicked, so
 * that it is not shown again.
 */
public class AdBannerClickListener implements View.OnClickListener {
    public final AdManager adManager;
    public final AppPreferences preferences;

    public AdBannerClickListener(AdManager adManager, AppPreferences preferences) {
        this.adManager = adManager;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        preferences.putBoolean("ad_banner_is_clicked", true);
        view.setVisibility(View.GONE);
        String url = preferences.getString("ad_banner_url", "");
        if (url.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adManager.context.startActivity(intent);
        }
    }
}
