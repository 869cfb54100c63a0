/*
 * Gathers Android resource identifiers as static int constants in one class; each value is either
 * a literal number or a copy of a field of bms.main.R.
 */
package unnamed;

import bms.main.R;

public final class ResourceIds {
    /**
     * keyboard, preference_setting and preference_setting_notify are blank finals assigned in the
     * static block. Unlike the fields with literal initializers, they are not compile-time
     * constants, so they cannot be used as switch case labels.
     */
    public static final int keyboard;

    public static final int preference_setting;
    /**
     * Fields with literal values are compile-time constants that get copied into each calling
     * class when it compiles, so a changed value here reaches those callers only after they are
     * recompiled.
     */
    public static final int keyboard_not_back = 2131886085;
    public static final int preference_setting_notify;
    public static final int preference_activity_main_checkbox = 2131886091;
    public static final int preference_activity_notify_active_switch = 2131886094;
    public static final int preference_activity_notify_active_checkbox = 2131886093;
    public static final int preference_activity_access_active_preference = 2131886088;
    public static final int preference_activity_access_active_frefs_custom = 2131886087;
    public static final int preference_activity_access_active_prefs = 2131886089;
    public static final int preference_activity_usage_access_active_preference = 2131886095;
    public static final int preference_activity_usage_access_active_switch = 2131886096;
    public static final int preference_activity_access_active_switch = 2131886090;
    public static final int preference_activity_access_active_category = 2131886086;
    public static final int preference_activity_main_switch = 2131886092;
    public static final int bkav_device_admin = 2131886081;
    public static final int ptr_default_style = 2131886102;

    static {
        // The static block runs once when the class is initialized, before any of these three
        // fields can be read.
        preference_setting = 2131886097;

        preference_setting_notify = 2131886098;

        keyboard = 2131886084;
    }

    // Names that callers use through this table; values as the tables of the same kind give them.
    public static final int b_dialog_chose_background_app_lock_preview = 0x7f0800a6;
    public static final int b_dialog_chose_background_app_lock_save_setting = 0x7f0800a7;
    public static final int b_dialog_info_close = 0x7f0800b2;
    public static final int custom_icon_content = 0x7f0801b0;
    public static final int custom_icon_icon = 0x7f0801b1;
    public static final int custom_icon_radiobutton = 0x7f0801b3;
    public static final int ib_banner_bms_back_back = 0x7f080281;
    public static final int ib_banner_bms_notice_back = 0x7f080282;
    public static final int iv_banner_bms_notice_bg_title = 0x7f0802d4;
    public static final int iv_dialog_background_app_lock_default = 0x7f0802d7;
    public static final int iv_dialog_background_app_lock_from_gallery = 0x7f0802d8;
    public static final int iv_row_main_bms_icon = 0x7f08031e;
    public static final int ll_dialog_chose_background_app_lock_default = 0x7f080393;
    public static final int ll_dialog_chose_background_app_lock_gallery = 0x7f080394;
    public static final int lv_listview_layout_content = 0x7f0803fe;
    /**
     * These four take their values straight from the matching bms.main.R fields instead of
     * literals, so they follow whatever R defines.
     */
    public static final int not_support_guest_mode_firewall = R.string.not_support_guest_mode_firewall;
    public static final int cb_dialog_chose_background_app_lock_blur_background = R.id.cb_dialog_chose_background_app_lock_blur_background;
    public static final int rb_dialog_chose_background_app_lock_default = R.id.rb_dialog_chose_background_app_lock_default;
    public static final int rb_dialog_chose_background_app_lock_default_from_gallery = R.id.rb_dialog_chose_background_app_lock_default_from_gallery;
    public static final int tv_banner_bms_back_title = 0x7f08062e;
    public static final int tv_banner_bms_notice_title = 0x7f08062f;
    public static final int tv_date = 0x7f080639;
    public static final int tv_row_main_bms_content = 0x7f0806b5;
    public static final int tv_row_main_bms_title = 0x7f0806b7;
}
