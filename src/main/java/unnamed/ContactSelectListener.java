package unnamed;

import com.braverex.setting.GetContacts;

/**
 * Confirms or drops the number GetContacts picked; either way the screen closes and
 * GetContacts.selectedNumber holds the result.
 */
public class ContactSelectListener implements ConfirmDialog.ConfirmListener {
    public final GetContacts activity;

    public ContactSelectListener(GetContacts activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }

    @Override
    public void onCancel() {
        GetContacts.selectedNumber = "";
        activity.finish();
    }
}
