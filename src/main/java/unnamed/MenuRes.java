package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class MenuRes {
    public static final int menu_list_notification_disturb_block = R.menu.menu_list_notification_disturb_block;
    public static final int menu_sort_ads_app = R.menu.menu_sort_ads_app;
}
