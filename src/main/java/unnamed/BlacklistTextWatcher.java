package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

/**
 * Enables an add icon only while its field has text: the blacklist add icon of either spam
 * fragment here, the add-word and whitelist icons in the subclasses.
 */
public class BlacklistTextWatcher implements TextWatcher {
    public final ImageView addIcon;

    public BlacklistTextWatcher(ImageView addIcon) {
        this.addIcon = addIcon;
    }

    public BlacklistTextWatcher(SpamSettingsFragment fragment) {
        this(fragment.addBlacklistPhoneIcon);
    }

    public BlacklistTextWatcher(SpamCallFragment fragment) {
        this(fragment.addBlacklistImage);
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
