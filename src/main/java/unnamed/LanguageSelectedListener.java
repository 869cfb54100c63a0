package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * A new language picked in the settings is stored under "language", applied to the resources,
 * and the screen is rebuilt so every text is read again. Selections while suppressed, and the
 * one the spinner reports for the stored language, change nothing.
 */
public class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SettingsFragment fragment;

    public LanguageSelectedListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.suppressLanguageSelection || position == fragment.settings.getLanguage(0)
                || fragment.getActivity() == null) {
            return;
        }
        fragment.settings.putInt("language", position);
        fragment.suppressLanguageSelection = true;
        BmsUtils.applyLanguageLocale(fragment.getActivity());
        fragment.getActivity().recreate();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
