package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class DrawableIds {
    public static final int bg_safe_box_call_log_title = R.drawable.bg_safe_box_call_log_title;
    public static final int bg_safe_box_setting_title = R.drawable.bg_safe_box_setting_title;
    public static final int bpb_favicon = R.drawable.bpb_favicon;
    public static final int ic_notify_small = R.drawable.ic_notify_small;
    public static final int ic_security_warning = R.drawable.ic_security_warning;
    public static final int icon_bms_notify = R.drawable.icon_bms_notify;
    public static final int person1 = R.drawable.person1;
    public static final int person2 = R.drawable.person2;
    public static final int person3 = R.drawable.person3;
    public static final int person4 = R.drawable.person4;
    public static final int person5 = R.drawable.person5;
    public static final int person6 = R.drawable.person6;
    public static final int person7 = R.drawable.person7;
    public static final int radio_on = R.drawable.radio_on;
    public static final int robot = R.drawable.robot;
    public static final int safebox_ic_call_log_list_incoming_call = R.drawable.safebox_ic_call_log_list_incoming_call;
    public static final int safebox_ic_call_log_list_missed_call = R.drawable.safebox_ic_call_log_list_missed_call;
    public static final int safebox_ic_call_log_list_outgoing_call = R.drawable.safebox_ic_call_log_list_outgoing_call;
    public static final int tool_bar_help_focus = R.drawable.tool_bar_help_focus;
}
