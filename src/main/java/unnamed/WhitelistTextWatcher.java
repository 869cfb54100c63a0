package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * SpamCallFragment's counterpart of SelectedNumberWatcher: enables the whitelist add icon while
 * the field has text and keeps the number typed so far, without any "(name)" part, under
 * "selected_number".
 */
public class WhitelistTextWatcher implements TextWatcher {
    public final SpamCallFragment host;

    public WhitelistTextWatcher(SpamCallFragment fragment) {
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
        String text = editable.toString();
        host.addWhitelistImage.setEnabled(text.length() > 0);
        int bracket = text.indexOf('(');
        host.spamPrefs.putString("selected_number", bracket < 0 ? text : text.substring(0, bracket));
    }
}
