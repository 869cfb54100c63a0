package unnamed;

import android.text.Editable;

/**
 * SpamCallFragment's counterpart of SelectedNumberWatcher: enables the whitelist add icon while
 * the field has text and keeps the number typed so far, without any "(name)" part, under
 * "selected_number".
 */
public class WhitelistTextWatcher extends BlacklistTextWatcher {
    public final SpamCallFragment host;

    public WhitelistTextWatcher(SpamCallFragment fragment) {
        super(fragment.addWhitelistImage);
        this.host = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        String text = editable.toString();
        int bracket = text.indexOf('(');
        host.spamPrefs.putString("selected_number", bracket < 0 ? text : text.substring(0, bracket));
    }
}
