package unnamed;

import com.braverex.safebox.contact.ContactPrivateActivity;

import java.util.ArrayList;

/**
 * Answer to "these numbers were added to the private contacts": on OK, their calls and messages
 * still in the phone move into the safebox (ContactTaskManager's CallLogImportTask).
 */
public class ContactAddConfirmListener implements ConfirmDialog.ConfirmListener {

    public final ArrayList<String> phoneNumbers;

    public ContactAddConfirmListener(ArrayList<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public void onConfirm() {
        ContactTaskManager.getInstance(ContactPrivateActivity.appContext)
                .startCallLogImport(ContactPrivateActivity.appContext, phoneNumbers, null).execute();
    }

    @Override
    public void onCancel() {
    }
}
