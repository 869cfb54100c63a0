package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class StringResources {
    public static final int backup_data = R.string.backup_data;
    public static final int backup_data_to = R.string.backup_data_to;
    public static final int backup_folder = R.string.backup_folder;
    public static final int backup_sdcard_complete = R.string.backup_sdcard_complete;
    public static final int backup_server_complete = R.string.backup_server_complete;
    public static final int backup_server_not_complete = R.string.backup_server_not_complete;
    public static final int backup_what = R.string.backup_what;
    public static final int backupdata_tit = R.string.backupdata_tit;
    public static final int call_log = R.string.call_log;
    public static final int cancel = R.string.cancel;
    public static final int change_default_sms_app = R.string.change_default_sms_app;
    public static final int confirm_merge_data_checkbox_uncheck = R.string.confirm_merge_data_checkbox_uncheck;
    public static final int connection_error = R.string.connection_error;
    public static final int contact = R.string.contact;
    public static final int downloadding_data_from_Bkav_server = R.string.downloadding_data_from_Bkav_server;
    public static final int login_before = R.string.login_before;
    public static final int merge_with_old_data = R.string.merge_with_old_data;
    public static final int monthly_backup = R.string.monthly_backup;
    public static final int non_file_to_restore = R.string.non_file_to_restore;
    public static final int ok = R.string.ok;
    public static final int recommendation = R.string.recommendation;
    public static final int reset_default_sms_app = R.string.reset_default_sms_app;
    public static final int restore_data = R.string.restore_data;
    public static final int restore_from = R.string.restore_from;
    public static final int restore_prepare = R.string.restore_prepare;
    public static final int restore_success = R.string.restore_success;
    public static final int restore_what = R.string.restore_what;
    public static final int saveinSD = R.string.saveinSD;
    public static final int saveinServer = R.string.saveinServer;
    public static final int sdcard_not_mounting = R.string.sdcard_not_mounting;
    public static final int sdcard_not_ready = R.string.sdcard_not_ready;
    public static final int sdcard_read_only = R.string.sdcard_read_only;
    public static final int sdcard_removed = R.string.sdcard_removed;
    public static final int select_content_restore = R.string.select_content_restore;
    public static final int select_content_to_save = R.string.select_content_to_save;
    public static final int select_place_to_save = R.string.select_place_to_save;
    public static final int set_time = R.string.set_time;
    public static final int sms = R.string.sms;
    public static final int thu2 = R.string.thu2;
    public static final int thu3 = R.string.thu3;
    public static final int thu4 = R.string.thu4;
    public static final int thu5 = R.string.thu5;
    public static final int thu6 = R.string.thu6;
    public static final int thu7 = R.string.thu7;
    public static final int thu8 = R.string.thu8;
    public static final int upload_backup_file_fail = R.string.upload_backup_file_fail;
}
