package unnamed;

import android.content.Context;
import android.database.ContentObserver;

import com.braverex.core.BkavApplication;

/**
 * Watches the contacts of the private phone book app (bkav.bpb): on a change its numbers are
 * gathered into the white list again, as at start-up.
 */
public class ContactChangeObserver extends ContentObserver {
    public static ContactChangeObserver instance;

    public final Context context;

    public ContactChangeObserver(Context context) {
        super(null);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (PermissionUtils.hasStoragePermission(context)) {
            BkavApplication.collectContacts(context);
        }
    }
}
