package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One intruder photo: when it was taken, the photo, and the icon and name of the locked app that
 * was being opened.
 */
public class CaptureImage {
    public long time;
    public Drawable picture;
    public Drawable icon;
    public String appName;
}
