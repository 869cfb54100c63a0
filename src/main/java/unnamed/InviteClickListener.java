package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The invite line of the licence panel opens the messenger offer for this account's number, as
 * the licence-expired screen does.
 */
public class InviteClickListener implements View.OnClickListener {
    public final LicenseFragment fragment;

    public InviteClickListener(LicenseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://messenger.example/bms?tk="
                + fragment.settings.getString("HavePhoneNumber", "")));
        fragment.startActivity(intent);
    }
}
