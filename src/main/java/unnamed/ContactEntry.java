package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One locked app in the app locker list: its lockapp.db row id, label, package name (number), icon,
 * note (1 = show a fake crash instead of the lock screen) and check state in edit mode.
 */
public class ContactEntry {
    public long id;
    public String name;
    public String number;
    public Drawable icon;
    public String note;
    public boolean selected;

    public ContactEntry(long id, String name, String number, Drawable icon, String note) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.icon = icon;
        this.note = note;
    }

    /** This entry as a list row, labelled with the first letter of its name. */
    public ValueHolder getInitial() {
        return new ValueHolder(this, name == null || name.isEmpty() ? "" : name.substring(0, 1));
    }
}
