/*
 * Static helpers for an on-device malware scanner. scanAllPackages walks installed packages,
 * scores each one through ApkScanner, and records hits in the static results list, the counters
 * and the ReportQueue. Other helpers build the scan inputs (signature SHA-1 hashes, permission bit
 * strings, MD5 prefixes) and turn a threat type plus hash into a display name. requestCloudScan
 * sends one package to a cloud service, and its callback leaves the verdict in lastResult.
 * Scheduling helpers compute the next daily or weekly run time and start ScanService, while
 * openAssetDatabase copies a bundled SQLite file out of the assets before opening it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;


import com.braverex.safebox.main.NotifySoundService;
import com.braverex.antivirus.ScanService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class ScanUtils {
    /**
     * Outcome of the latest requestCloudScan. It is set to type 0 for the package when a request
     * starts and may be replaced by the response callback.
     */
    public static ScanResult2 lastResult;

    public static int pendingCount = 0;
    public static int scanMode;
    /**
     * scanAllPackages only increments these counters and never resets them, so their values build
     * up across calls.
     */
    public static int scannedCount;
    public static int infectedCount;

    /**
     * Cloud credentials, looked up on the first requestCloudScan and reused by later calls while
     * they stay non-null.
     */
    public static String cloudId;
    public static String cloudKey;
    public static String cloudSecret;
    public static ArrayList<Object> pendingItems;
    /**
     * Infected packages found by scanAllPackages; entries are appended and never removed by this
     * class.
     */
    public static ArrayList<MalwareItem> results = new ArrayList<>();
    public static boolean isScanning;

    static {
        new ArrayList();
        isScanning = false;
    }

    /**
     * Builds a one-entry batch request describing the package, registers a callback that rewrites
     * lastResult from the response, and runs the client. Any RuntimeException is swallowed, which
     * leaves lastResult at the type 0 value set on the first line.
     */
    public static void requestCloudScan(final String packageName, final Context context) {
        lastResult = new ScanResult2(0, packageName);
        try {
            CloudScanClient cloudScanService = new CloudScanClient(false);
            if (cloudId == null) {
                cloudId = AppCompatDelegateImpl.j.f("");
            }
            if (cloudKey == null) {
                cloudKey = AppCompatDelegateImpl.j.f("");
            }
            if (cloudSecret == null) {
                cloudSecret = AppCompatDelegateImpl.j.f("");
            }
            cloudScanService.setCredentials(ScanUtils.cloudId, cloudKey, cloudSecret);
            // The service's address is a setting that points at the server.
            CloudScanClient.serverUrl = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                    .getString(BmsUtils.SERVER_ADDRESS_KEY, "");

            CloudScanProto.AppInfo.Builder appInfoBuilder = CloudScanProto.AppInfo.newBuilder();
            // A null package name throws NullPointerException here, before any request exists; the
            // catch at the end swallows it.
            if (packageName == null) {
                throw null;
            }
            // Each assignment sets that field's presence bit in bitField0 and then calls
            // onChanged, as a generated protobuf setter does. This is what makes build() treat the
            // field as set.
            appInfoBuilder.bitField0 |= 2;
            appInfoBuilder.packageName = packageName;
            appInfoBuilder.onChanged();
            appInfoBuilder.bitField0 |= 0x40;
            appInfoBuilder.timestamp = 0L;
            appInfoBuilder.onChanged();
            appInfoBuilder.bitField0 |= 0x80;
            appInfoBuilder.requestType = 1;
            appInfoBuilder.onChanged();
            appInfoBuilder.bitField0 |= 0x10;
            appInfoBuilder.fullReport = true;
            appInfoBuilder.onChanged();
            CloudScanProto.AppInfo packageInfo = appInfoBuilder.build();
            CloudScanClient.Callback<CloudScanProto.ScanResponse> resultCallback = new CloudScanClient.Callback<CloudScanProto.ScanResponse>() {
                @Override
                public void onResult(CloudScanProto.ResponseStatus status, CloudScanProto.ScanResponse response) {
                    // A missing response, or a first result without a virus name, gives type 6 for
                    // the package.
                    if (response == null) {
                        ScanUtils.lastResult = new ScanResult2(6, packageName);
                    } else {
                        String virusName = null;
                        if (response.getResult(0) != null) {
                            virusName = response.getResult(0).getVirusName();
                        }
                        if (virusName == null) {
                            ScanUtils.lastResult = new ScanResult2(6, packageName);
                        } else {
                            // Flags a mismatch between two things: whether this device grants the
                            // package SEND_SMS, and whether the cloud's permission list contains
                            // it. An example is granted locally but absent from the list. Only on
                            // a mismatch does lastResult become type 5, carrying the virus name in
                            // place of the package name. When the two agree, lastResult is left as
                            // it was.
                            boolean isSmsOnlyApp = false;
                            List<String> permList = response.getResult(0).getAppDetails().getPermissionsList();
                            if ((!ScanUtils.hasSmsPermission(packageName, context) && permList.contains("android.permission.SEND_SMS"))
                                    || (ScanUtils.hasSmsPermission(packageName, context) && !permList.contains("android.permission.SEND_SMS"))) {
                                isSmsOnlyApp = true;
                            }
                            if (isSmsOnlyApp) {
                                ScanUtils.lastResult = new ScanResult2(5, virusName);
                            }
                        }
                    }
                }
            };

            CloudScanProto.ScanBatchRequest.Builder requestBuilder = cloudScanService.requestBuilder;
            CloudScanProto.ScanBatchRequest.Entry.Builder entryBuilder = CloudScanProto.ScanBatchRequest.Entry.newBuilder();
            entryBuilder.setAppInfo(packageInfo);
            RepeatedMessageBuilder<CloudScanProto.ScanBatchRequest.Entry, CloudScanProto.ScanBatchRequest.Entry.Builder, CloudScanProto.ScanBatchRequest.EntryOrBuilder> entriesBuilder = requestBuilder.entriesBuilder;
            // A protobuf builder keeps repeated entries either in a plain list or in a nested
            // repeated-field builder. The entry goes into whichever one is in use.
            if (entriesBuilder == null) {
                requestBuilder.ensureEntriesIsMutable();
                requestBuilder.entries.add(entryBuilder.build());
                requestBuilder.onChanged();
            } else {
                entriesBuilder.addMessage(entryBuilder.build());
            }
            // The callback must be registered before execute so that the response handling can
            // find it.
            cloudScanService.callbacks.add(resultCallback);
            cloudScanService.execute();
        } catch (RuntimeException e) { }
    }

    public static boolean hasSmsPermission(final String packageName, final Context context) {
        try {
            // 0 is PackageManager.PERMISSION_GRANTED. An unknown package or any other failure
            // yields false.
            if (context.getPackageManager().checkPermission("android.permission.SEND_SMS", packageName) == 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // Only Wi-Fi (type 1) and mobile (type 0) connections count. Any other connected type, or
        // no active network, returns false.
        NetworkInfo activeNetInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            int useType = activeNetInfo.getType();
            if (useType == 1 || useType == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the lowercase hex SHA-1 of the text's UTF-8 bytes, two digits per byte and so 40
     * characters. It returns an empty string if hashing fails.
     */
    public static String sha1Hex(final String text) {
        try {
            MessageDigest hash = MessageDigest.getInstance("SHA-1");
            hash.update(text.getBytes("UTF-8"));
            byte[] messageDigest = hash.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; ++i) {
                // Masking with 255 maps the signed byte to 0..255. toHexString drops leading
                // zeros, so byte 0x0a gives "a" and is written as "0a".
                String h = Integer.toHexString(messageDigest[i] & 255);
                if (h.length() == 1) {
                    hexString.append(0);
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @TargetApi(9)
    public static void scanAllPackages(final Context context) {
        if (ScanUtils2.ignoredPaths != null) {
            ScanUtils2.ignoredPaths.clear();
        }
        final PackageManager manager = context.getPackageManager();
        final ReportQueue reportQueue = ReportQueue.getInstance(context);
        if (reportQueue != null) {
            reportQueue.clearAll();
        }
        final List<PackageInfo> packages = manager.getInstalledPackages(0);
        // Install time of the newest preinstalled system app; it serves as the baseline that
        // separates user-installed packages.
        final long lastSystemInstallTime = getLastSystemInstallTime(context);
        AppPreferences.getInstance(context).isSdcardScanChecked(true);
        for (final PackageInfo pk : packages) {
            try {
                final String packageName = pk.packageName;
                final PackageInfo packageInfo = manager.getPackageInfo(packageName, 4167);
                // Example: if the newest system app was installed at T=1000, a package first
                // installed at 900 is skipped and one installed at 1200 is scanned. When the
                // baseline is 0, every package with a positive install time passes.
                if (packageInfo.firstInstallTime <= lastSystemInstallTime) {
                    continue;
                }
                ++ScanUtils.scannedCount;
                final ScanResult2 scanResult = ApkScanner.scanPackage(context, packageInfo, AppPreferences.getInstance(context).isBuildVirusLog(false));
                // A type above 0 is a detection. The record stores the first three MD5 characters
                // of the APK, as returned by getMd5Prefix.
                if (scanResult.type > 0) {
                    if (AppPreferences.getInstance(context).isBuildVirusLog(false)) {
                        BmsUtils.writeLog("LOG::ScanUtil::scanAllPackage():: " + packageName + " has type = " + scanResult.type);
                    }
                    results.add(new MalwareItem(packageInfo.applicationInfo.loadLabel(manager).toString(), scanResult.type, packageInfo.packageName, getMd5Prefix(packageInfo.applicationInfo.sourceDir)));
                    ++ScanUtils.infectedCount;
                    final ReportQueue recordQueue = ReportQueue.getInstance(context);
                    // Without a queue only the report record is skipped; the hit is already in
                    // results and infectedCount.
                    if (recordQueue == null) {
                        continue;
                    }
                    recordQueue.add(new AppScanRecord(packageInfo.applicationInfo.loadLabel(manager).toString(), packageInfo.packageName, scanResult.type, 1, getMd5Prefix(packageInfo.applicationInfo.sourceDir)));
                }
            } catch (Exception e) {
                // The per-package catch keeps one failing package from ending the whole loop.
                e.printStackTrace();
                if (AppPreferences.getInstance(context).isBuildVirusLog(false)) {
                    BmsUtils.writeLog("ERROR: ScanUtils::scanAllPackage: Exception: " + e.toString());
                }
            }
        }
    }

    @TargetApi(9)
    public static long getLastSystemInstallTime(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        long lastInstallTime = 0L;
        try {
            for (PackageInfo p : context.getPackageManager().getInstalledPackages(0)) {
                if ((p.applicationInfo.flags & 1) != 0 && p.firstInstallTime > lastInstallTime) {
                    lastInstallTime = p.firstInstallTime;
                }
            }
            return lastInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Splits the text into lines and each line on ':', keeping only lines that give exactly two
     * tokens. StringTokenizer skips empty tokens, so "a:b\na::b\nc:d:e\nf:" yields (a,b) twice.
     * Blank lines are dropped.
     */
    public static List<KeyValue2> parseKeyValueList(String value) {
        List<KeyValue2> keyValues = new ArrayList<>();
        StringTokenizer lines = new StringTokenizer(value, "\n");
        while (lines.hasMoreElements()) {
            KeyValue2 kv = null;
            String text = (String) lines.nextToken();
            StringTokenizer lineTokens = new StringTokenizer(text, ":");
            if (lineTokens.countTokens() == 2) {
                kv = new KeyValue2(lineTokens.nextToken(), lineTokens.nextToken());
            }
            if (kv != null) {
                keyValues.add(kv);
            }
        }
        return keyValues;
    }

    /**
     * Example: a hash "9f3c..." gives "9f3". A null hash, or one of three characters or fewer,
     * gives "000".
     */
    public static String getMd5Prefix(final String filepath) {
        String prefix = "000";
        final String computeFileMd5 = computeFileMd5(filepath);
        if (computeFileMd5 != null && computeFileMd5.length() > 3) {
            prefix = computeFileMd5.substring(0, 3);
        }
        return prefix;
    }

    public static void startNotifySoundService(final Context context) {
        context.startService(new Intent(context, NotifySoundService.class));
    }

    /**
     * Returns true when the package requests no permissions, or declares no activities, services
     * or receivers. It returns false when it has both, or on an exception. These arrays are filled
     * only if the PackageInfo was fetched with the matching flags, so a bare PackageInfo counts as
     * a themes app.
     */
    public static boolean isThemesApp(final PackageInfo packageInfo, final boolean logEnabled) {
        try {
            if (packageInfo.requestedPermissions != null && (packageInfo.activities != null || packageInfo.services != null || packageInfo.receivers != null)) {
                return false;
            }
            if (logEnabled) {
                BmsUtils.writeLog("LOG:ScanAppUtils:Is themes app");
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns one sha1Hex value per signing certificate, each computed over the signature's char
     * form. It returns null when there are no signatures or anything throws. With logging on, the
     * whole APK is also read to put its MD5 in the log line.
     */
    public static String[] getSignatureHashes(final PackageInfo packageInfo, final boolean logEnabled) {
        String[] result = null;
        try {
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                String[] hashes = new String[signatures.length];
                for (int i = 0; i < signatures.length; ++i) {
                    final String signatureChars = new String(signatures[i].toChars());
                    hashes[i] = sha1Hex(signatureChars);
                }
                if (logEnabled) {
                    String message = "";
                    for (String hash : hashes) {
                        message = message + ";" + hash;
                    }
                    BmsUtils.writeLog("LOG::ScanAppUtils::ScanAndroidApp()::; packageName = " + packageInfo.packageName + "; SigHash = " + message + "; MD5 = " + computeFileMd5(packageInfo.applicationInfo.sourceDir));
                }
                result = hashes;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Returns the MD5 hex from HashUtils for the file. It returns null for a null or empty path or
     * any read failure, and the stream is closed in every case.
     */
    public static String computeFileMd5(final String name) {
        String hexMd5 = null;
        if (name != null && name.length() > 0) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(name);
                hexMd5 = HashUtils.md5Hex(fileInputStream);
            } catch (Exception ex) {
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ex2) {
                    }
                }
            }
        }
        return hexMd5;
    }

    /**
     * Makes two independent checks that may each start ScanService. The return value reflects only
     * the scheduler mode.
     */
    public static boolean scheduleBackgroundScan(final Context context) {
        final AppPreferences preferences = AppPreferences.getInstance(context);
        final long timeInMillis = System.currentTimeMillis();
        // While the stored time is still in the future, a type 2 background scan starts regardless
        // of the scheduler mode.
        if (preferences.getLong("nextTimeScanForLisenceRecommend", 0L) > timeInMillis) {
            final Intent intent = new Intent(context, ScanService.class);
            intent.putExtra("code_background_scan_type", 2);
            context.startService(intent);
        }
        long nextScanTime = preferences.getLastScheduledVirusScanTime(0L);
        int scanType = preferences.getSchedulerScanMode(0);
        // Modes 0 and -1 (and the unset default 0) mean no scheduled scan and return false. Modes
        // 2 and 3 start a type 1 scan once now is past the stored time, and return false until
        // then. Any other mode returns true without starting anything.
        if (scanType != 0 && scanType != -1) {
            if (scanType == 2 || scanType == 3) {
                if (timeInMillis <= nextScanTime) {
                    return false;
                }
                final Intent intent2 = new Intent(context, ScanService.class);
                intent2.putExtra("code_background_scan_type", 1);
                context.startService(intent2);
            }
            return true;
        }
        return false;
    }

    /**
     * dayOfWeek uses Calendar numbering from 1 (Sunday) to 7 (Saturday), and hour runs from 0 to
     * 23. The numeric fields are Calendar constants: 7 DAY_OF_WEEK, 5 DAY_OF_MONTH, 10 HOUR, 9
     * AM_PM, 12 MINUTE, 13 SECOND.
     */
    public static long getNextWeekdayTimeMillis(final int dayOfWeek, final int hour, final int minute) {
        final Calendar now = Calendar.getInstance();
        final int currentDayOfWeek = now.get(7);
        int targetDay = 0;
        final int currentDayOfMonth = now.get(5);
        // The target weekday has passed this week. Example: Friday (6) on the 10th with target
        // Monday (2) gives 10 + (7 - 5 + 2 - 1) = 13. A day past the month's end rolls into the
        // next month, because Calendar is lenient by default.
        if (currentDayOfWeek > dayOfWeek) {
            targetDay = currentDayOfMonth + (7 - (currentDayOfWeek - 1) + dayOfWeek - 1);
        } else if (currentDayOfWeek < dayOfWeek) {
            // The target is later this week: Tuesday (3) on the 10th with target Thursday (5)
            // gives 12.
            targetDay = currentDayOfMonth + (dayOfWeek - currentDayOfWeek);
        } else if (currentDayOfWeek == dayOfWeek) {
            // Same weekday: today is kept only if the requested time has not yet passed.
            final Calendar today = Calendar.getInstance();
            today.set(5, currentDayOfMonth);
            today.set(10, hour);
            if (hour < 12) {
                today.set(10, hour);
                today.set(9, 0);
            } else {
                today.set(10, hour - 12);
                today.set(9, 1);
            }
            today.set(12, minute);
            today.set(13, 0);
            targetDay = currentDayOfMonth;
            // Today's time has already passed, so move to the same weekday next week
            if (System.currentTimeMillis() > today.getTimeInMillis()) {
                targetDay = currentDayOfMonth + 7;
            }
        }
        final Calendar target = Calendar.getInstance();
        target.set(5, targetDay);
        // The 24-hour value is split into HOUR plus AM_PM, so 15 becomes HOUR 3 with PM and 9
        // becomes HOUR 9 with AM. Milliseconds keep the current time's value.
        if (hour < 12) {
            target.set(10, hour);
            target.set(9, 0);
        } else {
            target.set(10, hour - 12);
            target.set(9, 1);
        }
        target.set(12, minute);
        target.set(13, 0);
        return target.getTimeInMillis();
    }

    /**
     * Returns today at hour:minute if that is now or later; otherwise it returns tomorrow.
     * Example: asking for 08:30 at 10:00 gives tomorrow at 08:30.
     */
    public static long getNextDailyTimeMillis(final int hour, final int minute) {
        final Calendar today = Calendar.getInstance();
        if (hour < 12) {
            today.set(10, hour);
            today.set(9, 0);
        } else {
            today.set(10, hour - 12);
            today.set(9, 1);
        }
        today.set(12, minute);
        today.set(13, 0);
        final long timeInMillis = today.getTimeInMillis();
        if (timeInMillis >= System.currentTimeMillis()) {
            return timeInMillis;
        }
        final int dayOfMonth = Calendar.getInstance().get(5);
        final Calendar tomorrow = Calendar.getInstance();
        // Adding one to the day of month relies on leniency, so the 31st rolls over to the 1st of
        // the next month.
        tomorrow.set(5, dayOfMonth + 1);
        if (hour < 12) {
            tomorrow.set(10, hour);
            tomorrow.set(9, 0);
        } else {
            tomorrow.set(10, hour - 12);
            tomorrow.set(9, 1);
        }
        tomorrow.set(12, minute);
        return tomorrow.getTimeInMillis();
    }

    /**
     * Example: type 5 with hash "abcdef" gives "MB.SMS.abc". A null hash uses "000", and a hash of
     * three characters or fewer is kept whole. Unlisted types return an empty string.
     */
    public static String getThreatName(int type, String hash) {
        if (hash != null && hash.length() > 3) {
            hash = hash.substring(0, 3);
        } else if (hash == null) {
            hash = "000";
        }
        switch (type) {
            case 3:
                return StringUtils.concat("MB.EavesDrop.", hash);
            case 5:
                return StringUtils.concat("MB.SMS.", hash);
            case 6:
                return StringUtils.concat("RS.Cloud.", hash);
            case 9:
                return StringUtils.concat("MB.PE.", hash);
            case 10:
                return StringUtils.concat("MB.Repack.", hash);
            case 11:
                return StringUtils.concat("MB.DB.", hash);
            case 12:
                return StringUtils.concat("MB.FakeApp.", hash);
            case 13:
                return StringUtils.concat("MB.SC.", hash);
            case 15:
                return StringUtils.concat("MB.JunkCode.", hash);
            default:
                return "";
        }
    }

    /**
     * Types below 100 use the fixed table in getThreatName. Higher types are looked up in the
     * heuristic rules database, and the result is an empty string if it cannot be opened.
     */
    public static String getHeuristicThreatName(int type, String hash, Context context) {
        if (type < 100) {
            return getThreatName(type, hash);
        }
        String threatName;
        StringBuilder nameBuilder;
        List<HeuristicRule> rules = null;
        ErrorLogger logger = new ErrorLogger("HeuristicsScanUtil");
        HeuristicRuleRepository heuristicsScanner = new SqlHeuristicRuleRepository(new HeuristicDbHelper(context), new HeuristicRuleMapper());
        boolean opened = heuristicsScanner.open();
        if (opened) {
            rules = heuristicsScanner.getRules();
        }
        if (opened) {
            if (hash != null && hash.length() > 3) {
                hash = hash.substring(0, 3);
            } else if (hash == null) {
                hash = "000";
            }
            // Heuristic rule ids are stored offset by 100 in the threat type
            int ruleId = type - 100;
            // Fallback name used when no rule matches. Each rule whose id matches replaces the
            // candidate, so the last match wins. Example: type 107 looks for rule id 7 and yields
            // that rule's name with the three-character hash appended, with no separator added.
            String candidate = StringUtils.concat("Android.Malware.CorruptedAPK.", hash);
            Iterator it = rules.iterator();
            while (true) {
                threatName = candidate;
                if (!it.hasNext()) {
                    break;
                }
                HeuristicRule heuristicThreat = (HeuristicRule) it.next();
                if (ruleId == heuristicThreat.getId()) {
                    nameBuilder = new StringBuilder();
                    nameBuilder.append(heuristicThreat.getName());
                    nameBuilder.append(hash);
                    threatName = nameBuilder.toString();
                }
                candidate = threatName;
            }
        } else {
            threatName = "";
        }
        // Close is attempted even when opening failed; errors here are only logged.
        try {
            heuristicsScanner.close();
        } catch (Exception e) {
            logger.logError("[finish()]", e);
        }
        return threatName;
    }

    /**
     * Returns 1 when any hash is in the app or theme whitelist, or when the package looks like a
     * themes app. Otherwise it returns ApkPathChecker's verdict. signHashes must be non-null, so a
     * null from getSignatureHashes has to be handled before this call.
     */
    public static int checkSignatureWhitelist(Context context, PackageInfo packageInfo, String[] signHashes, boolean logEnabled) {
        boolean whitelisted = false;
        if (logEnabled) {
            for (String signHash : signHashes) {
                BmsUtils.writeLog("checkExistSpecSigns: " + signHash);
            }
        }
        for (String appHash : WhitelistedPackages.appSignHashes) {
            for (String signHash : signHashes) {
                if (signHash.equals(appHash)) {
                    if (logEnabled) {
                        BmsUtils.writeLog("In Whitelist App Sign Hash");
                    }
                    whitelisted = true;
                    break;
                }
            }
            // The inner break leaves only the inner loop, and this check ends the outer one at the
            // first match.
            if (whitelisted) {
                break;
            }
        }
        if (!whitelisted) {
            for (String themeHash : WhitelistedPackages.themeSignHashes) {
                for (String signHash : signHashes) {
                    if (signHash.equals(themeHash)) {
                        if (logEnabled) {
                            BmsUtils.writeLog("In Whitelist Theme Sign Hash");
                        }
                        whitelisted = true;
                        break;
                    }
                }
                if (whitelisted) {
                    break;
                }
            }
        }
        // Because of short-circuiting, isThemesApp (and its log line) runs only for packages that
        // are not whitelisted.
        if (!whitelisted && !isThemesApp(packageInfo, logEnabled)) {
            return ApkPathChecker.getInstance(context).checkSignatures(packageInfo.packageName, signHashes);
        }
        return 1;
    }

    /**
     * Returns one char per entry of checkedPermissions, '1' if the package requests it and '0'
     * otherwise. Example: with checked permissions [A, B, C] and requested [C, X], the result is
     * "001".
     */
    public static char[] getPermissionBits(PackageInfo packageInfo) {
        char[] bits = new char[WhitelistedPackages.checkedPermissions.length];
        String[] permissions = packageInfo.requestedPermissions;
        for (int i = 0; i < bits.length; i++) {
            bits[i] = '0';
        }
        if (permissions != null && permissions.length != 0) {
            for (int i2 = 0; i2 < bits.length; i2++) {
                for (String permission : permissions) {
                    if (permission.equals(WhitelistedPackages.checkedPermissions[i2])) {
                        bits[i2] = '1';
                    }
                }
            }
        }
        return bits;
    }

    /**
     * Runs the online scan on its own thread and waits at most 15 seconds. join returns after the
     * timeout even if the task is still running, so the result is read as it stands at that
     * moment. Types -1 and -2 fall back to a type -1 result for the package, and so does an
     * interrupted wait once the result read finds such a type.
     */
    public static ScanResult2 runPackageScan(final Context context, final String packageName, final String fileHash, final String[] signHashes, final char[] permissionBits) {
        final ScanResult2 defaultResult = new ScanResult2(-1, packageName);
        OnlineScanTask onlineScanTask = null;
        try {
            onlineScanTask = new OnlineScanTask(context, new OnlineScanTask.ScanRequest(packageName, permissionBits, fileHash, signHashes, true));
            onlineScanTask.start();
            onlineScanTask.join(15000L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        if (onlineScanTask != null) {
            ScanResult2 result = onlineScanTask.result;
            int resultType = result.type;
            if (resultType != -1 && resultType != -2) {
                return result;
            }
        }
        return defaultResult;
    }

    @SuppressLint({"NewApi"})
    public static String getDownloadDirectory() {
        String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download";
        try {
            int sdk = Build.VERSION.SDK_INT;
            downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return downloadPath;
    }

    /**
     * Returns the given handle if it is open. Otherwise it opens the first file listed under
     * assetDir, copying it into the app files directory if it is not there yet. On failure it
     * returns the passed handle, which is null or closed, so callers must keep the returned value.
     */
    public static synchronized SQLiteDatabase openAssetDatabase(final Context context, final String assetDir, SQLiteDatabase sqLiteDatabase) {
        synchronized (ScanUtils.class) {
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                return sqLiteDatabase;
            }
            try {
                final AssetManager assets = context.getAssets();
                if (assets != null) {
                    // An empty asset directory throws here; the outer catch handles it and the
                    // method returns the passed handle.
                    final String fileName = assets.list(assetDir)[0];
                    final String filesPath = context.getFilesDir().getPath();
                    final StringBuilder pathBuilder = new StringBuilder();
                    pathBuilder.append(filesPath);
                    pathBuilder.append("/");
                    pathBuilder.append(fileName);
                    final String dbPath = pathBuilder.toString();
                    // Copy the bundled database out of the assets on first use
                    if (!new File(dbPath).exists()) {
                        final StringBuilder assetPathBuilder = new StringBuilder();
                        assetPathBuilder.append(assetDir);
                        assetPathBuilder.append("/");
                        assetPathBuilder.append(fileName);
                        final InputStream open = assets.open(assetPathBuilder.toString());
                        if (open != null) {
                            OutputStream fileOutputStream = null;
                            try {
                                fileOutputStream = new FileOutputStream(dbPath);
                                byte[] buffer = new byte[1024];
                                // Copies in 1 KB chunks until read reports no more bytes.
                                while (true) {
                                    final int read = open.read(buffer);
                                    if (read <= 0) {
                                        break;
                                    }
                                    fileOutputStream.write(buffer, 0, read);
                                }
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                                // a part of the database is not opened, and is copied again next time
                                new File(dbPath).delete();
                            } finally {
                                open.close();
                                if (fileOutputStream != null) {
                                    try {
                                        fileOutputStream.flush();
                                        fileOutputStream.close();
                                    } catch (IOException ex4) {
                                        ex4.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // If a failed copy removed the file, this open throws and the outer catch
                    // leaves the handle unchanged.
                    sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, 16);
                }
            } catch (Exception ex6) {
                ex6.printStackTrace();
            } finally {
                // A null handle at this point means every attempt failed, and this is logged only
                // when virus logging is enabled.
                if (sqLiteDatabase == null && AppPreferences.getInstance(context).isBuildVirusLog(false)) {
                    final StringBuilder messageBuilder = new StringBuilder();
                    messageBuilder.append("ScanUtil::openDatabase:: Cannot open database file - DIR: ");
                    messageBuilder.append(assetDir);
                    BmsUtils.writeLog(messageBuilder.toString());
                }
            }
            return sqLiteDatabase;
        }
    }
}
