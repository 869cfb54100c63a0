package unnamed;

import android.widget.CompoundButton;

/**
 * Stores the cloud scan option of the scan settings page as cloudScanCheckBox.
 */
public class CloudScanCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ScanSettingsFragment fragment;

    public CloudScanCheckedListener(ScanSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.preferences == null) {
            fragment.preferences = AppPreferences.getInstance(fragment.getActivity().getApplicationContext());
        }
        fragment.preferences.putBoolean("cloudScanCheckBox", isChecked);
    }
}
