package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

/**
 * Enables the blacklist add icon of either spam fragment only while the number field has text.
 */
public class BlacklistTextWatcher implements TextWatcher {
    public final ImageView addIcon;

    public BlacklistTextWatcher(SpamSettingsFragment fragment) {
        this.addIcon = fragment.addBlacklistPhoneIcon;
    }

    public BlacklistTextWatcher(SpamCallFragment fragment) {
        this.addIcon = fragment.addBlacklistImage;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        addIcon.setEnabled(editable.length() > 0);
    }
}
