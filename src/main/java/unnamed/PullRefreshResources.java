package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class PullRefreshResources {
    public static final int default_ptr_flip = R.drawable.default_ptr_flip;
}
