package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class AnimRes {
    public static final int flyin = R.anim.flyin;
    public static final int message_sending_icon = R.anim.message_sending_icon;
}
