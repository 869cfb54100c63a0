package unnamed;

public final class ResourceIds {
    public static final int keyboard;

    public static final int preference_setting;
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
        preference_setting = 2131886097;

        preference_setting_notify = 2131886098;

        keyboard = 2131886084;
    }

}
