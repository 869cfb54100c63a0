package unnamed;

import android.widget.CompoundButton;

/**
 * Stores the auto-protect (scan of new and updated apps) option of the scan settings page as autoProtectCheckBox.
 */
public class AutoProtectCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ScanSettingsFragment fragment;

    public AutoProtectCheckedListener(ScanSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.preferences == null) {
            fragment.preferences = AppPreferences.getInstance(fragment.getActivity().getApplicationContext());
        }
        fragment.preferences.putBoolean("autoProtectCheckBox", isChecked);
    }
}
