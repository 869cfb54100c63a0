package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class StyleIds {
    public static final int CustomDialog = R.style.CustomDialog;
}
