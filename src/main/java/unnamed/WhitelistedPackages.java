package unnamed;

/**
 * Packages and signing keys the scanners trust without checking, and the permissions whose
 * presence the online check sends as a string of 0 and 1 in this order.
 */
public class WhitelistedPackages {
    public static final String[] packages = {
            "com.android.vending",
            "com.google.android.gms",
            "com.google.android.gsf"
    };

    /** SHA-1 (ScanUtils.sha1Hex of the signature text) of trusted app signing keys. */
    public static final String[] appSignHashes = {};

    /** SHA-1 of trusted theme signing keys. */
    public static final String[] themeSignHashes = {};

    public static final String[] checkedPermissions = {
            "android.permission.SEND_SMS",
            "android.permission.CALL_PRIVILEGED",
            "android.permission.READ_PHONE_STATE",
            "android.permission.RECORD_AUDIO",
            "android.permission.CALL_PHONE"
    };
}
