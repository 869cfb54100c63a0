package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class XmlRes {
    public static final int preference_setting = R.xml.preference_setting;
}
