package unnamed;

import android.graphics.Bitmap;

/**
 * The expanded picture of a notification made by NotificationBuilder.
 */
public class BigPictureStyle {
    public Bitmap picture;
    public CharSequence bigContentTitle;
    public CharSequence summaryText;
    public boolean summaryTextSet;
}
