package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the add-word icon only while the word field has text.
 */
public class WordTextWatcher implements TextWatcher {
    public final SpamSettingsFragment host;

    public WordTextWatcher(SpamSettingsFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        host.addWordIcon.setEnabled(editable.length() > 0);
    }
}
