/*
 * Holds one row of item data as public mutable fields that callers read and write directly; each
 * of the four constructors fills a different subset and leaves the rest at Java defaults.
 */
package unnamed;

import java.util.ArrayList;

public class CallInfo {
    public String title;
    public long modifiedTime;
    public boolean checked;
    public String path;
    public int type;
    public int id;
    public int duration;
    public long createdTime;
    public String extra;
    /**
     * Stays 8 unless the eight-argument constructor that takes type copies duration into it; no
     * other constructor touches it.
     */
    public int maskVisibility = 8;

    public CallInfo(int id, String title, String path, String extra, boolean checked, int duration, long createdTime, long modifiedTime) {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        this.id = id;
        this.title = title;
        this.path = path;
        this.extra = extra;
        this.checked = checked;
        this.duration = duration;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
    }

    /**
     * Leaves extra null, and type, duration and both times zero, while title and path become empty
     * strings rather than null.
     */
    public CallInfo() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        this.id = 0;
        this.title = "";
        this.path = "";
        this.checked = false;
    }

    /**
     * Fills only id, title, path and type; extra stays null, checked false and both times zero.
     */
    public CallInfo(int id, String title, String path, int type) {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        this.id = id;
        this.title = title;
        this.path = path;
        this.type = type;
    }

    /**
     * Image rows: duration is the row's mask visibility and type its orientation; unused is not
     * stored, and both times stay zero.
     */
    public CallInfo(int id, String title, String path, String extra, boolean checked, int duration, int type, int unused) {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        this.id = id;
        this.title = title;
        this.path = path;
        this.extra = extra;
        this.checked = checked;
        this.duration = duration;
        this.maskVisibility = duration;
        this.type = type;
    }
}
