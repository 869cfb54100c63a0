package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import bms.main.R;

/**
 * Opens the support web site shown in the settings.
 */
public class WebClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public WebClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String site = fragment.getString(R.string.support_web_content);
        if (!site.startsWith("http")) {
            site = "http://" + site;
        }
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(site)));
    }
}
