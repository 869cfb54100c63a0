package unnamed;

import android.content.Intent;
import android.provider.Settings;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * The notice that spam in chat (OTT) apps can be blocked: shown while the notification access
 * that this blocking needs is off, with a button that opens its settings.
 */
public class OttNotifyTask implements Runnable {
    public final BMSActivity activity;

    public OttNotifyTask(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (BmsUtils.isNotificationListenerEnabled(activity.getApplicationContext())) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.ott_notify_title),
                        activity.getString(R.string.ott_notify_content), 2);
                dialog.positiveButtonText = activity.getString(R.string.ok);
                dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    }

                    @Override
                    public void onCancel() {
                        // The notice comes back on a later start until its countdown ends.
                    }
                };
                dialog.show();
            }
        });
    }
}
