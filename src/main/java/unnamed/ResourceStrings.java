package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class ResourceStrings {
    public static final int contacts_number_title = R.string.contacts_number_title;
    public static final int down = R.string.down;
    public static final int info_number_title = R.string.info_number_title;
    public static final int mobile_data_title = R.string.mobile_data_title;
    public static final int security_risk = R.string.security_risk;
    public static final int track_call_number_title = R.string.track_call_number_title;
    public static final int track_number_title = R.string.track_number_title;
    public static final int up = R.string.up;
}
