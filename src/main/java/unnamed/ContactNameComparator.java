package unnamed;

import com.braverex.safebox.contact.ContactPrivateActivity;

import java.util.Comparator;

/**
 * Private contacts by name, ignoring case.
 */
public class ContactNameComparator implements Comparator<ContactItem> {

    public final ContactPrivateActivity.LoadContactsTask task;

    public ContactNameComparator(ContactPrivateActivity.LoadContactsTask task) {
        this.task = task;
    }

    @Override
    public int compare(ContactItem a, ContactItem b) {
        return String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name));
    }
}
