package unnamed;

import android.content.DialogInterface;

import com.braverex.support.active.PermissionAccessActivity;

/**
 * OK on the permission prompt asks for the runtime permissions still missing; the activity's
 * permission result then asks for the overlay and write-settings grants. With no runtime
 * permission missing, those two are asked for at once.
 */
public class PermissionDialogOkListener implements DialogInterface.OnClickListener {
    public final PermissionAccessActivity activity;

    public PermissionDialogOkListener(PermissionAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!activity.missingPermissions.isEmpty()) {
            PermissionUtils.requestPermissions(activity, activity.missingPermissions);
        } else {
            PermissionUtils.requestOverlayPermission(activity, 9191);
            PermissionUtils.requestWriteSettingsPermission(activity, 9191);
        }
    }
}
