package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class AttrRes {
    public static final int MenuSortStyle = R.attr.MenuSortStyle;
}
