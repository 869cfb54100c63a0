package unnamed;

/**
 * Keys in AppPrefs under which the safebox keeps the secrets that open files encrypted earlier,
 * tried again when the current key fails.
 */
public class PrefKeys {
    public static final String PASS_KEY = "pass_key";
    public static final String PASSWORD = "password";
}
