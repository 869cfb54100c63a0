package unnamed;

/**
 * The server addresses and the billing key. Each field starts null and is set by its first user
 * from AppCompatDelegateImpl.j.f(...).
 */
public class AppConfig {
    public static String activateKeyBackupUrl;
    public static String accountInfoUrl;
    public static String activateKeyUrl;
    public static String antiTheftUrl;
    public static String apiUrl;
    public static String backupKeyServerUrl;
    public static String backupRegisterUrl;
    public static String baseUrl;
    public static String billingKey;
    public static String californiaRegisterUrl;
    public static String callReportUrl;
    public static String changePasswordUrl;
    public static String changeUsernameUrl;
    public static String checkUpdateUrl;
    public static String dailyReportUrl;
    public static String fcmUrl;
    public static String fptRegisterUrl;
    public static String imageUrl;
    public static String keyServerUrl;
    public static String loginOutRegisterUrl;
    public static String loginUrl;
    public static String onlineScanUrl;
    public static String orderUrl;
    public static String postUrl;
    public static String registerBackupUrl;
    public static String registerUrl;
    public static String saleOffUrl;
    public static String sendLogFileUrl;
    public static String serverUrl;
    public static String spamLawUrl;
    public static String updateCheckUrl;
    public static String updateUrl;
    public static String uploadUrl;
    public static String userTypeUrl;
    public static String verifyFailedRegisterUrl;
    public static String versionReportUrl;
}
