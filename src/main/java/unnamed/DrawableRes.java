package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class DrawableRes {
    public static final int b_sort_safe_box = R.drawable.b_sort_safe_box;
    public static final int closebut = R.drawable.closebut;
    public static final int ic_notify_small = R.drawable.ic_notify_small;
    public static final int icon_bms_notify = R.drawable.icon_bms_notify;
    public static final int person = R.drawable.person;
    public static final int spam = R.drawable.spam;
}
