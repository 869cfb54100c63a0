/*
 * Plain data holder for one app row in a list, with its IpItem children, icon, count and selection
 * flag.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class AppItem {
    public String title;
    public String subtitle;
    public String summary;
    public int count;
    public ArrayList<IpItem> children;
    public Drawable icon;
    public Boolean selected = false;
}
