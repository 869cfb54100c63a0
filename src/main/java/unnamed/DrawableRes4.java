package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class DrawableRes4 {
    public static final int add_contact_danhba = R.drawable.add_contact_danhba;
    public static final int add_contact_newnumber = R.drawable.add_contact_newnumber;
    public static final int b_sort_safe_box = R.drawable.b_sort_safe_box;
    public static final int banner_bms_logo_not_home = R.drawable.banner_bms_logo_not_home;
    public static final int bg_button_cancel_normal_2018 = R.drawable.bg_button_cancel_normal_2018;
    public static final int bg_button_normal_2018 = R.drawable.bg_button_normal_2018;
    public static final int bg_safe_box_app_lock_title = R.drawable.bg_safe_box_app_lock_title;
    public static final int bg_safe_box_backup_backup_title = R.drawable.bg_safe_box_backup_backup_title;
    public static final int bg_safe_box_backup_restore_title = R.drawable.bg_safe_box_backup_restore_title;
    public static final int bg_safe_box_call_log_title = R.drawable.bg_safe_box_call_log_title;
    public static final int bg_safe_box_contact_title = R.drawable.bg_safe_box_contact_title;
    public static final int bg_safe_box_file_title = R.drawable.bg_safe_box_file_title;
    public static final int bg_safe_box_folder_title = R.drawable.bg_safe_box_folder_title;
    public static final int bg_safe_box_image_video_title = R.drawable.bg_safe_box_image_video_title;
    public static final int bg_safe_box_note_title = R.drawable.bg_safe_box_note_title;
    public static final int bg_safe_box_setting_title = R.drawable.bg_safe_box_setting_title;
    public static final int bg_safe_box_sms_title = R.drawable.bg_safe_box_sms_title;
    public static final int bg_safe_box_video_title = R.drawable.bg_safe_box_video_title;
    public static final int bpb_favicon = R.drawable.bpb_favicon;
    public static final int bpb_favicon2 = R.drawable.bpb_favicon2;
    public static final int empty_photo = R.drawable.empty_photo;
    public static final int file = R.drawable.file;
    public static final int folder = R.drawable.folder;
    public static final int ic_lockpattern_dark = R.drawable.ic_lockpattern_dark;
    public static final int ic_message_delivery = R.drawable.ic_message_delivery;
    public static final int ic_message_send_fail = R.drawable.ic_message_send_fail;
    public static final int ic_password = R.drawable.ic_password;
    public static final int ic_pin = R.drawable.ic_pin;
    public static final int lock_app_tab_2015 = R.drawable.lock_app_tab_2015;
    public static final int person1 = R.drawable.person1;
    public static final int person2 = R.drawable.person2;
    public static final int person3 = R.drawable.person3;
    public static final int person4 = R.drawable.person4;
    public static final int person5 = R.drawable.person5;
    public static final int person6 = R.drawable.person6;
    public static final int person7 = R.drawable.person7;
    public static final int progress_dialog_style = R.drawable.progress_dialog_style;
    public static final int safebox_ic_call_log_list_incoming_call = R.drawable.safebox_ic_call_log_list_incoming_call;
    public static final int safebox_ic_call_log_list_missed_call = R.drawable.safebox_ic_call_log_list_missed_call;
    public static final int safebox_ic_call_log_list_outgoing_call = R.drawable.safebox_ic_call_log_list_outgoing_call;
    public static final int unknown = R.drawable.unknown;
}
