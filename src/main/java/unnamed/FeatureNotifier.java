package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Tells the user what an update brought, and holds the view the app lays over other apps during a
 * call (CallReceiver removes it when the call ends).
 */
public class FeatureNotifier {
    public static final int NOTIFICATION_ID = 1413;

    public static View overlayView;

    /** Posts the new-feature notification of the installed version; a tap opens the main screen. */
    public static void notifyNewFeature(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.putString("FEATURE_NOTIFIED_VERSION", context.getString(R.string.versionC));
        Intent intent = new Intent(context, BMSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationBuilder builder = new NotificationBuilder(context, "bms_notification_channel_01");
        builder.setContentTitle(context.getString(R.string.new_feature_title));
        builder.setContentText(context.getString(R.string.NEW_FEATURE_CONTENT));
        builder.notification.icon = DrawableIds.ic_notify_small;
        builder.contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        BmsUtils.createDefaultChannel(context);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * From the periodic network work: an update that was installed while the main screen has not
     * been opened since (the stored Version is older than this one) gets its notification, once.
     */
    public static void notifyFeatures(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        String installed = context.getString(R.string.versionC);
        String seen = prefs.getVersion("0.0.0.0");
        if (!seen.equals("0.0.0.0") && BmsUtils.compareVersions(installed, seen) > 0
                && !installed.equals(prefs.getString("FEATURE_NOTIFIED_VERSION", ""))) {
            notifyNewFeature(context);
        }
    }
}
