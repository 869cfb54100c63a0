package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class LayoutIds2 {
    public static final int activity_permission_access = R.layout.activity_permission_access;
    public static final int activity_service_advance_active = R.layout.activity_service_advance_active;
    public static final int dialog_layout_list_view = R.layout.dialog_layout_list_view;
    public static final int dialog_listview_layout_not_logo = R.layout.dialog_listview_layout_not_logo;
    public static final int row_listview_dialog_with_image = R.layout.row_listview_dialog_with_image;
    public static final int row_main_bms_check_box = R.layout.row_main_bms_check_box;
}
