package unnamed;

import android.content.Context;
import android.database.ContentObserver;

/**
 * Watches the phone's contacts: on a change the spam filter's cached contact names and numbers
 * are dropped, so that the next check reads them again.
 */
public class ContactObserver extends ContentObserver {
    public final Context context;

    public ContactObserver(Context context) {
        super(null);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        ContactFilter.contactNames = null;
        ContactFilter.contactPhones = null;
    }
}
