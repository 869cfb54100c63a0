/*
 * Mutable holder of public settings fields with defaults. clone copies it shallowly, so a clone
 * and its source share the same buffer array and TimeZone object.
 */
package unnamed;

import java.util.TimeZone;

public class TimeFormatSettings implements Cloneable {
    public int tabSize = 8; // default value 8
    public boolean trailingNewline = false;
    public char[] buffer;
    public int indentLevel;
    public boolean strict;
    public String separator;
    public int depth;
    public String suffix;
    public String prefix;
    public boolean sorted = true;
    public int maxDepth = -1;
    public int lineWidth = -1;
    public boolean escapeHtml = true;
    /**
     * Taken from the default zone when the object is built; a later change of the default does not
     * reach an existing instance.
     */
    public TimeZone timeZone = TimeZone.getDefault();

    public void setLineWidth(int width) {
        lineWidth = width;
    }

    public void setIndentLevel(int level) {
        indentLevel = level;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Succeeds because the class implements Cloneable; Object.clone copies only field values.
        return super.clone() ;
    }
}
