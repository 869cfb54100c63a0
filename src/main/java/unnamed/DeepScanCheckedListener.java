package unnamed;

import android.widget.CompoundButton;

/**
 * Stores the deep scan option of the scan settings page as deepScanCheckBox.
 */
public class DeepScanCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ScanSettingsFragment fragment;

    public DeepScanCheckedListener(ScanSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.preferences == null) {
            fragment.preferences = AppPreferences.getInstance(fragment.getActivity().getApplicationContext());
        }
        fragment.preferences.putBoolean("deepScanCheckBox", isChecked);
    }
}
