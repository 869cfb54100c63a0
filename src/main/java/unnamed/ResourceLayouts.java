package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class ResourceLayouts {
    public static final int privacy = R.layout.privacy;
    public static final int row_main_bms_2 = R.layout.row_main_bms_2;
}
