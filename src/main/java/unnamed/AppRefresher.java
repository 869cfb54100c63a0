package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The safe box's shared state and helpers: the account's country code (re-read by refresh after
 * a login or registration and on each screen's resume), the phone-number form the safe box
 * stores and matches numbers in, the default SMS app, logging and a one-button message dialog.
 */
public class AppRefresher {
    public static Context appContext;
    public static String countryCode = "";

    public static void init(Context context) {
        if (appContext == null) {
            refresh(context);
        }
    }

    public static void refresh(Context context) {
        appContext = context.getApplicationContext();
        countryCode = AppPreferences.getInstance(appContext).getString("countrycode", "");
    }

    /**
     * Refreshes the state and tells the open message screens to reload; only this app's screens
     * unless toOtherApps.
     */
    public static void refreshApp(Context context, boolean toOtherApps) {
        refresh(context);
        Intent update = new Intent("bkav.bpb.main.update.sms");
        if (!toOtherApps) {
            update.setPackage(context.getPackageName());
        }
        context.sendBroadcast(update);
    }

    /** The package of the default SMS app, or "" when there is none. */
    public static String getDefaultSmsPackage(Context context) {
        String name = Telephony.Sms.getDefaultSmsPackage(context);
        return name == null ? "" : name;
    }

    public static void log(String message) {
        BmsUtils.writeLog(message);
    }

    public static String readStream(InputStream stream) throws IOException {
        return BmsUtils.readStreamToString(stream);
    }

    /**
     * The stored form of a phone number: digits only (a leading + kept), and the account's
     * country code written as a leading 0, so "+84 912-345" becomes "0912345" for country code
     * +84.
     */
    public static String normalizePhoneNumber(String number) {
        if (number == null) {
            return "";
        }
        String plain = (number.trim().startsWith("+") ? "+" : "") + number.replaceAll("[^0-9]", "");
        String prefix = countryCode.startsWith("+") ? countryCode : "+" + countryCode;
        if (prefix.length() > 1 && plain.startsWith(prefix)) {
            plain = "0" + plain.substring(prefix.length());
        }
        return plain;
    }

    /**
     * Fills dialog with message and an OK button handled by okListener, and shows it.
     */
    public static void showMessageDialog(Activity activity, Dialog dialog, String message,
                                         View.OnClickListener okListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(BmsUtils.dpToPx(activity, 16));
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(activity);
        text.setText(message);
        root.addView(text);
        Button ok = new Button(activity);
        ok.setText(activity.getString(android.R.string.ok));
        ok.setOnClickListener(okListener);
        root.addView(ok);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.show();
    }
}
