/*
 * Flag holding a Boolean, built by passing its arguments to Flag with null as the last value;
 * parse turns an input into a Boolean.
 */
package unnamed;

public final class BooleanFlag extends Flag {
    public BooleanFlag(ConfigBuilder b, String n, Boolean v, boolean l) {
        super(b, n, v, l, null);
    }

    @Override
    public final Object parse(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        // A string counts only if it fully matches one of the two patterns, because matches()
        // checks the whole string.
        if (v instanceof String) {
            String val = (String) v;
            if (BooleanPatterns.TRUE_PATTERN.matcher(val).matches()) {
                return true;
            }
            if (BooleanPatterns.FALSE_PATTERN.matcher(val).matches()) {
                return false;
            }
        }
        // Anything else, null included, gets null back after an error text naming the flag and the
        // value is assembled.
        String str = super.getName();
        String valueOf = String.valueOf(v);
        StringBuilder defaultFlagUpdaterId = new StringBuilder(StringUtils.addLength(str, 28) + valueOf.length());
        defaultFlagUpdaterId.append("Invalid boolean value for ");
        defaultFlagUpdaterId.append(str);
        defaultFlagUpdaterId.append(": ");
        defaultFlagUpdaterId.append(valueOf);
        defaultFlagUpdaterId.toString();
        return null;
    }
}
