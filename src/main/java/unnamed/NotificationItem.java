package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A blocked notification as stored in notification_block.
 */
public class NotificationItem {
    public long id;
    public String title;
    public String content;
    public String packageName;
    public long time;
    public long notificationId;
    public Drawable icon;
}
