package unnamed;

import java.util.regex.Pattern;

/**
 * The text forms of a boolean flag value, in any case.
 */
public final class BooleanPatterns {
    public static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|on|yes|y)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern FALSE_PATTERN = Pattern.compile("^(0|false|f|off|no|n)$", Pattern.CASE_INSENSITIVE);
}
