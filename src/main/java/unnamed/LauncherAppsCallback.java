package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import com.braverex.receiver.PackageReceiver;

/**
 * From API 26 the package broadcasts no longer reach PackageReceiver from the manifest, so
 * AutoProtect listens here and hands each install, update and removal to PackageReceiver under its
 * own actions (bms.intent.action.PACKAGE_ADDED / PACKAGE_REMOVED). An update comes as a change of
 * the package and goes as PACKAGE_ADDED too, as the system's own update broadcast does;
 * PackageReceiver tells the two apart by the install and update times.
 */
public class LauncherAppsCallback extends LauncherApps.Callback {
    public final Context context;

    public LauncherAppsCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void send(String action, String packageName) {
        Intent intent = new Intent(action);
        intent.setClass(context, PackageReceiver.class);
        intent.putExtra("extra_package_name", packageName);
        context.sendBroadcast(intent);
    }

    @Override
    public void onPackageAdded(String packageName, UserHandle user) {
        send("bms.intent.action.PACKAGE_ADDED", packageName);
    }

    @Override
    public void onPackageChanged(String packageName, UserHandle user) {
        send("bms.intent.action.PACKAGE_ADDED", packageName);
    }

    @Override
    public void onPackageRemoved(String packageName, UserHandle user) {
        send("bms.intent.action.PACKAGE_REMOVED", packageName);
    }

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
        // Apps on removable storage coming back are neither installed nor updated.
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
        // Nor are apps whose storage is removed uninstalled.
    }
}
