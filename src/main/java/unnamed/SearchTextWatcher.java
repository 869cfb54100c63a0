package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.braverex.util.ui.ContactsActivity;

/**
 * Reloads the contact picker's list for each change of the search text.
 */
public class SearchTextWatcher implements TextWatcher {
    public final ContactsActivity activity;

    public SearchTextWatcher(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new LoadContactsTask();
        activity.loadTask.execute(null, null, null);
    }
}
