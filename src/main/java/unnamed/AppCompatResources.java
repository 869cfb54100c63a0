package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class AppCompatResources {
    public static final int getColorStateList = R.id.getColorStateList;
    public static final int getDrawable = R.id.getDrawable;
}
