package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class IdResources {
    public static final int b_activity_backup_restore_complete_notify_ok = R.id.b_activity_backup_restore_complete_notify_ok;
    public static final int b_dialog_info_close = R.id.b_dialog_info_close;
    public static final int b_fragment_backup_schedule_weekly_backup_day = R.id.b_fragment_backup_schedule_weekly_backup_day;
    public static final int b_fragment_backup_schedule_weekly_backup_hour = R.id.b_fragment_backup_schedule_weekly_backup_hour;
    public static final int backupCallLog_checkbox = R.id.backupCallLog_checkbox;
    public static final int backupContacts_checkbox = R.id.backupContacts_checkbox;
    public static final int backupDataButtonTextview = R.id.backupDataButtonTextview;
    public static final int backupMergeDataCheckbox = R.id.backupMergeDataCheckbox;
    public static final int backupSMS_checkbox = R.id.backupSMS_checkbox;
    public static final int backupToTextView = R.id.backupToTextView;
    public static final int backupWhatTextView = R.id.backupWhatTextView;
    public static final int backup_button = R.id.backup_button;
    public static final int backup_button_layout = R.id.backup_button_layout;
    public static final int backup_process_button = R.id.backup_process_button;
    public static final int backup_process_notify_layout = R.id.backup_process_notify_layout;
    public static final int backup_progress = R.id.backup_progress;
    public static final int cancel_weekly = R.id.cancel_weekly;
    public static final int cb_frament_backup_restore_call_log = R.id.cb_frament_backup_restore_call_log;
    public static final int cb_frament_backup_restore_contacts = R.id.cb_frament_backup_restore_contacts;
    public static final int cb_frament_backup_restore_sms = R.id.cb_frament_backup_restore_sms;
    public static final int choice_day_scan_weekly = R.id.choice_day_scan_weekly;
    public static final int choose_time_weekly = R.id.choose_time_weekly;
    public static final int current_type_file_backup = R.id.current_type_file_backup;
    public static final int current_type_file_restore = R.id.current_type_file_restore;
    public static final int ll_activity_backup_restore_complete_notify_content = R.id.ll_activity_backup_restore_complete_notify_content;
    public static final int ll_fragment_backup_schedule = R.id.ll_fragment_backup_schedule;
    public static final int monthly_backup_checkbox = R.id.monthly_backup_checkbox;
    public static final int number_backup = R.id.number_backup;
    public static final int number_restore = R.id.number_restore;
    public static final int restoreDataButtonTextview = R.id.restoreDataButtonTextview;
    public static final int restoreFromTextView = R.id.restoreFromTextView;
    public static final int restore_button = R.id.restore_button;
    public static final int restore_button_layout = R.id.restore_button_layout;
    public static final int restore_fromSD_radio = R.id.restore_fromSD_radio;
    public static final int restore_fromServer_radio = R.id.restore_fromServer_radio;
    public static final int restore_process_button = R.id.restore_process_button;
    public static final int restore_process_notify_layout = R.id.restore_process_notify_layout;
    public static final int restore_progress = R.id.restore_progress;
    public static final int rl_menu_layout = R.id.rl_menu_layout;
    public static final int root_weekly_alarm_dialog = R.id.root_weekly_alarm_dialog;
    public static final int save_file_SD_checkbox = R.id.save_file_SD_checkbox;
    public static final int save_file_Server_checkbox = R.id.save_file_Server_checkbox;
    public static final int set_time_weekly = R.id.set_time_weekly;
    public static final int tv_activity_backup_restore_complete_notify_call_log_title = R.id.tv_activity_backup_restore_complete_notify_call_log_title;
    public static final int tv_activity_backup_restore_complete_notify_contact_title = R.id.tv_activity_backup_restore_complete_notify_contact_title;
    public static final int tv_activity_backup_restore_complete_notify_number_call_log = R.id.tv_activity_backup_restore_complete_notify_number_call_log;
    public static final int tv_activity_backup_restore_complete_notify_number_contact = R.id.tv_activity_backup_restore_complete_notify_number_contact;
    public static final int tv_activity_backup_restore_complete_notify_number_sms = R.id.tv_activity_backup_restore_complete_notify_number_sms;
    public static final int tv_activity_backup_restore_complete_notify_sms_title = R.id.tv_activity_backup_restore_complete_notify_sms_title;
    public static final int tv_activity_backup_restore_complete_notify_status_info = R.id.tv_activity_backup_restore_complete_notify_status_info;
    public static final int tv_activity_backup_restore_complete_notify_title_status = R.id.tv_activity_backup_restore_complete_notify_title_status;
    public static final int tv_activity_backup_restore_complete_notify_title_status_2 = R.id.tv_activity_backup_restore_complete_notify_title_status_2;
    public static final int tv_frament_backup_title_restore_what = R.id.tv_frament_backup_title_restore_what;
}
