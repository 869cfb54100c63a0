package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class AppResources {
    public static final int ic_notify_small = R.drawable.ic_notify_small;
}
