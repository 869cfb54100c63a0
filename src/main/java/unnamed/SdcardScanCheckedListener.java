package unnamed;

import android.widget.CompoundButton;

/**
 * Stores the storage scan (read by AppPreferences.isSdcardScanChecked) option of the scan settings page as sdcardScanCheckBox.
 */
public class SdcardScanCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ScanSettingsFragment fragment;

    public SdcardScanCheckedListener(ScanSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.preferences == null) {
            fragment.preferences = AppPreferences.getInstance(fragment.getActivity().getApplicationContext());
        }
        fragment.preferences.putBoolean("sdcardScanCheckBox", isChecked);
    }
}
