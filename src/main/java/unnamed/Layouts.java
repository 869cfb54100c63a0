package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class Layouts {
    public static final int dialog_progress_horizen = R.layout.dialog_progress_horizen;
}
