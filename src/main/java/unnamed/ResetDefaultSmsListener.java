package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;

/**
 * Answer to "give the SMS role back" after a restore: yes opens the system prompt to make the
 * app that was the default before (old_default_sms_package) the default again.
 */
public class ResetDefaultSmsListener implements ConfirmDialog.ConfirmListener {
    public final Activity activity;

    public ResetDefaultSmsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                BackupPreferences.getInstance(activity).getString("old_default_sms_package", ""));
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onCancel() {
        // The app stays the default SMS app
    }
}
