/*
 * Checks and requests the runtime permissions and special settings access the app depends on, and
 * reminds the user when they are missing. Single-permission checks go through hasPermission, which
 * treats every API level below 23 as granted. hasAllPermissions combines them with write-settings
 * and overlay access, and optionally with three service checks. The two reminder methods keep
 * their throttling state in AppPreferences, one as a counter and one as a timestamp, and both end
 * in the same notification, which opens a permission screen. startPermissionScreen launches the
 * permission activities when anything is missing.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.braverex.support.active.PermissionAccessActivity;
import com.braverex.support.active.PermissionAccessBphoneActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PermissionUtils {
    static {
        String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    }

    /**
     * Does nothing for a null or empty list, or below API 23. Otherwise it asks for all listed
     * permissions at once under request code 9191, the same code startPermissionScreen uses for
     * its result.
     */
    public static void requestPermissions(Activity activity, ArrayList<String> acquirePermissionList) {
        if (acquirePermissionList != null && acquirePermissionList.size() != 0) {
            String[] strings =  acquirePermissionList.toArray(new String[acquirePermissionList.size()]);
            if (Build.VERSION.SDK_INT >= 23) {
                activity.requestPermissions(strings, 9191);
            }
        }
    }

    /**
     * Opens the system write-settings screen for this package only while access is still missing.
     * canWriteSettings reports true below API 23, so nothing opens there, and the outcome arrives
     * in onActivityResult under requestCode.
     */
    public static void requestWriteSettingsPermission(Activity activity, int requestCode) {
        if (!canWriteSettings(activity)) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(activity.getPackageName()).toString()));
            intent.setFlags(268468224);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static boolean hasLocationPermissions(Context context) {
        // From API 29 on, background location is also required, so an app holding only fine and
        // coarse location reports false there.
        if (Build.VERSION.SDK_INT >= 29) {
            return hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") && hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") && hasPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION");
        } else {
            return hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") && hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        }
    }

    public static boolean hasPhoneStatePermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return hasPermission(context, "android.permission.READ_PHONE_STATE");
        }
        return true;
    }

    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return true;
    }

    // Invokes the hidden grantDefaultPermissionsToBMS method of the package manager, if present.
    public static void grantDefaultPermissions(Context context) {
        // Class.forName on the runtime class name yields the concrete implementation class, and
        // getDeclaredMethod searches only that class, not its superclasses.
        PackageManager pm = context.getPackageManager();
        // Each caught failure is swallowed, so callers get no signal whether the grant ran.
        try {
            Class<?> cls = Class.forName(pm.getClass().getName());
            Method declaredMethod = cls.getDeclaredMethod("grantDefaultPermissionsToBMS");
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(pm);
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        }
    }

    public static void showActivePermissionNotification(Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        // Logs only when both the general log setting and the SMS log setting are on.
        if (preferences.isBuildLog(Boolean.valueOf(false)) && preferences.isBuildSmsLog(Boolean.valueOf(false))) {
            BmsUtils.writeLog("LOG::PermissionUtils::showNotifyActivePermissionSpam()");
        }
        String string = context.getString(StringIds.allow_permission_notification);
        Intent intent = new Intent();
        // The vendor-phone build opens its own permission activity, while other builds load the
        // main activity class by name; if that lookup fails, the intent keeps no target class.
        if (preferences.isVendorPhoneBuild(Boolean.valueOf(false))) {
            intent.setClass(context, PermissionAccessBphoneActivity.class);
        } else {
            try {
                intent.setClass(context, Class.forName("com.braverex.ui.activity.BMSActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        intent.setFlags(268468224);
        // Request code 0 with an equal intent means repeated calls map to the same PendingIntent
        // instead of creating a new one each time.
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        NotificationBuilder builder = new NotificationBuilder(context, null);
        builder.setContentTitle(context.getString(StringIds.title));
        builder.setFlag(16, true);
        builder.notification.icon = DrawableIds.ic_notify_small;
        builder.contentIntent = activity;
        builder.setSound(defaultUri);
        builder.channelId = "bms_notification_channel_01";
        Notification build = builder.build();
        // The channel helper is called after the build and before posting, for the channel id set
        // on the builder above.
        BmsUtils.createDefaultChannel(context);

        RemoteViews contentView;
        // The vendor-phone build gets its own layout, and all other builds use the standard notify
        // layout.
        if (preferences.isVendorPhoneBuild(Boolean.valueOf(false))) {
            contentView = new RemoteViews(context.getPackageName(), LayoutIds.notify_bphone);
        } else if (Build.VERSION.SDK_INT >= 14) {
            contentView = new RemoteViews(context.getPackageName(), LayoutIds.notify);
        }else
        contentView = new RemoteViews(context.getPackageName(), LayoutIds.notify);
        contentView.setImageViewResource(ViewIds.imagenotify, DrawableIds.icon_bms_notify);
        contentView.setTextViewText(ViewIds.texttitnotify, context.getString(StringIds.title));
        contentView.setTextViewText(ViewIds.textnotify, string);
        // The custom view replaces the content view that build() produced. Posting under the fixed
        // id 1991 makes each call replace the previous reminder instead of adding another.
        build.contentView = contentView;
        ((NotificationManager) context.getSystemService("notification")).notify(1991, build);
    }

    public static boolean checkSmsPermissionReminder(Context context, boolean isSpamSms) {
        boolean isBphone = AppPreferences.getInstance(context).isVendorPhoneBuild(Boolean.valueOf(false));
        // True below API 23; from 23 on, true only when both the phone-state and contacts
        // permissions are held. Only these two are checked here, not the full set in
        // hasAllPermissions.
        boolean hasAllPermission = Build.VERSION.SDK_INT >= 23 && (!hasPhoneStatePermission(context) || !hasContactsPermissions(context)) ? false : true;
        if (!hasAllPermission) {
            // The reminder runs only when isSpamSms matches the vendor-phone flag: a vendor build
            // reminds on the spam path, and other builds remind on the non-spam path.
            if ((isBphone && isSpamSms) || (!isBphone && !isSpamSms)) {
                // Notify on the first check, then again every sixth check
                int countNotPermission = AppPreferences.getInstance(context).getInt("COUNT_SMS_CHECK_NOT_PERMISSION", 0);
                if (countNotPermission == 0) {
                    showActivePermissionNotification(context);
                }
                countNotPermission++;
                // Trace: a stored 0 notifies and stores 1; a stored 5 becomes 6 and wraps to 0, so
                // the next call notifies again. The first, seventh and thirteenth calls therefore
                // notify.
                if (countNotPermission > 5) {
                    countNotPermission = 0;
                }
                AppPreferences.getInstance(context).putInt("COUNT_SMS_CHECK_NOT_PERMISSION", countNotPermission);
            }
        }
        // Returned whether or not a notification was shown, so callers can use it as the
        // permission result.
        return hasAllPermission;
    }

    public static void requestOverlayPermission(Activity activity, int requestCode) {
        if (!canDrawOverlays(activity)) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(StringUtils.newBuilder("package:").append(activity.getPackageName()).toString()));
            intent.setFlags(268468224);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static boolean hasContactsPermissions(Context context) {
        // && binds tighter than ||, so this is true below API 23 and otherwise only when both read
        // and write contacts are granted.
        if (Build.VERSION.SDK_INT < 23 || hasPermission(context, "android.permission.READ_CONTACTS") && hasPermission(context, "android.permission.WRITE_CONTACTS")) {
            return true;
        }
        return false;
    }

    // Shows the reminder at most once a day while permissions are missing
    public static void checkPermissionReminderTime(Context context, boolean isSpamSms) {
        long permissionReminderTime = AppPreferences.getInstance(context).getLong("TIME_CHECK_NOT_PERMISSION", 0);
        // The very first call only records the current time, so no reminder can appear before a
        // day has passed.
        if (permissionReminderTime == 0) {
            AppPreferences.getInstance(context).putLong("TIME_CHECK_NOT_PERMISSION", System.currentTimeMillis());
        } else if (System.currentTimeMillis() - permissionReminderTime > 86400000 && !hasAllPermissions(context, isSpamSms)) {
            showActivePermissionNotification(context);
            AppPreferences.getInstance(context).putLong("TIME_CHECK_NOT_PERMISSION", System.currentTimeMillis());
        }
    }

    public static boolean hasCameraPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return hasPermission(context, "android.permission.CAMERA");
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permissions) {
        // Below API 23, every permission counts as granted; from 23 on, 0 is
        // PackageManager.PERMISSION_GRANTED.
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(permissions) == 0;
    }

    public static boolean hasAllPermissions(Context context, boolean isSpamSms) {
        // && binds tighter than ||, so this is true at once below API 23. From 23 on, all five
        // permission groups must pass.
        boolean hasAllPermissions = Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= 23 && hasLocationPermissions(context) && hasPhoneStatePermission(context) && hasStoragePermission(context) && hasCameraPermission(context) && hasContactsPermissions(context);
        // Write-settings and overlay access are checked on every API level, though both report
        // true below 23.
        hasAllPermissions = hasAllPermissions && canWriteSettings(context) && canDrawOverlays(context);
        if (hasAllPermissions) {
            // The spam flag adds three more requirements: the notification listener, usage stats
            // access, and an enabled accessibility service.
            if (isSpamSms) {
                return BmsUtils.isNotificationListenerEnabled(context) && BmsUtils.hasUsageStatsPermission(context) && BmsUtils.isAccessibilityServiceEnabled(context);
            }
            return true;
        }
        return hasAllPermissions;
    }

    /**
     * Returns true when nothing is missing and launches nothing; otherwise it opens a permission
     * activity and returns false. isBphone is passed as the second argument of hasAllPermissions,
     * so it also decides whether the three extra service checks apply.
     */
    public static boolean startPermissionScreen(Activity activity, boolean isBphone, int is_deny_goto_back) {
        if (!hasAllPermissions(activity, isBphone)) {
            Intent intent;
            // With is_deny_goto_back equal to 1, the screen is started for a result under 9191 so
            // the caller hears back; any other value starts it without a result. The flag is
            // forwarded as an extra either way.
            if (isBphone) {
                intent = new Intent(activity, PermissionAccessBphoneActivity.class);
                intent.putExtra("is_deny_goto_back", is_deny_goto_back);
                if (is_deny_goto_back == 1) {
                    activity.startActivityForResult(intent, 9191);
                } else {
                    activity.startActivity(intent);
                }
            } else {
                intent = new Intent(activity, PermissionAccessActivity.class);
                intent.putExtra("is_deny_goto_back", is_deny_goto_back);
                if (is_deny_goto_back == 1) {
                    activity.startActivityForResult(intent, 9191);
                } else {
                    activity.startActivity(intent);
                }
            }
            return false;
        }
        return true;
    }
}
