package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher implementation that updates the fragment based on text changes.
 * It stores the phone number being edited under "selected_number".
 */
public class SelectedNumberWatcher implements TextWatcher {

    /**
     * Fragment whose add icon and preferences this watcher updates; set once in the constructor.
     */
    public final SpamSettingsFragment host;

    /**
     * Constructor to initialize the watcher with a reference to its parent fragment.
     * @param fragment The fragment containing the UI elements to be updated.
     */
    public SelectedNumberWatcher(SpamSettingsFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // No operation needed here for this specific implementation
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // No operation needed here for this specific implementation
    }

    /**
     * Runs after every edit. Any non-empty text, even a single space, enables the add icon; only
     * empty text disables it.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Toggle the enabled state of the add button based on text presence
        if (editable.toString().length() > 0) {
            host.addWhitelistPhoneIcon.setEnabled(true);
        } else {
            host.addWhitelistPhoneIcon.setEnabled(false);
        }

        // Store the number without anything from the first "(" on
        if (!editable.toString().contains("(")) {
            host.spamPrefs.putString("selected_number", editable.toString());
        } else {
            // Keeps the text before the first "(", spaces included; e.g. "0123 (Home)" is stored
            // as "0123 ".
            String formattedNumber = editable.toString().substring(0, editable.toString().indexOf("("));
            host.spamPrefs.putString("selected_number", formattedNumber);
        }
    }
}
