package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility class for managing AppOps permissions at a system level.
 * This class uses reflection to access hidden APIs for checking and setting
 * the mode of app operation 15.
 */
public class AppOpsUtil {

    public static final Uri SMS_URI = Uri.parse("content://sms");

    public static boolean enabled = true;

    /**
     * Checks the current mode of app operation 15 using reflection.
     * @param context The context used to access system services.
     * @param uid The UID of the application.
     * @param packageName The package name of the application.
     * @return The mode returned by the AppOpsManager, or null if an error occurs.
     */
    public static Object checkAppOp(Context context, int uid, String packageName) {
        Object result;
        try {
            // checkOp(int, int, String) is found by reflection; a missing method or an exception
            // thrown inside it is logged and gives null.
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
            Method checkOp = appOpsManager.getClass().getMethod(
                    "checkOp",
                    new Class[]{Integer.TYPE, Integer.TYPE, String.class}
            );
            // The result is the boxed mode; callers must handle null before unboxing.
            result = checkOp.invoke(appOpsManager, new Object[]{15, Integer.valueOf(uid), packageName});
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Sets the mode for app operation 15 using reflection.
     * @param context The context used to access system services.
     * @param uid The UID of the application.
     * @param packageName The package name of the application.
     * @param mode The mode to set.
     * @return True if the operation was successful, false otherwise.
     */
    public static boolean setAppOpMode(Context context, int uid, String packageName, int mode) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
            // Needs the signature (int, int, String, int); if it is absent, getMethod throws and
            // false is returned.
            Method setMode = appOpsManager.getClass().getMethod(
                    "setMode",
                    new Class[]{Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE}
            );
            setMode.invoke(appOpsManager, new Object[]{15, Integer.valueOf(uid), packageName, Integer.valueOf(mode)});
            return true;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Retrieves the UID for a given package name.
     * @param context The application context.
     * @param packageName The package name.
     * @return The application's UID, or -1 when the package is not installed.
     */
    public static int getAppUid(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
