package unnamed;

/**
 * The password-reset addresses used by PasswordManager, set on first use like AppConfig's.
 */
public class ServerConfig {
    public static String changePasswordUrl;
    public static String resetEmailUrl;
}
