package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class ListIds {
    public static final int b_banner_bms_back_on_off = R.id.b_banner_bms_back_on_off;
    public static final int b_banner_bms_logo = R.id.b_banner_bms_logo;
    public static final int b_dialog_info_close = R.id.b_dialog_info_close;
    public static final int b_view_warning_app_rare_use_ignore = R.id.b_view_warning_app_rare_use_ignore;
    public static final int b_view_warning_app_rare_use_uninstall = R.id.b_view_warning_app_rare_use_uninstall;
    public static final int b_view_warning_app_rare_use_use = R.id.b_view_warning_app_rare_use_use;
    public static final int banner_bms_logo_not_home_image_sort = R.id.banner_bms_logo_not_home_image_sort;
    public static final int cb_row_item_app_white_list_disturb_block_check = R.id.cb_row_item_app_white_list_disturb_block_check;
    public static final int homepage = R.id.homepage;
    public static final int ib_banner_bms_back_back = R.id.ib_banner_bms_back_back;
    public static final int it_menu_sort_ads_app_date = R.id.it_menu_sort_ads_app_date;
    public static final int it_menu_sort_ads_app_name = R.id.it_menu_sort_ads_app_name;
    public static final int item_menu_list_notification_disturb_block_add_white_list = R.id.item_menu_list_notification_disturb_block_add_white_list;
    public static final int item_menu_list_notification_disturb_block_delete = R.id.item_menu_list_notification_disturb_block_delete;
    public static final int iv_activity_list_notifications = R.id.iv_activity_list_notifications;
    public static final int iv_list_item_notification_icon = R.id.iv_list_item_notification_icon;
    public static final int iv_row_item_app_white_list_disturb_block_icon = R.id.iv_row_item_app_white_list_disturb_block_icon;
    public static final int iv_row_main_bms_icon = R.id.iv_row_main_bms_icon;
    public static final int iv_view_waring_app_rare_use_package_icon = R.id.iv_view_waring_app_rare_use_package_icon;
    public static final int lv_listview_layout_content = R.id.lv_listview_layout_content;
    public static final int tv_banner_bms_back_title = R.id.tv_banner_bms_back_title;
    public static final int tv_list_item_notification_content = R.id.tv_list_item_notification_content;
    public static final int tv_list_item_notification_time = R.id.tv_list_item_notification_time;
    public static final int tv_list_item_notification_title = R.id.tv_list_item_notification_title;
    public static final int tv_row_item_app_white_list_disturb_block_name_app = R.id.tv_row_item_app_white_list_disturb_block_name_app;
    public static final int tv_row_main_bms_content = R.id.tv_row_main_bms_content;
    public static final int tv_row_main_bms_content_2 = R.id.tv_row_main_bms_content_2;
    public static final int tv_row_main_bms_title = R.id.tv_row_main_bms_title;
    public static final int tv_view_warning_app_rare_use_package_name = R.id.tv_view_warning_app_rare_use_package_name;
    public static final int tv_view_warning_app_rare_use_title = R.id.tv_view_warning_app_rare_use_title;
}
