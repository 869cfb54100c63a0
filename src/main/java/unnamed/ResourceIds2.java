package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class ResourceIds2 {
    public static final int activity_list_rule_spam = R.layout.activity_list_rule_spam;
    public static final int daily_alarm_dialog = R.layout.daily_alarm_dialog;
    public static final int fragment_spam = R.layout.fragment_spam;
    public static final int fragment_spam_call = R.layout.fragment_spam_call;
    public static final int load_more_footer = R.layout.load_more_footer;
    public static final int notify = R.layout.notify;
    public static final int private_diary_layout = R.layout.private_diary_layout;
    public static final int row_rule_spam_info = R.layout.row_rule_spam_info;
    public static final int spam_diary_layout = R.layout.spam_diary_layout;
    public static final int timeblock = R.layout.timeblock;
}
