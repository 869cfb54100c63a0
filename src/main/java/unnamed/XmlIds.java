package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class XmlIds {
    public static final int keyboard = R.xml.keyboard;
    public static final int preference_setting_notify = R.xml.preference_setting_notify;
}
