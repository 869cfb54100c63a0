package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class Strings {
    public static final int box_loading = R.string.box_loading;
    public static final int call_log_calllog = R.string.call_log_calllog;
    public static final int contact_import_calllog_sms = R.string.contact_import_calllog_sms;
    public static final int contact_private_deleted = R.string.contact_private_deleted;
    public static final int contact_restored = R.string.contact_restored;
    public static final int imported = R.string.imported;
    public static final int message_conversation = R.string.message_conversation;
}
