package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Dials the support number shown in the settings.
 */
public class PhoneClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public PhoneClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + fragment.supportPhoneNumber)));
    }
}
