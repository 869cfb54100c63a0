package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class StringRes2 {
    public static final int cancel_rare_use_warning = R.string.cancel_rare_use_warning;
    public static final int confirm_delete_diary = R.string.confirm_delete_diary;
    public static final int content_uninstall_app_rare_use_waring = R.string.content_uninstall_app_rare_use_waring;
    public static final int disturb_block_ad_title_list_block = R.string.disturb_block_ad_title_list_block;
    public static final int disturb_block_ads_time_install = R.string.disturb_block_ads_time_install;
    public static final int disturb_block_ads_title_activity_show = R.string.disturb_block_ads_title_activity_show;
    public static final int emptty_list = R.string.emptty_list;
    public static final int empty_list = R.string.empty_list;
    public static final int empty_list_2 = R.string.empty_list_2;
    public static final int list_notification_disturb_block = R.string.list_notification_disturb_block;
    public static final int locking_app_white_list_disturb = R.string.locking_app_white_list_disturb;
    public static final int process_loading_notify_disturb_block = R.string.process_loading_notify_disturb_block;
    public static final int uninstall_app_rare_use_warning = R.string.uninstall_app_rare_use_warning;
    public static final int use_app_rare_use_warning = R.string.use_app_rare_use_warning;
    public static final int white_list_app_disturb_block = R.string.white_list_app_disturb_block;
}
