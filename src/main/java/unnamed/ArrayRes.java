package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class ArrayRes {
    public static final int add_contact_private_type = R.array.add_contact_private_type;
    public static final int contact_menu_array = R.array.contact_menu_array;
    public static final int file_menu_array = R.array.file_menu_array;
    public static final int lock_context_menu = R.array.lock_context_menu;
    public static final int lock_time_array = R.array.lock_time_array;
    public static final int lock_time_array_values = R.array.lock_time_array_values;
    public static final int lock_type_array = R.array.lock_type_array;
    public static final int lock_type_array_values = R.array.lock_type_array_values;
    public static final int message_context_menu = R.array.message_context_menu;
    public static final int message_context_menu_not_in_contact = R.array.message_context_menu_not_in_contact;
    public static final int message_detail_context_menu = R.array.message_detail_context_menu;
    public static final int message_detail_context_menu2 = R.array.message_detail_context_menu2;
    public static final int message_detail_context_menu_call = R.array.message_detail_context_menu_call;
    public static final int time_wrong_password = R.array.time_wrong_password;
}
