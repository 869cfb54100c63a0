package unnamed;

/**
 * Holds a single menu resource id constant, referenced by field name.
 */
public final class MenuIds {
    public static final int action_menu = 2131492864;
}
