package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class Drawables {
    public static final int progress_dialog_style = R.drawable.progress_dialog_style;
}
