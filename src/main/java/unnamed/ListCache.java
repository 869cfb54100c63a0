package unnamed;

/**
 * Lists the SMS filter keeps in memory once loaded: the number endings that are always trusted
 * (";"-separated, each 9 characters or ";number;") and the token that marks a one-time-code
 * message. Each starts null and is set by its first user from AppCompatDelegateImpl.j.f(...).
 */
public class ListCache {
    public static String suffixes;
    public static String tokens;
}
