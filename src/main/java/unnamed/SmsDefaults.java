package unnamed;

/**
 * Holds the default SMS package that was in place before this app asked for the role, so the
 * role can be handed back afterwards.
 */
public class SmsDefaults {
    public static String uploadMessage = "";
}
