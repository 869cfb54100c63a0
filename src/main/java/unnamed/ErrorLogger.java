/*
 * Turns an error text and a throwable into one message. The stack trace is printed into a string,
 * joined to the text through MessageFormat, and passed to logMessage at level 6, which builds a
 * string prefixed with the tag in square brackets.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

public class ErrorLogger {
    public String tag;

    public ErrorLogger(String tag) {
        this.tag = tag;
    }

    public void logError(String error, Throwable t) {
        String pattern = "{0}. \nMore information:\n{1}";
        StringWriter stackTrace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTrace);
        t.printStackTrace(printWriter);
        printWriter.flush();
        Object[] values = new Object[]{error, String.valueOf(stackTrace.toString())};
        String fmsg = "";
        try {
            // For error "Disk full" the result is "Disk full. ", a line break, "More
            // information:", another line break, then the full trace.
            fmsg = MessageFormat.format(pattern, values);
        } catch (Exception e) {
            fmsg = pattern;
            for (Object arg : values) {
                fmsg = fmsg.replace("{}", String.valueOf(arg));
            }
        }
        logMessage(6, fmsg);
    }

    public final void logMessage(int logLevel, String message) {
        StringUtils.newBuilder("[").append(this.tag).append("]").append(message).toString();
    }
}
