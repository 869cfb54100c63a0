package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * Collects a notification's parts; build() hands them to androidx NotificationCompat.Builder.
 * The small icon and flags are set on {@link #notification} directly.
 */
public class NotificationBuilder {
    private static final int MAX_TEXT_LENGTH = 5 * 1024;

    private final Context context;
    public final Notification notification = new Notification();
    public String channelId;
    public PendingIntent contentIntent;
    public RemoteViews contentView;
    public int priority = NotificationCompat.PRIORITY_DEFAULT;
    private CharSequence contentTitle;
    private CharSequence contentText;
    private Uri sound;
    private BigPictureStyle style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        notification.when = System.currentTimeMillis();
    }

    /**
     * Cuts a text longer than MAX_TEXT_LENGTH characters.
     */
    public static CharSequence formatText(CharSequence text) {
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return text.subSequence(0, MAX_TEXT_LENGTH);
        }
        return text;
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        contentTitle = formatText(title);
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        contentText = formatText(text);
        return this;
    }

    public NotificationBuilder setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
        return this;
    }

    public NotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public NotificationBuilder setStyle(BigPictureStyle style) {
        this.style = style;
        return this;
    }

    public Notification build() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority);
        if (contentView != null) {
            builder.setContent(contentView);
        }
        if (sound != null) {
            builder.setSound(sound);
        }
        if (style != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle()
                    .bigPicture(style.picture)
                    .setBigContentTitle(style.bigContentTitle);
            if (style.summaryTextSet) {
                bigPicture.setSummaryText(style.summaryText);
            }
            builder.setStyle(bigPicture);
        }
        Notification built = builder.build();
        built.flags |= notification.flags;
        return built;
    }
}
