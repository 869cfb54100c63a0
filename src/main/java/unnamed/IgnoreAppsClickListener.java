package unnamed;

import android.content.Intent;
import android.view.View;

import com.braverex.antivirus.IgnoreAppsList;

/**
 * The ignore-list button of the scan settings page opens the ignore list.
 */
public class IgnoreAppsClickListener implements View.OnClickListener {
    public final ScanSettingsFragment fragment;

    public IgnoreAppsClickListener(ScanSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), IgnoreAppsList.class));
    }
}
