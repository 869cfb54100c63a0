package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the phone's SMS store: a new message from a private (safe box) contact is moved into
 * the safe box. Changes the app makes itself are flagged with add_delete_sms_from_app and left
 * alone.
 */
public class SmsObserver extends ContentObserver {
    public final Context context;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (AppPrefs.getInstance(context).getBoolean("add_delete_sms_from_app", false)) {
            return;
        }
        // The store is queried off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SmsHelper.checkLatestSms(context);
            }
        }).start();
    }
}
