package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.braverex.setup.RegAgainActivity;
import com.braverex.util.ui.DialogWithListview;
import com.braverex.util.view.ObservableScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import bms.main.R;

/**
 * The app's shared helpers: network requests to the servers, licence and account state, system
 * checks, contacts, files and media, notifications, dialogs and the debug log.
 */
public class BmsUtils {
    private static final String TAG = "BMS";
    private static final long DAY_MILLIS = 24L * 3600 * 1000;
    private static final String DEFAULT_CHANNEL_ID = "bms_notification_channel_01";
    static final String SILENT_CHANNEL_ID = "bms_notification_channel_silent";
    private static final String ANTISPAM_PACKAGE = "com.braverex.android.antispam";
    /** The antispam app's settings table, which mirrors this app's spam-filter settings. */
    private static final Uri ANTISPAM_PREFS_URI = Uri.parse("content://com.braverex.antispam.provider/shared_prefs");
    /**
     * Preference holding the servers' base address (for example http://127.0.0.1:8080/). The
     * addresses in AppConfig are hidden in the code, so requests to an empty or relative address
     * go there.
     */
    public static final String SERVER_ADDRESS_KEY = "server_address";

    // ---- shared state

    public static long remainingDays;
    public static long serverTimeMillis;
    public static int purchaseMode;
    public static int maxDays;
    public static int warnDays;
    public static String statusText = "";
    public static String lastMessage = "";
    public static long lastCheckTime;
    public static boolean hasNewVersion;
    public static boolean flagM;
    /** Time-rule being edited: day bits (A), start and end minute of the day (B, C). */
    public static int pendingA;
    public static int pendingB;
    public static int pendingC;
    public static int pendingE;
    /** Detail code of the next licence report. */
    public static int pendingI;
    public static boolean renewSmsReceived;
    public static boolean waitingRenewSms;
    public static boolean waitingSmsResult;
    public static boolean smsResultReceived;
    public static boolean restoreRequested;
    /** Ringer state saved while a blocked call is silenced. */
    public static boolean initialized;
    public static int previousRingerMode;
    public static int previousVolume;
    public static final Uri smsUri = Uri.parse("content://sms");
    /** Hashes of the signing keys whose apps are never disturb-blocked; none are known here. */
    public static String[] keyNames = new String[0];

    /**
     * Answer of the no-network prompt: opens the network settings.
     */
    public static class NoNetworkCallback implements ConfirmDialog.ConfirmListener {
        public final Context context;

        public NoNetworkCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onConfirm() {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public void onCancel() {
            // Declining only closes the prompt.
        }
    }

    // ---- network

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * POSTs form data and returns the reply body, or null when the server cannot be reached or
     * answers with an error status. An address without a scheme is resolved against the
     * SERVER_ADDRESS_KEY setting.
     */
    public static String postRequest(Context context, String url, String data) {
        String address = url == null ? "" : url;
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            String base = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                    .getString(SERVER_ADDRESS_KEY, "");
            if (base.length() == 0) {
                return null;
            }
            address = base + address;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write((data == null ? "" : data).getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readStreamToString(connection.getInputStream());
        } catch (IOException e) {
            writeLog("BmsUtils::postRequest()::" + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The address a request to url goes to: url itself when it has a scheme, else url resolved
     * against the SERVER_ADDRESS_KEY setting (empty when that is not set). For the clients that
     * don't go through postRequest.
     */
    public static String serverUrl(Context context, String url) {
        String address = url == null ? "" : url;
        if (address.startsWith("http://") || address.startsWith("https://")) {
            return address;
        }
        String base = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString(SERVER_ADDRESS_KEY, "");
        return base.length() == 0 ? "" : base + address;
    }

    public static String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** Splits on a literal separator; "a||b" with "||" gives [a, b]. */
    public static ArrayList<String> splitString(String text, String separator) {
        ArrayList<String> parts = new ArrayList<String>();
        if (text == null) {
            return parts;
        }
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, index));
            start = index + separator.length();
        }
        parts.add(text.substring(start));
        return parts;
    }

    /** "key:value" reply lines, split at the first colon. */
    private static List<String[]> parseReply(String reply) {
        List<String[]> pairs = new ArrayList<String[]>();
        if (reply == null) {
            return pairs;
        }
        StringTokenizer lines = new StringTokenizer(reply, "\n");
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken().trim();
            int colon = line.indexOf(':');
            if (colon > 0) {
                pairs.add(new String[]{line.substring(0, colon), line.substring(colon + 1)});
            }
        }
        return pairs;
    }

    private static String accountQuery(AppPreferences prefs) throws IOException {
        return "username=" + URLEncoder.encode(prefs.getString("HavePhoneNumber", ""), "utf-8")
                + "&password=" + URLEncoder.encode(prefs.getString("MD5Pass", ""), "utf-8")
                + "&imei=" + URLEncoder.encode(emptyString(), "utf-8")
                + "&api_version=1";
    }

    private static void runInBackground(Context context, Runnable task) {
        Context app = context.getApplicationContext();
        if (app instanceof com.braverex.core.BkavApplication) {
            ((com.braverex.core.BkavApplication) app).getExecutor().execute(task);
        } else {
            new Thread(task).start();
        }
    }

    // ---- licence and account

    /**
     * Asks the licence server for the account's licence and stores what it grants: "result" with
     * an end date (more than 7 characters), "active", "phone_flag" (full activation) and "timer"
     * (server time). Any other answer leaves the stored licence unchanged.
     */
    public static void syncLicenseAsync(final Context context) {
        final AppPreferences prefs = AppPreferences.getInstance(context);
        if (prefs.getString("HavePhoneNumber", "").length() == 0 || !isNetworkConnected(context)) {
            return;
        }
        runInBackground(context, new Runnable() {
            @Override
            public void run() {
                try {
                    if (AppConfig.keyServerUrl == null) {
                        AppConfig.keyServerUrl = AppCompatDelegateImpl.j.f("");
                    }
                    String reply = postRequest(context, AppConfig.keyServerUrl, accountQuery(prefs));
                    applyLicenseReply(context, prefs, reply);
                } catch (IOException e) {
                    writeLog("BmsUtils::syncLicenseAsync()::" + e);
                }
            }
        });
    }

    private static void applyLicenseReply(Context context, AppPreferences prefs, String reply) {
        for (String[] kv : parseReply(reply)) {
            String key = kv[0];
            String value = kv[1].trim();
            if ("result".equalsIgnoreCase(key) && value.length() > 7) {
                try {
                    prefs.putLong("date_end", Long.parseLong(value));
                    prefs.setExpired(false);
                } catch (NumberFormatException e) {
                    writeLog("BmsUtils::licence end date::" + value);
                }
            } else if ("active".equalsIgnoreCase(key)) {
                prefs.setActive("1".equals(value));
            } else if ("phone_flag".equalsIgnoreCase(key)) {
                prefs.setFullActive("1".equals(value));
            } else if ("timer".equalsIgnoreCase(key)) {
                try {
                    prefs.putLong("timer server", Long.parseLong(value));
                } catch (NumberFormatException e) {
                    writeLog("BmsUtils::server time::" + value);
                }
            }
        }
        refreshLicenseState(context);
    }

    /**
     * The renewal state of a location-3 account (renewed by SMS): an end date in "result" marks
     * the licence renewed.
     */
    public static void syncRenewalStatus(final Context context) {
        final AppPreferences prefs = AppPreferences.getInstance(context);
        if (prefs.getString("HavePhoneNumber", "").length() == 0 || !isNetworkConnected(context)) {
            return;
        }
        runInBackground(context, new Runnable() {
            @Override
            public void run() {
                try {
                    if (AppConfig.backupKeyServerUrl == null) {
                        AppConfig.backupKeyServerUrl = AppCompatDelegateImpl.j.f("");
                    }
                    String reply = postRequest(context, AppConfig.backupKeyServerUrl,
                            accountQuery(prefs) + "&renew=1");
                    for (String[] kv : parseReply(reply)) {
                        if ("result".equalsIgnoreCase(kv[0]) && kv[1].trim().length() > 7) {
                            prefs.putBoolean("Renewed ThaiLand", true);
                        }
                    }
                    applyLicenseReply(context, prefs, reply);
                } catch (IOException e) {
                    writeLog("BmsUtils::syncRenewalStatus()::" + e);
                }
            }
        });
    }

    /**
     * Fetches the licence holder's details (name, address, card, phone, e-mail, SGTC flag) into
     * the customerProInfo* settings shown by the licence panel.
     */
    public static void syncCustomerInfo(final Context context) {
        final AppPreferences prefs = AppPreferences.getInstance(context);
        if (prefs.getString("HavePhoneNumber", "").length() == 0 || !isNetworkConnected(context)) {
            return;
        }
        runInBackground(context, new Runnable() {
            @Override
            public void run() {
                try {
                    if (AppConfig.apiUrl == null) {
                        AppConfig.apiUrl = AppCompatDelegateImpl.j.f("");
                    }
                    String reply = postRequest(context, AppConfig.apiUrl, accountQuery(prefs) + "&get_info=1");
                    for (String[] kv : parseReply(reply)) {
                        String key = kv[0];
                        String value = kv[1].trim();
                        if ("name".equalsIgnoreCase(key)) {
                            prefs.putString("customerProInfoName", value);
                        } else if ("address".equalsIgnoreCase(key)) {
                            prefs.putString("customerProInfoAddress", value);
                        } else if ("card".equalsIgnoreCase(key)) {
                            prefs.putString("customerProInfoCard", value);
                        } else if ("phone".equalsIgnoreCase(key)) {
                            prefs.putString("customerProInfoPhoneNumber", value);
                        } else if ("email".equalsIgnoreCase(key)) {
                            prefs.putString("customerProInfoEmail", value);
                        } else if ("sgtc".equalsIgnoreCase(key)) {
                            prefs.putInt("SGTC_FLAG", "1".equals(value) ? 1 : 0);
                        }
                    }
                } catch (IOException e) {
                    writeLog("BmsUtils::syncCustomerInfo()::" + e);
                }
            }
        });
    }

    /**
     * Asks the account server whether the registered phone number still belongs to this device
     * and stores the account flags of the answer: 3 the user exists, 6 the number is registered
     * on another device (account conflict), wrong_cooperate a build of another partner.
     */
    public static void checkAccountStatus(Context context) {
        checkAccount(context, false);
    }

    public static void checkAccountStatusAtLocation3(Context context) {
        checkAccount(context, true);
    }

    private static void checkAccount(final Context context, final boolean location3) {
        runInBackground(context, new Runnable() {
            @Override
            public void run() {
                String code = checkUser(context, location3);
                AppPreferences prefs = AppPreferences.getInstance(context);
                if ("3".equals(code)) {
                    prefs.putBoolean("account conflict", false);
                    prefs.putBoolean("USER_EXISTED_SUCCESS", true);
                    prefs.setCheckExistUserSuccess(true);
                    // an account of this phone with no password stored here: log in to it
                    prefs.putBoolean("xac_thuc_chua_co_pass", prefs.getString("MD5Pass", "").length() == 0);
                } else if ("6".equals(code)) {
                    prefs.putBoolean("account conflict", true);
                    prefs.setExpired(true);
                    prefs.putLong("user_begin_expired_liesence", System.currentTimeMillis());
                } else if ("wrong_cooperate".equals(code)) {
                    prefs.setWrongCooperateVersion(true);
                }
            }
        });
    }

    /**
     * The check-user request: is the registered phone number an existing account? Returns the
     * server's result code, or "-1" when the server cannot be reached.
     */
    static String checkUser(Context context, boolean location3) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        String data;
        try {
            data = "username=" + URLEncoder.encode(prefs.getString("HavePhoneNumber", ""), "utf-8")
                    + "&imei=" + URLEncoder.encode(emptyString(), "utf-8")
                    + "&check_user=1&api_version=1";
        } catch (IOException e) {
            return "-1";
        }
        if (location3) {
            data += "&location=3";
        }
        if (AppConfig.loginUrl == null) {
            AppConfig.loginUrl = AppCompatDelegateImpl.j.f("");
        }
        String reply = postRequest(context, AppConfig.loginUrl, data);
        if (reply == null) {
            return "-1";
        }
        for (String[] kv : parseReply(reply)) {
            if ("result".equalsIgnoreCase(kv[0])) {
                return kv[1].trim();
            }
        }
        return "-1";
    }

    /** A key or activation the server accepted: the licence becomes active. */
    public static void applyActivation(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.setActive(true);
        prefs.setExpired(false);
    }

    /**
     * Recomputes remainingDays from the stored end date and the server time, and marks the
     * licence expired once no day is left.
     */
    public static void refreshLicenseState(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        serverTimeMillis = Math.max(prefs.getServerTime(0L), System.currentTimeMillis());
        remainingDays = (prefs.getEndDate(0L) - serverTimeMillis) / DAY_MILLIS;
        if (remainingDays <= 0) {
            remainingDays = 0;
            prefs.setExpired(true);
        }
    }

    /** The licence period (the 30-day trial or a bought one) has ended. */
    public static boolean isTrialPeriodOver(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        long now = Math.max(prefs.getServerTime(0L), System.currentTimeMillis());
        return now >= prefs.getEndDate(0L);
    }

    /** The weekly purchase reminder is due: no active licence and a week since the last one. */
    public static boolean isPurchaseWindowOver(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        if (prefs.isActive(false) && !isTrialPeriodOver(context)) {
            return false;
        }
        return System.currentTimeMillis() - prefs.getLong("MOI_MUA_LAST_DATE_MILISECOND", 0L) >= 7 * DAY_MILLIS;
    }

    /** The server has no sale offer: its texts are cleared. */
    public static void handleNoSaleOff(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.putString("BKAV_SALEOFF_NOTIFY", "");
        prefs.putString("BKAV_SALEOFF_POPUP", "");
        prefs.putInt("BKAV_SALEOFF_TYPE", 0);
    }

    /** Back to phone-number entry: the account typed so far is forgotten. */
    public static void clearAccountPrefs(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.remove("HavePhoneNumber");
        prefs.remove("Have2PhoneNumber");
        prefs.remove("MD5Pass");
        prefs.remove("BMISEmail");
        prefs.putBoolean("account conflict", false);
        prefs.setCheckExistUserSuccess(false);
        prefs.putBoolean("USER_EXISTED_SUCCESS", false);
    }

    /** Empties a download folder before a server restore writes into it. */
    public static void clearAccountPrefs(Context context, File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteRecursively(file);
        }
    }

    /**
     * Saves the password hash and phone numbers to /BKAV/ns4.bmm on external storage, each byte
     * shifted by 14, so that AutoProtect restores the login after a reinstall.
     */
    public static void writeNs4File(Context context, String md5Pass) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        String data = md5Pass + " " + prefs.getString("HavePhoneNumber", "") + " "
                + prefs.getString("Have2PhoneNumber", "");
        byte[] bytes = data.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] + 14);
        }
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), "BKAV");
            if (!folder.exists() && !folder.mkdirs()) {
                return;
            }
            FileOutputStream out = new FileOutputStream(new File(folder, "ns4.bmm"));
            out.write(bytes);
            out.close();
        } catch (IOException e) {
            writeLog("BmsUtils::writeNs4File()::" + e);
        }
    }

    /** The device identifier sent to the servers; Android no longer gives apps the IMEI. */
    public static String emptyString() {
        return "";
    }

    public static String getMacAddress2(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /** Opens the re-registration screen after the server asked to verify the number again. */
    public static void openVerifyAgainHelp(Context context) {
        Intent intent = new Intent(context, RegAgainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bms.main.help_title", context.getString(R.string.sercurity_thongbao_title));
        intent.putExtra("bms.main.help_content", context.getString(R.string.register_user_later));
        context.startActivity(intent);
    }

    // ---- version, language

    /** Compares dotted versions part by part: positive when a is newer than b. */
    public static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntOrZero(x[i]) : 0;
            int q = i < y.length ? parseIntOrZero(y[i]) : 0;
            if (p != q) {
                return p - q;
            }
        }
        return 0;
    }

    private static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The "language" setting: 0 English, 1 Vietnamese, 2 Thai. */
    private static final String[] LANGUAGES = {"en", "vi", "th"};

    /** Takes the "language" setting from the phone's language. */
    public static void updateLanguageSetting(Context context) {
        String current = Locale.getDefault().getLanguage();
        int language = 0;
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(current)) {
                language = i;
            }
        }
        AppPreferences.getInstance(context).putInt("language", language);
    }

    /** Shows the app's texts in the language of the "language" setting. */
    public static void applyLanguageLocale(Context context) {
        int language = AppPreferences.getInstance(context).getLanguage(1);
        Locale locale = new Locale(LANGUAGES[language >= 0 && language < LANGUAGES.length ? language : 1]);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    // ---- system state

    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                context.getApplicationInfo().uid, context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(context.getPackageName() + "/");
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasAntispamInstalled(Context context) {
        return isPackageInstalled(ANTISPAM_PACKAGE, context);
    }

    /** This app is installed as part of the system image. */
    public static boolean isSystemApp(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The vendor's own phone, whose storage the safebox may always read. */
    public static boolean isSpecialManufacturer() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("bphone");
    }

    /** Needs no firewall rule: this app itself, or an app without internet access. */
    public static boolean isAllowedPackage(Context context, String packageName) {
        if (context.getPackageName().equals(packageName)) {
            return true;
        }
        return context.getPackageManager().checkPermission(android.Manifest.permission.INTERNET, packageName)
                != PackageManager.PERMISSION_GRANTED;
    }

    public static String getDefaultSmsPackage(Context context) {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    /** The mode of the app's SMS-write operation (app-op 15). */
    public static Object checkAppOp(Context context, String packageName) {
        Object mode = AppOpsUtil.checkAppOp(context, context.getApplicationInfo().uid, packageName);
        writeLog("BmsUtils::checkAppOp()::mode = " + mode);
        return mode;
    }

    /** Allows the app's SMS-write operation (app-op 15). */
    public static boolean setAppOpsMode(Context context, String packageName) {
        return AppOpsUtil.setAppOpMode(context, context.getApplicationInfo().uid, packageName, AppOpsManager.MODE_ALLOWED);
    }

    /** Hex SHA-1 of each signing certificate of the package. */
    public static String[] getSignatureHashes(PackageInfo info) {
        Signature[] signatures = info == null || info.signatures == null ? new Signature[0] : info.signatures;
        String[] hashes = new String[signatures.length];
        for (int i = 0; i < signatures.length; i++) {
            hashes[i] = hex(digest("SHA-1", signatures[i].toByteArray()));
        }
        return hashes;
    }

    /** The app last seen coming to the foreground, by checkForegroundApp. */
    public static String foregroundApp;

    /**
     * Notes which app came to the foreground (called by the accessibility service); an ad screen
     * is closed and recorded (AdsScanner.block).
     */
    public static void checkForegroundApp(Context context) {
        android.app.usage.UsageStatsManager usage = (android.app.usage.UsageStatsManager)
                context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usage == null || !hasUsageStatsPermission(context)) {
            return;
        }
        long now = System.currentTimeMillis();
        android.app.usage.UsageEvents events = usage.queryEvents(now - 10000, now);
        android.app.usage.UsageEvents.Event event = new android.app.usage.UsageEvents.Event();
        String foreground = null;
        String foregroundClass = null;
        long foregroundTime = 0;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
                foregroundClass = event.getClassName();
                foregroundTime = event.getTimeStamp();
            }
        }
        if (foreground != null) {
            foregroundApp = foreground;
            if (AdsScanner.isAdComponent(foregroundClass)) {
                AdsScanner.block(context, foreground, foregroundClass, foregroundTime);
            }
        }
    }

    // ---- contacts and calls

    /**
     * Removes spaces, dashes, dots and brackets; "+84 (91) 234-56" gives "+849123456". A named
     * sender and a list entry's "*" wildcard stay.
     */
    public static String stripPhoneFormatting(String number) {
        if (number == null) {
            return "";
        }
        return number.replaceAll("[\\s\\-.()]", "");
    }

    /**
     * The number in international form: formatting removed, "00" read as "+", and a leading 0
     * replaced by the stored country code.
     */
    public static String normalizePhoneNumber(Context context, String number) {
        String plain = stripPhoneFormatting(number);
        if (plain.startsWith("00")) {
            return "+" + plain.substring(2);
        }
        String countryCode = AppPreferences.getInstance(context).getString("countrycode", "");
        if (plain.startsWith("0") && countryCode.length() > 0) {
            return countryCode + plain.substring(1);
        }
        return plain;
    }

    /** The contact name saved for a number, or "" when no contact has it. */
    public static String getContactName(Context context, String number) {
        if (number == null || number.length() == 0) {
            return "";
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return "";
        }
        try {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /** The first phone number of a contact picked from the contacts app. */
    public static String getContactPhone(Context context, Uri contactUri) {
        ContentResolver resolver = context.getContentResolver();
        Cursor contact = resolver.query(contactUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);
        if (contact == null) {
            return null;
        }
        String id;
        try {
            if (!contact.moveToFirst()) {
                return null;
            }
            id = contact.getString(0);
        } finally {
            contact.close();
        }
        Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
        if (phones == null) {
            return null;
        }
        try {
            return phones.moveToFirst() ? phones.getString(0) : null;
        } finally {
            phones.close();
        }
    }

    public static Bitmap loadContactPhoto(ContentResolver resolver, long contactId, int width, int height) {
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(contactId));
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
        if (in == null) {
            return null;
        }
        try {
            Bitmap photo = BitmapFactory.decodeStream(in);
            return photo == null ? null : Bitmap.createScaledBitmap(photo, width, height, true);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                writeLog("BmsUtils::loadContactPhoto()::" + e);
            }
        }
    }

    public static void callNumber(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- apps and pages

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static void openAppDetails(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMarketPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The vendor's web site, where the licence can be bought online. */
    public static void openWebsite(Context context) {
        String site = context.getString(R.string.support_web_content);
        if (!site.startsWith("http")) {
            site = "http://" + site;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The header's home-page button, when the screen has one, opens the vendor's web site. */
    public static void bindHomepageButton(final Activity activity) {
        View button = activity.findViewById(R.id.homepage);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebsite(activity);
                }
            });
        }
    }

    public static void goHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- safebox session

    /** Closes a protected screen when the session is not unlocked (LoginOk is not 1). */
    public static void finishIfNotActivated(Activity activity) {
        if (AppPreferences.getInstance(activity.getApplicationContext()).getLoginOk(0) != 1) {
            activity.finish();
        }
    }

    // ---- antispam app

    /** Hands changed spam-filter settings to the antispam app, when it is installed. */
    public static void insertSharedPrefs(Context context, ContentValues values) {
        if (!hasAntispamInstalled(context)) {
            return;
        }
        try {
            context.getContentResolver().insert(ANTISPAM_PREFS_URI, values);
        } catch (RuntimeException e) {
            writeLog("BmsUtils::insertSharedPrefs()::" + e);
        }
    }

    /** Gives the antispam app all of this app's spam-filter settings. */
    public static void copyPrefsToAntispam(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("blukc", store.getBlockFlags());
        values.put("timeblukc", store.getTimeBlockFlag());
        values.put("numberrule", store.getRuleCount());
        values.put("wap_push", store.isWapPushEnabled());
        values.put("black_list_show_notification", store.isBlacklistNotificationShown());
        values.put("content_block_show_notification", store.isContentNotify());
        values.put("except_block_contact", store.getBoolean("except_block_contact", true));
        insertSharedPrefs(context, values);
    }

    // ---- hashing, formatting

    public static String md5Hex(byte[] data) {
        return hex(digest("MD5", data));
    }

    /** The stored MD5Pass form of a typed password, as LoginActivity writes it after a log-in. */
    public static String signedHash(String password) {
        return md5Hex(StringUtils.concat(StringUtils.newBuilder("bkis"), password, "").getBytes());
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault()).format(new Date(time));
    }

    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // ---- images

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static byte[] drawableToPng(Drawable drawable) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        drawableToBitmap(drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Drawable bytesToDrawable(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * Preview of a lock-screen background: kind 1 the phone's wallpaper, kind 2 the picture
     * chosen from the gallery; blurred on request.
     */
    public static Drawable getWallpaperDrawable(Context context, boolean blur, int kind) {
        Bitmap bitmap = null;
        if (kind == 2) {
            bitmap = BitmapFactory.decodeFile(backgroundFile(context).getAbsolutePath());
        }
        if (bitmap == null) {
            Drawable wallpaper;
            try {
                wallpaper = android.app.WallpaperManager.getInstance(context).getDrawable();
            } catch (RuntimeException | LinkageError e) {
                // No permission to read the wallpaper (API 27+), or a phone without a loadable
                // WallpaperManager (Robolectric's SDK 35): there is no wallpaper to show.
                wallpaper = null;
            }
            if (wallpaper == null) {
                return null;
            }
            bitmap = drawableToBitmap(wallpaper);
        }
        if (blur) {
            int w = Math.max(bitmap.getWidth() / 8, 1);
            int h = Math.max(bitmap.getHeight() / 8, 1);
            bitmap = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(bitmap, w, h, true),
                    bitmap.getWidth(), bitmap.getHeight(), true);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static File backgroundFile(Context context) {
        String path = AppPreferences.getInstance(context).getBackgroundLockAppUri();
        return path.length() > 0 ? new File(path) : new File(context.getFilesDir(), "backgroundLockApp.jpg");
    }

    /** The lock screen background chosen in the safebox settings ("type_background_lock_app"). */
    public static void setWallpaperBackground(Context activity, View layout) {
        int type = AppPreferences.getInstance(activity).getInt("type_background_lock_app", 1);
        Drawable background = getWallpaperDrawable(activity, type == 1 || type == 4, type <= 2 ? 1 : 2);
        if (background != null) {
            layout.setBackground(background);
        }
    }

    /** Keeps the picture picked in the gallery as the lock background and shows it. */
    public static void setImageFromUri(Activity activity, Uri uri, ImageView imageView) {
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
            if (bitmap == null) {
                return;
            }
            FileOutputStream out = new FileOutputStream(backgroundFile(activity));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            writeLog("BmsUtils::setImageFromUri()::" + e);
        }
    }

    // ---- files and media store

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** Deletes a file or folder and tells the media store. */
    public static void deleteFile(Context context, File file) {
        deleteRecursively(file);
        scanFileMedia(context, file);
    }

    public static void scanFileMedia(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }

    /** Scans every file under a folder. */
    public static void scanFolder(Context context, File folder) {
        List<String> paths = new ArrayList<String>();
        collectFiles(folder, paths);
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths.toArray(new String[0]), null, null);
        }
    }

    private static void collectFiles(File file, List<String> paths) {
        File[] children = file.listFiles();
        if (children == null) {
            paths.add(file.getAbsolutePath());
            return;
        }
        for (File child : children) {
            collectFiles(child, paths);
        }
    }

    /** Rescans external storage after a batch of imports or restores. */
    public static void scanExternalStorage(Context context) {
        scanFolder(context, Environment.getExternalStorageDirectory());
    }

    /** Copies a file from the app's assets to a path, unless the path already holds it. */
    public static void copyAssetFile(Context context, String assetName, String targetPath) {
        File target = new File(targetPath);
        if (target.exists()) {
            return;
        }
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = context.getAssets().open(assetName);
            FileOutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            writeLog("BmsUtils::copyAssetFile()::" + e);
        }
    }

    // ---- notifications, widget

    public static void createDefaultChannel(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID,
                    context.getString(R.string.title), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static void createSilentChannel(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(SILENT_CHANNEL_ID,
                    context.getString(R.string.title), NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableVibration(false);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /**
     * The vendor phone's status header: the protection state as an ongoing notification (1411)
     * that opens the given screen.
     */
    public static void setStatusHeader(Context context, Intent intent, String title, String text, String subText) {
        createSilentChannel(context);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder builder = new NotificationBuilder(context, SILENT_CHANNEL_ID);
        builder.setContentTitle(title);
        builder.setContentText(subText.length() > 0 ? text + " " + subText : text);
        builder.notification.icon = R.drawable.ic_notify_small;
        builder.contentIntent = pending;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        Notification notification = builder.build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1411, notification);
    }

    /**
     * Asks the app's home-screen widgets, if any are placed, to redraw with statusText; a tap on
     * them opens the given screen.
     */
    public static void updateWidget(Context context, Class<?> screen) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (!info.provider.getPackageName().equals(context.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(info.provider);
            if (ids.length == 0) {
                continue;
            }
            Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            update.setComponent(info.provider);
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            update.putExtra("status_text", statusText);
            update.putExtra("open_screen", screen.getName());
            context.sendBroadcast(update);
        }
    }

    // ---- views

    public static Animation createShakeAnimation() {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(5));
        return shake;
    }

    /** Scrolls so that the view's top is at the top of the scroll view. */
    public static void scrollToView(Context context, final ObservableScrollView scrollView, final View view) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, view.getTop());
            }
        });
    }

    public static void applyFullscreenWindow(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Keeps the soft keyboard shut over a time picker: its text fields take no focus. */
    public static void suppressTimePickerKeyboard(Context context, TimePicker picker) {
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        hideKeyboard(context, picker);
    }

    public static void showKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---- toasts and dialogs

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /** Shows the toast on the main thread, so background tasks may call it too. */
    public static void showToast(final Context context, final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }

    /** A message with one OK button. */
    public static void showCustomDialog(Context context, String message) {
        new ConfirmDialog(context, message).show();
    }

    /** A titled message with one OK button; cancelable says whether Back and outside taps close it. */
    public static void showDialogWithFlag(Context context, String title, String message, boolean cancelable) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void showAlertWithText(Context context, String title, String message) {
        new ConfirmDialog(context, title, message).show();
    }

    /** "No network", offering the network settings. */
    public static void showNoNetworkDialog(Context context) {
        showDialogWithButtons(context, context.getString(R.string.no_network), new NoNetworkCallback(context));
    }

    /** A question with OK and Cancel. */
    public static void showDialogWithButtons(Context context, String message, ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context, message, 2);
        dialog.confirmListener = listener;
        dialog.show();
    }

    /** A question with the given button texts. */
    public static void showDialogWithTwoButtons(Context context, String message, String positive, String negative,
                                                ConfirmDialog.ConfirmListener listener) {
        showDialogWithLabels(context, "", message, positive, negative, listener);
    }

    public static void showConfirmDialog(Context context, String message, String positive, String negative,
                                         final ConfirmDialog.Listener listener) {
        showDialogWithLabels(context, "", message, positive, negative, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onPositive();
            }

            @Override
            public void onCancel() {
                listener.onNegative();
            }
        });
    }

    /** A titled question with the given button texts. */
    public static void showDialogWithLabels(Context context, String title, String message, String positive,
                                            String negative, ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, message, 2);
        dialog.positiveButtonText = positive;
        dialog.negativeButtonText = negative;
        dialog.confirmListener = listener;
        dialog.show();
    }

    public static void showDialogWithLabels(Context context, String title, String message, String positive,
                                            String negative, final MessageDialog.ConfirmListener listener) {
        showDialogWithLabels(context, title, message, positive, negative, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onContinue();
            }

            @Override
            public void onCancel() {
                listener.onSkip();
            }
        });
    }

    /** Two labelled choices and a close button. */
    public static void showDialogWithListener(Context context, String message, String first, String second,
                                              DialogListeners.ThreeChoiceCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(context, message, 2);
        dialog.positiveButtonText = first;
        dialog.negativeButtonText = second;
        dialog.choiceCallback = callback;
        dialog.show();
    }

    /** A titled message whose OK button runs the callback. */
    public static void showDialogWithCallback(Context context, String title, String message,
                                              final ConfirmDialog.ClickCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, message);
        dialog.callback = new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                callback.onClick();
            }
        };
        dialog.show();
    }

    public static void showDialogWithCallback(Context context, String title, String message,
                                              final MessageDialog.ClickCallback callback) {
        showDialogWithCallback(context, title, message, new ConfirmDialog.ClickCallback() {
            @Override
            public void onClick() {
                callback.onClick();
            }
        });
    }

    public static void showDialogWithCallback(Context context, String title, String message,
                                              ConfirmDialog.ConfirmListener listener) {
        showDialogWithLabels(context, title, message, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), listener);
    }

    /** A list of the items of a string-array resource. */
    public static void showCountListDialog(Context context, String title, int arrayRes,
                                           DialogWithListview.ItemClickCallback callback, boolean hasLogo) {
        DialogWithListview dialog = new DialogWithListview(context, title, arrayRes, hasLogo);
        dialog.listener = callback;
        dialog.show();
    }

    /** A list of items with icons. */
    public static void showIndexedListDialog(Context context, String title, ArrayList<String> items,
                                             ArrayList<Integer> icons, DialogWithListview.ItemClickCallback callback,
                                             boolean hasLogo) {
        DialogWithListview dialog = new DialogWithListview(context, title, items, icons, hasLogo);
        dialog.listener = callback;
        dialog.show();
    }

    /** One line of text, starting from the given text. */
    public static void showInputDialog(Context context, String title, String text, int inputType,
                                       InputDialog.OnInputListener listener) {
        InputDialog dialog = new InputDialog(context, title, inputType, 2);
        dialog.listener = listener;
        dialog.show();
        if (dialog.editText != null) {
            dialog.editText.setText(text);
        }
    }

    public static void showMultiChoiceDialog(Context context, String title, ArrayList<String> items, boolean[] checked,
                                             MultiChoiceDialog.MultiChoiceCallback callback) {
        new MultiChoiceDialog(context, title, items, checked, callback).show();
    }

    // ---- log

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logMessage(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        writeLog(tag + " " + message);
    }

    /** Appends a timed line to the debug log /BKAV/bms.txt on external storage (sent by "send log"). */
    public static synchronized void writeLog(String message) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), "BKAV");
            if (!folder.exists() && !folder.mkdirs()) {
                return;
            }
            FileWriter writer = new FileWriter(new File(folder, "bms.txt"), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + message + "\n");
            writer.close();
        } catch (IOException e) {
            Log.w(TAG, "writeLog: " + e);
        }
    }

    /** Writes the phone model, Android version and app version to the debug log. */
    public static void writeDeviceDebugLog(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        writeLog("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + "), app " + version);
    }
}
