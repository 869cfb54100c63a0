package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class ErrorStringIds {
    public static final int add = R.string.add;
    public static final int confirm_pattern = R.string.confirm_pattern;
    public static final int conflictBlackList = R.string.conflictBlackList;
    public static final int conflictWhiteList = R.string.conflictWhiteList;
    public static final int content_active_advance_accessibility = R.string.content_active_advance_accessibility;
    public static final int content_active_advance_app_usage_access = R.string.content_active_advance_app_usage_access;
    public static final int content_active_advance_notification = R.string.content_active_advance_notification;
    public static final int create_pattern = R.string.create_pattern;
    public static final int enter_your_pass = R.string.enter_your_pass;
    public static final int key_preference_lock_type = R.string.key_preference_lock_type;
    public static final int login_re_enter_pass = R.string.login_re_enter_pass;
    public static final int login_re_enter_password = R.string.login_re_enter_password;
    public static final int no_network = R.string.no_network;
    public static final int note_active_service = R.string.note_active_service;
    public static final int note_active_service_notification = R.string.note_active_service_notification;
    public static final int ok = R.string.ok;
    public static final int pattern_not_math = R.string.pattern_not_math;
    public static final int permission_accessibility = R.string.permission_accessibility;
    public static final int permission_app_usage_access = R.string.permission_app_usage_access;
    public static final int permission_camera = R.string.permission_camera;
    public static final int permission_contacts = R.string.permission_contacts;
    public static final int permission_draw_overlay = R.string.permission_draw_overlay;
    public static final int permission_file = R.string.permission_file;
    public static final int permission_location = R.string.permission_location;
    public static final int permission_notification_listener = R.string.permission_notification_listener;
    public static final int permission_ok = R.string.permission_ok;
    public static final int permission_ok_ggp = R.string.permission_ok_ggp;
    public static final int permission_phone = R.string.permission_phone;
    public static final int permission_sms = R.string.permission_sms;
    public static final int permission_title = R.string.permission_title;
    public static final int permission_title_2 = R.string.permission_title_2;
    public static final int permission_title_ggp = R.string.permission_title_ggp;
    public static final int permission_write_setting = R.string.permission_write_setting;
    public static final int service_advance_active_title_2 = R.string.service_advance_active_title_2;
    public static final int title_active_advance_accessibility = R.string.title_active_advance_accessibility;
    public static final int title_active_advance_app_usage_access = R.string.title_active_advance_app_usage_access;
    public static final int title_active_advance_notification = R.string.title_active_advance_notification;
    public static final int wrong_confirm_pass = R.string.wrong_confirm_pass;
}
