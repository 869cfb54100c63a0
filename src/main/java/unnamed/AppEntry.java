/*
 * Plain mutable record of an app's name, icon, package name, activity name and a time value.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class AppEntry {
	public String appName;
	public Drawable icon;
	public String packageName;
	public String activityName;
	public long time;

	public void setTime(long time) {
		this.time = time;
	}
}
