package unnamed;

import android.widget.CompoundButton;

/**
 * Stores the smart scan option of the scan settings page as smartScanCheckBox.
 */
public class SmartScanCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ScanSettingsFragment fragment;

    public SmartScanCheckedListener(ScanSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.preferences == null) {
            fragment.preferences = AppPreferences.getInstance(fragment.getActivity().getApplicationContext());
        }
        fragment.preferences.putBoolean("smartScanCheckBox", isChecked);
    }
}
