/*
 * Tells whether two epoch-millisecond timestamps fall on the same calendar day.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    static {
        String[] permissions = {"android.permission.SEND_SMS", "android.permission.CALL_PRIVILEGED",
                "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO",
                "android.permission.CALL_PHONE"};
    }

    public DateUtil() {
    }

    public static boolean isSameDay(long date1, long date2) {
        // Both values are formatted as yyyyMMdd with the default locale and time zone, so 23:59
        // and 00:01 of the next local day give different strings and return false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(date1).equals(sdf.format(date2));
    }
}
