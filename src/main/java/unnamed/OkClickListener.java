package unnamed;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.braverex.support.active.PermissionAccessBphoneActivity;

import java.util.ArrayList;

/**
 * OK on the permission list: asks for the missing runtime permissions, or else opens the settings
 * screen of the first special access still missing, in the order the list shows them. The list
 * is rebuilt when the user comes back.
 */
public class OkClickListener implements View.OnClickListener {
    public final PermissionAccessBphoneActivity activity;

    public OkClickListener(PermissionAccessBphoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> missing = new ArrayList<>();
        if (!PermissionUtils.hasContactsPermissions(activity)) {
            missing.add(Manifest.permission.READ_CONTACTS);
            missing.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PermissionUtils.hasPermission(activity, Manifest.permission.READ_SMS)) {
            missing.add(Manifest.permission.READ_SMS);
        }
        if (!PermissionUtils.hasLocationPermissions(activity)) {
            missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
            missing.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!PermissionUtils.hasPhoneStatePermission(activity)) {
            missing.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!PermissionUtils.hasCameraPermission(activity)) {
            missing.add(Manifest.permission.CAMERA);
        }
        if (!PermissionUtils.hasStoragePermission(activity)) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!missing.isEmpty()) {
            PermissionUtils.requestPermissions(activity, missing);
            return;
        }
        String action = null;
        if (!BmsUtils.isNotificationListenerEnabled(activity)) {
            action = Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS;
        } else if (!BmsUtils.hasUsageStatsPermission(activity)) {
            action = Settings.ACTION_USAGE_ACCESS_SETTINGS;
        } else if (!PermissionUtils.canDrawOverlays(activity)) {
            PermissionUtils.requestOverlayPermission(activity, 9191);
        } else if (!PermissionUtils.canWriteSettings(activity)) {
            PermissionUtils.requestWriteSettingsPermission(activity, 9191);
        } else if (!BmsUtils.isAccessibilityServiceEnabled(activity)) {
            action = Settings.ACTION_ACCESSIBILITY_SETTINGS;
        }
        if (action != null) {
            activity.startActivity(new Intent(action));
        }
    }
}
