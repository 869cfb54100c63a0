package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class IdRes3 {
    public static final int b_activity_permission_access_cancel = R.id.b_activity_permission_access_cancel;
    public static final int b_activity_permission_access_ok = R.id.b_activity_permission_access_ok;
    public static final int b_activity_service_advance_active_cancel = R.id.b_activity_service_advance_active_cancel;
    public static final int b_activity_service_advance_active_ok = R.id.b_activity_service_advance_active_ok;
    public static final int b_dialog_info_close = R.id.b_dialog_info_close;
    public static final int b_layout_restore_delete_cancel_cancel = R.id.b_layout_restore_delete_cancel_cancel;
    public static final int b_layout_restore_delete_cancel_delete = R.id.b_layout_restore_delete_cancel_delete;
    public static final int b_layout_restore_delete_cancel_restore = R.id.b_layout_restore_delete_cancel_restore;
    public static final int cb_row_main_bms_check_box = R.id.cb_row_main_bms_check_box;
    public static final int et_app_lock_pin_input_password = R.id.et_app_lock_pin_input_password;
    public static final int et_banner_bms_back_search = R.id.et_banner_bms_back_search;
    public static final int ib_banner_bms_back_back = R.id.ib_banner_bms_back_back;
    public static final int iv_dialog_banner_not_logo_background = R.id.iv_dialog_banner_not_logo_background;
    public static final int iv_row_dialog_image = R.id.iv_row_dialog_image;
    public static final int iv_row_main_bms_icon = R.id.iv_row_main_bms_icon;
    public static final int keyboard_app_lock_pin = R.id.keyboard_app_lock_pin;
    public static final int ll_activity_service_advance_active_progress = R.id.ll_activity_service_advance_active_progress;
    public static final int ll_app_lock_pattern_background = R.id.ll_app_lock_pattern_background;
    public static final int ll_app_lock_pin_background = R.id.ll_app_lock_pin_background;
    public static final int ll_dialog_layout_listview = R.id.ll_dialog_layout_listview;
    public static final int ll_layout_restore_delete_cancel = R.id.ll_layout_restore_delete_cancel;
    public static final int ll_row_listview_dialog_with_image_content = R.id.ll_row_listview_dialog_with_image_content;
    public static final int lv_activity_contacts_list_content = R.id.lv_activity_contacts_list_content;
    public static final int lv_dialog_listview_layout_list_option = R.id.lv_dialog_listview_layout_list_option;
    public static final int pb_activity_service_advance_active_step_complete = R.id.pb_activity_service_advance_active_step_complete;
    public static final int pv_app_lock_pattern_board = R.id.pv_app_lock_pattern_board;
    public static final int rb_row_dialog_check = R.id.rb_row_dialog_check;
    public static final int tv_activity_contacts_list_empty = R.id.tv_activity_contacts_list_empty;
    public static final int tv_activity_permission_access_content = R.id.tv_activity_permission_access_content;
    public static final int tv_activity_service_advance_active_content = R.id.tv_activity_service_advance_active_content;
    public static final int tv_activity_service_advance_active_step_complete = R.id.tv_activity_service_advance_active_step_complete;
    public static final int tv_activity_service_advance_active_title_2 = R.id.tv_activity_service_advance_active_title_2;
    public static final int tv_app_lock_pattern_note = R.id.tv_app_lock_pattern_note;
    public static final int tv_app_lock_pin_login = R.id.tv_app_lock_pin_login;
    public static final int tv_banner_bms_notice_title = R.id.tv_banner_bms_notice_title;
    public static final int tv_dialog_banner_not_logo_title_dialog = R.id.tv_dialog_banner_not_logo_title_dialog;
    public static final int tv_row_dialog_content = R.id.tv_row_dialog_content;
    public static final int tv_row_main_bms_content = R.id.tv_row_main_bms_content;
    public static final int tv_row_main_bms_title = R.id.tv_row_main_bms_title;
}
