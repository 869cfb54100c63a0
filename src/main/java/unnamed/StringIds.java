package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class StringIds {
    public static final int KEY_CHECK_NOTIFY = R.string.KEY_CHECK_NOTIFY;
    public static final int KEY_CHECK_SOUND = R.string.KEY_CHECK_SOUND;
    public static final int KEY_CHECK_VIBRATE = R.string.KEY_CHECK_VIBRATE;
    public static final int KEY_NOTIFY_TEXT = R.string.KEY_NOTIFY_TEXT;
    public static final int KEY_PREFERENCE_NOTIFY_CHANGEICON = R.string.KEY_PREFERENCE_NOTIFY_CHANGEICON;
    public static final int KEY_TITLE_NOTIFY_TEXT = R.string.KEY_TITLE_NOTIFY_TEXT;
    public static final int allow_permission_notification = R.string.allow_permission_notification;
    public static final int box_loading = R.string.box_loading;
    public static final int button_delete = R.string.button_delete;
    public static final int button_restore = R.string.button_restore;
    public static final int call_log_count_deleted = R.string.call_log_count_deleted;
    public static final int call_log_count_restored = R.string.call_log_count_restored;
    public static final int call_log_description = R.string.call_log_description;
    public static final int call_log_title = R.string.call_log_title;
    public static final int continue_ = R.string.continue_;
    public static final int enable_usb_debuging = R.string.enable_usb_debuging;
    public static final int enable_usb_debuging_note = R.string.enable_usb_debuging_note;
    public static final int enable_usb_debuging_recommend = R.string.enable_usb_debuging_recommend;
    public static final int fix_unknow_title = R.string.fix_unknow_title;
    public static final int fix_usb_title = R.string.fix_usb_title;
    public static final int help_call_log = R.string.help_call_log;
    public static final int no = R.string.no;
    public static final int no_network = R.string.no_network;
    public static final int ok = R.string.ok;
    public static final int security_standard = R.string.security_standard;
    public static final int security_warning_title = R.string.security_warning_title;
    public static final int setting_content_text_notify = R.string.setting_content_text_notify;
    public static final int setting_display_icon_notify_title = R.string.setting_display_icon_notify_title;
    public static final int setting_title = R.string.setting_title;
    public static final int setting_title_default_text_notify = R.string.setting_title_default_text_notify;
    public static final int title = R.string.title;
    public static final int unknow_source_note = R.string.unknow_source_note;
    public static final int unknow_source_recommend = R.string.unknow_source_recommend;
    public static final int unknown_source = R.string.unknown_source;
    public static final int wifi_name = R.string.wifi_name;
    public static final int wifi_not_trust = R.string.wifi_not_trust;
    public static final int wifi_password_required = R.string.wifi_password_required;
    public static final int wifi_untrust_disconnect = R.string.wifi_untrust_disconnect;
    public static final int wifi_untrust_info = R.string.wifi_untrust_info;
    public static final int yes = R.string.yes;
}
