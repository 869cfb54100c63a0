package unnamed;

import android.view.View;

import com.braverex.util.ui.ContactsActivity;

/**
 * The add button of the contact picker: returns the ticked contacts.
 */
public class AddClickListener implements View.OnClickListener {
    public final ContactsActivity activity;

    public AddClickListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnSelectedContacts();
    }
}
