package unnamed;

import android.content.Context;

import com.braverex.ui.activity.BMSActivity;

/**
 * Asks the account server again whether the registered number is a known account; the answer
 * sets checkExistUserSuccess (cleared just before this runs), or flags an account conflict.
 */
public class NetworkLoginTask implements Runnable {
    public final BMSActivity activity;

    public NetworkLoginTask(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Context context = activity.getApplicationContext();
        if (AppPreferences.getInstance(context).getAccountLocation(0) == 3) {
            BmsUtils.checkAccountStatusAtLocation3(context);
        } else {
            BmsUtils.checkAccountStatus(context);
        }
    }
}
