package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;

import com.braverex.safebox.message.SmsPrivateActivity;

/**
 * OK of "set your SMS app as default again" after private messages were restored: asks the system
 * to give the default SMS role back to the app saved under "default_sms".
 */
public class DefaultSmsPromptListener implements View.OnClickListener {

    public final SmsPrivateActivity.RestoreTask task;
    public final AppPrefs prefs;
    public final Dialog dialog;

    public DefaultSmsPromptListener(SmsPrivateActivity.RestoreTask task, AppPrefs prefs, Dialog dialog) {
        this.task = task;
        this.prefs = prefs;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        String previous = prefs.getString("default_sms", "");
        if (previous.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, previous);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }
}
