package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class DrawableRes3 {
    public static final int ic_notify_small = R.drawable.ic_notify_small;
    public static final int icon_bms_notify = R.drawable.icon_bms_notify;
    public static final int icon_virus64 = R.drawable.icon_virus64;
}
