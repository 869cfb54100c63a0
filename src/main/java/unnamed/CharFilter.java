package unnamed;

import java.io.Writer;

/**
 * Decides for each code point of a text whether it is escaped (or dropped) rather than copied to
 * the writer as it is.
 */
public abstract class CharFilter {

    public abstract boolean shouldEscape(int codePoint, Writer writer);
}
