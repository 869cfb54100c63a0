package unnamed;

import android.Manifest;

import com.braverex.ui.activity.BMSActivity;

import java.util.ArrayList;

/**
 * Runs beside the location prompt: the location of the anti-theft also needs the runtime
 * location permissions, and those still missing are asked for on the screen.
 */
public class LocationPromptTask implements Runnable {
    public final BMSActivity activity;

    public LocationPromptTask(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final ArrayList<String> missing = new ArrayList<>();
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            missing.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (missing.isEmpty()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    PermissionUtils.requestPermissions(activity, missing);
                }
            }
        });
    }
}
