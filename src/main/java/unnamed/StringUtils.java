package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

/**
 * Small text helpers the app shares: string building, log lines, percent labels and the sizing
 * of its progress dialogs.
 */
public class StringUtils {
    private static final String TAG = "BMS";

    // ---- builders: each starts a StringBuilder with the given text

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder createBuilder(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
    }

    public static String formatLogTag(String text) {
        return text;
    }

    /** The text followed by a line break, ready for one more HTML line. */
    public static StringBuilder createMessageBuilder(String text) {
        return new StringBuilder(text).append("<br>- ");
    }

    public static StringBuilder appendText(String text, String suffix) {
        return new StringBuilder(text).append(suffix);
    }

    // ---- concatenation

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendAll(StringBuilder sb, String a, String b, String c) {
        return sb.append(a).append(b).append(c).toString();
    }

    public static String concatThree(StringBuilder sb, String a, String b, String c) {
        return sb.append(a).append(b).append(c).toString();
    }

    public static String buildPath(StringBuilder sb, String path) {
        return sb.append(path).toString();
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static int addLength(String text, int length) {
        return String.valueOf(text).length() + length;
    }

    // ---- resource text: appends the string and then the separator

    public static void appendResString(Context context, int resId, StringBuilder sb, String separator) {
        sb.append(context.getString(resId)).append(separator);
    }

    public static String appendPermissionLine(Context context, int resId, StringBuilder sb) {
        return sb.append(context.getString(resId)).toString();
    }

    // ---- percent labels: shows done / total followed by the suffix, e.g. 300 / 4 gives "75%"

    public static void setPercentText(int done, int total, StringBuilder sb, String suffix, TextView view) {
        view.setText(sb.append(done / total).append(suffix).toString());
    }

    // ---- dialogs: width is the given fraction (numerator / denominator) of the screen width

    public static void setWindowLayout(int screenWidth, int numerator, int denominator, Window window, int height) {
        window.setLayout(screenWidth * numerator / denominator, height);
    }

    public static void setWindowBackground(Dialog dialog, int colorRes) {
        dialog.getWindow().setBackgroundDrawableResource(colorRes);
    }

    // ---- logging: the message goes to the app's debug log file

    public static void logException(Exception e, CharSequence prefix) {
        BmsUtils.writeLog(prefix + String.valueOf(e));
    }

    public static void log(String message, String detail) {
        Log.w(TAG, message + detail);
    }

    // ---- databases

    /** The app's main database, opened. */
    public static DatabaseAdapter getDatabase(Context context) {
        DatabaseAdapter adapter = new DatabaseAdapter(context);
        adapter.openDatabase();
        return adapter;
    }
}
