package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.CallLog;

/**
 * Watches the phone's call log: the calls of a private (safe box) contact are moved into the safe
 * box's call log. Changes the app makes itself are flagged with add_delete_call_log_from_app and
 * left alone.
 */
public class CallLogObserver extends ContentObserver {
    public final Context context;

    public CallLogObserver(Context context) {
        // No handler: onChange runs on a binder thread, so the stores may be queried there.
        super(null);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onChange(boolean selfChange) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        if (prefs.getBoolean("add_delete_call_log_from_app", false)) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DATE + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String number = AppRefresher.normalizePhoneNumber(cursor.getString(0));
            if (number == null || number.length() == 0
                    || ContactDatabase.getInstance(context).findContact(context, number) == null) {
                return;
            }
            prefs.putBoolean("add_delete_call_log_from_app", true);
            try {
                AppCompatDelegateImpl.j.f(context, number);
            } finally {
                prefs.putBoolean("add_delete_call_log_from_app", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
