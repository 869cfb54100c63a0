package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Adds numbers to the private contacts after the user agreed (ContactPrivateActivity
 * .promptAddContacts): each number not stored yet goes in under its phone-book name, or under
 * itself when it has none.
 */
public class AddContactsTask extends AsyncTask<Void, Integer, Void> {

    public final Activity activity;
    public final ArrayList<String> numbers;
    public int addedCount;

    public AddContactsTask(Activity activity, ArrayList<String> numbers) {
        this.activity = activity;
        this.numbers = numbers;
    }

    @Override
    public Void doInBackground(Void... params) {
        ContactDatabase database = ContactDatabase.getInstance(activity);
        for (String raw : numbers) {
            try {
                String number = AppRefresher.normalizePhoneNumber(raw);
                if (database.findContact(activity, number) != null) {
                    continue;
                }
                String name = BmsUtils.getContactName(activity, number);
                if (name == null || name.isEmpty()) {
                    name = number;
                }
                if (database.insertContact(activity, new ContactInfo(name, number, 0L, 0L)) > -1) {
                    AppCompatDelegateImpl.j.d(activity, number);
                    addedCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        Toast.makeText(activity, activity.getString(addedCount > 0 ? StringIds2.contact_add_success
                : StringIds2.contact_exist), Toast.LENGTH_LONG).show();
        new BackupManager3.LocalBackupTask(activity).execute((Void) null);
    }
}
