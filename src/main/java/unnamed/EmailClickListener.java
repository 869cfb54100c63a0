package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import bms.main.R;

/**
 * Starts a mail to the support address shown in the settings.
 */
public class EmailClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public EmailClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String address = fragment.getString(R.string.support_email_content);
        fragment.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }
}
