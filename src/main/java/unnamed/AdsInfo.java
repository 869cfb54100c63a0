package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An app shown by the ads detector and the ads block diary.
 */
public class AdsInfo {
    public String packageName = "";
    public String appName = "";
    public Drawable icon;
    // install time for the detector, block time for the diary (epoch milliseconds)
    public long installTime;
    // comma-separated permission names
    public String permissions = "";
    // what was blocked, shown by the diary
    public String summary = "";
}
