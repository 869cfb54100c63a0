package unnamed;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.braverex.bms.disturbblock.notification.ui.NotificationsListActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Blocks a disturbing notification: stores it in notification_block (shown later by
 * NotificationsListActivity, which also gets what a tap on it opened), removes it from the status
 * bar and updates the summary notification and the open list.
 */
public class AntiSpamTask implements Runnable {
    public final StatusBarNotification sbn;
    public final Context context;
    public final NotificationListenerService listener;

    public AntiSpamTask(StatusBarNotification sbn, Context context,
            NotificationListenerService listener) {
        this.sbn = sbn;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Bundle extras = sbn.getNotification().extras;
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            ContentValues values = new ContentValues();
            values.put("notification_title", title == null ? "" : title.toString());
            values.put("notification_content", text == null ? "" : text.toString());
            values.put("notification_package", sbn.getPackageName());
            values.put("notification_time", sbn.getPostTime());
            values.put("notification_id", sbn.getId());
            values.put("notification_icon", iconBytes());

            DisturbBlockDatabase db = DisturbBlockDatabase.getInstance(context);
            db.openDatabase();
            long rowId = DisturbBlockDatabase.database.insert("notification_block", null, values);
            // What the notification opened, for a tap on its row in the list
            if (sbn.getNotification().contentIntent != null) {
                if (NotificationsListActivity.pendingIntents == null) {
                    NotificationsListActivity.pendingIntents = new HashMap<>();
                }
                NotificationsListActivity.pendingIntents.put(rowId, sbn.getNotification().contentIntent);
            }

            listener.cancelNotification(sbn.getKey());
            AppCompatDelegateImpl.j.a(context, db);
            LocalBroadcaster.getInstance(context).sendBroadcast(new Intent("update_listview"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The posting app's icon as PNG, or null when it cannot be had.
     */
    public final byte[] iconBytes() {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(sbn.getPackageName());
            Bitmap bitmap;
            if (icon instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                        Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
