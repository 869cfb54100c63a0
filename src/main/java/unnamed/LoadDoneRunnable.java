package unnamed;

import com.braverex.util.ui.ContactsActivity;

/**
 * Run on the UI thread when the contact picker has loaded its list: the list is redrawn and the
 * finished task let go.
 */
public class LoadDoneRunnable implements Runnable {
    public final ContactsActivity activity;

    public LoadDoneRunnable(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
        activity.loadTask = null;
    }
}
