/*
 * Scans packages named in an intent after they are installed or updated, posts a notification for
 * each package and records detections. onHandleIntent picks a path from the intent's type and from
 * isScreenResized. New installs either open an auto-protect activity for each package or go to
 * ScanUpdateTask, which scans each package on its own thread with a 15-second wait and handles
 * results on the UI thread. Updates go to scanPackages, which may also open a warning activity.
 * Detections go into the ReportQueue, the report database and the scan history, and
 * showScanNotification looks each package up in that queue to pick the screen its notification
 * opens.
 */
package com.braverex.antivirus;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;

import unnamed.AppCompatDelegateImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.ApkScanner;
import unnamed.AppPreferences;
import unnamed.AppScanRecord;
import unnamed.BmsUtils;
import unnamed.DatabaseAdapter;
import unnamed.DrawableRes;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.MalwareItem;
import unnamed.NotificationBuilder;
import unnamed.ReportQueue;
import unnamed.ScanHistoryStore;
import unnamed.ScanResult2;
import unnamed.ScanUtils;
import unnamed.ScanUtils2;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.WhitelistedPackages;

/**
 * Service quét các gói vừa được cài đặt hoặc cập nhật.
 */
public class ScanUpdateBackgound extends IntentService{

    /**
     * Loaded lazily in onHandleIntent and reassigned by isScreenResized; scanPackages reads the
     * virus-log flag from it, so it must be set before that call.
     */
    public AppPreferences settings = null;
    /**
     * Read from the SD-card-scan preference on each intent, defaulting to true, and passed to
     * ScanUpdateTask as its auto-scan flag.
     */
    public boolean autoProtectEnabled = true;
    /**
     * Set to the application context in onHandleIntent and isScreenResized; ScanUpdateTask's
     * progress handler reads strings through it.
     */
    public Context context = null;
    /**
     * Static, so showScanNotification and ScanUpdateTask can load labels without a service
     * instance; showScanNotification fills it in if it is still null.
     */
    public static PackageManager packageManager;
    public String[] packageNames = new String[0];
    /**
     * Zero when the intent has no type extra, in which case neither scan path runs.
     */
    public int scanType = 0;
    /**
     * Static and null until showScanNotification or ScanUpdateTask's progress handler fetches the
     * ReportQueue instance.
     */
    public static ReportQueue virusDatabase;
    public static ReportQueue getVirusDatabase() {
        return virusDatabase;
    }
    /**
     * Reused across intents by the same service instance. scanPackages adds one item for each
     * scanned package whose result type is not negative.
     */
    public ArrayList<MalwareItem> scannedResults = new ArrayList<MalwareItem>();


    public ScanUpdateBackgound(){
        super("ScanUpdateBackgound");
    }

    /**
     * Hiển thị thông báo kết quả quét cho một gói.
     */
    public static void showScanNotification(Context context, String title,
                                     String infectedMisages, PackageInfo pkgInfo) {
        String packageName = pkgInfo.packageName;
        Intent intent = new Intent(context, ScanDiary.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        boolean isInfected = false;
        // By default a tap opens ScanDiary in a fresh task. FLAG_UPDATE_CURRENT replaces the
        // extras of an existing matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (virusDatabase == null){
            virusDatabase = ReportQueue.getInstance(context);
        }
        if (packageManager == null ){
            packageManager = context.getApplicationContext().getPackageManager();
        }
        // A record is found only if the caller added the package to the queue first. scanPackages
        // and ScanUpdateTask both add detections before calling this, so detected packages open
        // the warning screen and clean ones open ScanDiary.
        AppScanRecord angryAnak = virusDatabase.findByPackage(pkgInfo.packageName);
        // Gói có trong danh sách phát hiện: thông báo mở màn hình cảnh báo.
        if (angryAnak != null) {
            isInfected = true;
            Intent angry = new Intent(context, AutoWarningActivity.class);
            angry.putExtra("type", angryAnak.type);
            angry.putExtra("application_name", pkgInfo.applicationInfo.loadLabel(packageManager));
            angry.putExtra("package_name", pkgInfo.packageName);
            angry.putExtra("md5_short", angryAnak.md5Short);
            PendingIntent tokyoAnak = PendingIntent.getActivity(context, 0, angry, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            pendingIntent = tokyoAnak;
        }

        RemoteViews contentView;
        // Vendor-phone builds use a separate layout, and both layouts get the same icon, title and
        // message below.
        if (AppPreferences.getInstance(context).isVendorPhoneBuild(false)) {
            contentView = new RemoteViews(context.getPackageName(), LayoutRes.notify_bphone);
        } else {
            contentView = new RemoteViews(context.getPackageName(), LayoutRes.notify);
        }

        contentView.setImageViewResource(IdRes.imagenotify, DrawableRes.icon_bms_notify);
        contentView.setTextViewText(IdRes.texttitnotify, context.getString(StringRes.title));
        contentView.setTextViewText(IdRes.textnotify, infectedMisages);
        Notification notification = null;
        // From Android O the channel goes to the builder's constructor and the custom view to the
        // builder. On older releases the channel id is set on the builder, and the view and
        // auto-cancel flag are set again on the built Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationBuilder builder = new NotificationBuilder(context, "bms_notification_channel_01");
            builder.setContentTitle(title);
            builder.setContentText(infectedMisages);
            builder.notification.icon = DrawableRes.ic_notify_small;
            builder.contentView = contentView;
            builder.contentIntent = pendingIntent;
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            notification = builder.build();
        } else {
            NotificationBuilder builder = new NotificationBuilder(context, null);
            builder.setContentTitle(title);
            builder.setContentText(infectedMisages);
            builder.notification.icon = DrawableRes.ic_notify_small;
            builder.contentIntent = pendingIntent;
            builder.channelId = "bms_notification_channel_01";
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            notification = builder.build();
            notification.contentView = contentView;
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        }

        BmsUtils.createDefaultChannel(context);

        // Set again on the built notification so both build paths end with the same tap target.
        notification.contentIntent = pendingIntent;

        // ID thông báo theo số giây trong ngày.
        int notifyId = 1411;
        try {
            Calendar calendar = Calendar.getInstance();
            // This gives seconds since midnight, from 0 to 86399; at 14:30:05 the ID is 14×3600 +
            // 30×60 + 5 = 52205. Detections are offset by 86400 seconds, so two notifications of
            // the same kind in the same second share an ID, and the later one replaces the
            // earlier. 1411 is used only if reading the calendar throws.
            notifyId = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Detection IDs thus fall in 86400–172799 and clean-package IDs in 0–86399, so the two
        // kinds never replace each other.
        if (isInfected) {
            notifyId += 86400;
        }

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notification);
        if ( AppPreferences.getInstance(context ).isBuildLog(false) ) {
            BmsUtils.writeLog("ScanUpdateBackgound::showScanNotify()::nofID = " + notifyId);
        }

        // Thông báo cho gói không có trong danh sách phát hiện được tự huỷ sau 5 phút.
        if (!isInfected) {
            // Copied into a final local because the anonymous Runnable can capture only final or
            // effectively final locals.
            final int finalId = notifyId;
            final AppPreferences prefs = AppPreferences.getInstance(context);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (prefs.isBuildVirusLog(false)){
                            BmsUtils.writeLog("ScanUpdateBackgound::showScanNotify()::startThread");
                        }
                        // 300000 ms is 5 × 60 × 1000. If the thread is interrupted during the
                        // wait, the notification stays in place.
                        Thread.sleep(300000L);
                        notificationManager.cancel(finalId);
                        if ( prefs.isBuildVirusLog( false ) ) {
                            BmsUtils.writeLog( "ScanUpdateBackgound::showScanNotify()::cancel ID = " + finalId );
                        }
                    } catch ( InterruptedException ex ) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }

        // Runs after every notification, clean or infected, and sets the shared status text to the
        // version string before the widget refresh.
        BmsUtils.statusText = context.getString(StringRes.version);
        BmsUtils.updateWidget(context, ScanDiary.class);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if ( AppPreferences.getInstance( context ).isBuildLog( false ) ) {
            BmsUtils.writeLog( "LOG::ScanUpdateBackgound::onHandleIntent()" );
        }
        try {
            if (scannedResults != null) {
                // Cleared before reading the intent so results from an earlier intent do not enter
                // this one's history.
                scannedResults.clear();
            }
            context = getApplicationContext();
            // The extra is a String array; a missing or empty array ends the intent just below.
            packageNames = intent.getStringArrayExtra("pkg_names");
            scanType = intent.getIntExtra("type", 0);

            if (packageNames == null || packageNames.length == 0) {
                return;
            }
            if (settings == null) {
                settings = AppPreferences.getInstance(context);
            }
            autoProtectEnabled = settings.isSdcardScanChecked(true);
            // Refreshed on each intent so the static field is set before any path uses it.
            packageManager = context.getApplicationContext().getPackageManager();
            // 1: gói vừa cài đặt, 2: gói vừa cập nhật.
            if (!isScreenResized()){
                // When no larger default height is stored, new installs get the auto-protect
                // screen and updates are scanned with the warning activity allowed.
                if (scanType == 1) {
                    promptAutoProtect(context, packageNames);
                } else if (scanType == 2) {
                    scanPackages(context, packageNames,true);
                }
            }else {
                // Otherwise new installs are scanned by ScanUpdateTask and updates are scanned
                // without opening the warning activity.
                if (scanType == 1) {
                    new ScanUpdateTask(context, autoProtectEnabled).execute(packageNames);
                } else if (scanType == 2) {
                    scanPackages(context, packageNames, false);
                }
            }
        }
        catch ( Exception ex ) {
            // Any exception is only printed, and the intent counts as handled.
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when a non-zero default height is stored and it is larger than the current
     * display height. For example, a stored 2340 with a current 2100 gives true, while a stored 0
     * always gives false. It also reassigns the context and settings fields.
     */
    public final boolean isScreenResized() {
        context = getApplicationContext();
        settings  = AppPreferences.getInstance(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int defaultHeight = settings.getInt("screen_default_display_metric_height", 0);
        int defaultWidth = settings.getInt("screen_default_display_metric_width", 0);
        if (   defaultHeight != 0 && defaultHeight > height) {
                return true;
        }
        return false;
    }


    /**
     * Quét các gói được truyền vào và lưu kết quả vào lịch sử quét.
     */
    public void scanPackages(Context context, String[] packageNames, boolean isBackGround) {
        try {
            if (ScanUtils2.ignoredPaths != null) {
                // A static list in ScanUtils2, cleared before each batch.
                ScanUtils2.ignoredPaths.clear();
            }
            packageManager = context.getApplicationContext().getPackageManager();
            if (packageManager == null || packageNames == null || packageNames.length <= 0) {
                return;
            }
            ReportQueue queue = ReportQueue.getInstance(context);
            if (queue != null){
                // Emptied so the queue holds only this batch's detections, which
                // showScanNotification looks up.
                queue.clearAll();
            }
            int i = 0;
            while (i < packageNames.length) {
                // The app's own package is never scanned.
                if (packageNames[i].equals(getApplicationInfo().packageName)) {
                    i++;
                    continue;
                }
                // The flags ask for signatures, permissions, activities, receivers and services,
                // so those fields are filled in for the scanner.
                PackageInfo pkg = packageManager.getPackageInfo(packageNames[i],
                        PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS |
                                PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS |
                                PackageManager.GET_SERVICES);
                if (pkg != null) {
                    boolean whiteListed = false;
                    // Whitelisted and system packages are skipped and add nothing to
                    // scannedResults.
                    for (String whiteListPackage : WhitelistedPackages.packages) {
                        if (whiteListPackage.equals(pkg.packageName)) {
                            whiteListed = true;
                            break;
                        }
                    }
                    if (!whiteListed) {
                        // isSystemApp is given the last system install time as well as the package
                        // info.
                        if (!ApkScanner.isSystemApp(pkg, ScanUtils.getLastSystemInstallTime(context))) {
                            ScanResult2 result = new ScanResult2(0, packageNames[i]);
                            result = ApkScanner.scanPackage(context, pkg, settings.isBuildVirusLog(false));
                            // A negative type is dropped, 0 means clean, and a positive type is a
                            // detection.
                            if (result.type >= 0) {
                                if (result.type > 0) {
                                    String md5Hash = ScanUtils.getMd5Prefix(pkg.applicationInfo.sourceDir);
                                    ReportQueue queue1 = ReportQueue.getInstance(context);
                                    // A null queue ends the whole scan here, skipping later
                                    // packages and the history write.
                                    if (queue1 == null) return;
                                    // Added before showScanNotification runs, so the lookup there
                                    // finds the record and the notification opens the warning
                                    // screen.
                                    queue1.add(new AppScanRecord(pkg.applicationInfo.loadLabel(packageManager).toString(), packageNames[i], result.type, 1, md5Hash));
                                    if (isBackGround) {
                                        Intent intent = new Intent(context.getApplicationContext(), AutoWarningActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        intent.putExtra("type", result.type);
                                        intent.putExtra("application_name",
                                                pkg.applicationInfo.loadLabel(packageManager));
                                        intent.putExtra("package_name", pkg.packageName);
                                        intent.putExtra("md5_short", md5Hash);
                                        context.startActivity(intent);
                                        ScanUtils.startNotifySoundService(context.getApplicationContext());
                                    }
                                    showScanNotification(context.getApplicationContext(),
                                            context.getString(StringRes.scan_virus_for)
                                                    + pkg.applicationInfo.loadLabel(packageManager),
                                            context.getString(StringRes.report) + " " + pkg.applicationInfo.loadLabel(packageManager) + " " +
                                                    getString(StringRes.scan_diary_cmt), pkg);
                                    DatabaseAdapter adapter = new DatabaseAdapter(context.getApplicationContext());
                                    adapter.openDatabase();
                                    String md5 = ScanUtils.computeFileMd5(pkg.applicationInfo.sourceDir);
                                    // The report code is the detection type plus 100, so type 2
                                    // gives 102. The detail string has the form
                                    // package|versionName|md5, with the hash from computeFileMd5.
                                    adapter.addReport(3, result.type + 100, new Date().getTime(), packageNames[i] + "|" + pkg.versionName + "|" + md5);
                                    adapter.close();
                                } else {
                                    if (!pkg.packageName.equals(getApplicationInfo().packageName)) {
                                        showScanNotification(context.getApplicationContext(),
                                                context.getString(StringRes.scan_virus_for)
                                                        + pkg.applicationInfo.loadLabel(packageManager),
                                                context.getString(StringRes.report) + " " + pkg.applicationInfo.loadLabel(packageManager) + " " +
                                                        context.getString(StringRes.is_not_malware), pkg);
                                    }
                                }
                                // Clean and detected results are both collected, and the MD5
                                // prefix is computed again here.
                                scannedResults.add(new MalwareItem(pkg.applicationInfo.loadLabel(packageManager).toString(), result.type, pkg.packageName,
                                        ScanUtils.getMd5Prefix(pkg.applicationInfo.sourceDir)));
                            }
                        }
                    }
                }
                i++;
            }
            // History is written once per batch, as kind 3 with the current time, and only if at
            // least one package produced a result.
            if (scannedResults.size() > 0) {
                ScanHistoryStore scanHistoryStore = ScanHistoryStore.getInstance(context);
                if (scanHistoryStore == null) {
                    return;
                }
                final Calendar calendar = Calendar.getInstance();
                final long now = calendar.getTimeInMillis();
                scanHistoryStore.addHistory(now, 3,
                        scannedResults.size(), 100, scannedResults);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            BmsUtils.writeLog("ScanUpdateBackgound::scanUpdatePackage::" + ex.toString());
        }
    }

    // Mở màn hình quét bảo vệ tự động cho từng gói vừa cài đặt.
    public void promptAutoProtect(Context context, String[] pkgName) {
        if (packageManager == null){
            packageManager = context.getApplicationContext().getPackageManager();
        }
        if (packageManager == null || pkgName == null || pkgName.length <=0) {
            return;
        }
        for (int i = 0; i < pkgName.length; i++) {
            // A package is skipped if it is excluded, is this app, is whitelisted, is a system app
            // or is no longer installed. Each remaining package gets its own activity launch.
            if (ApkScanner.isExcludedPackage(getApplicationContext(), pkgName[i])) {
                continue;
            }
            if (pkgName[i].equals(getApplicationInfo().packageName)) {
                continue;
            }
            boolean dumped = false;
            for (String pkg : WhitelistedPackages.packages) {
                if (pkg.equals(pkgName[i])) {
                    dumped = true;
                    break;
                }
            }
            try {
                PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName[i],
                        PackageManager.GET_PERMISSIONS);
                dumped = dumped || ApkScanner.isSystemApp(pkgInfo,
                        ScanUtils.getLastSystemInstallTime(context));
                if (dumped) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            Intent intent = new Intent(context, AutoProtectScanActivity.class);
            // The extra holds a single name, not the array this service receives under the same
            // key.
            intent.putExtra("pkg_names", pkgName[i]);
            // NEW_TASK is required when starting an activity from the application context, and
            // with MULTIPLE_TASK each package's screen starts in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Task thread to scan apk files
     */
    public class ScanResultThread extends Thread {
        public ScanResult2 result = null;
        public Context context;
        public PackageInfo pkgInfo = null;
        public boolean forceScan = false;

        public ScanResultThread(Context context,
                                PackageInfo pkgInfo, boolean forceScan) {
            this.context = context;
            this.pkgInfo = pkgInfo;
            this.forceScan = forceScan;
        }
        @Override
        public void run() {
            result = ApkScanner.scanPackage(context, pkgInfo, false);
            StringUtils.newBuilder("Ra duoc ket qua quet: ").append(result.type).toString();
        }
    }

    /**
     * A raw AsyncTask, so execute receives the String array itself as its argument array and
     * doInBackground can cast it back. Each result is published with its PackageInfo and handled
     * on the UI thread in onProgressUpdate.
     */
    public class ScanUpdateTask extends AsyncTask {
        public Context context = null;
        public boolean isAutoScan = false;
        /**
         * The task's own PackageManager, used for getPackageInfo; onProgressUpdate loads labels
         * with the outer static one.
         */
        public PackageManager packageManager = null;
        public PackageInfo currentPackageInfo = null;
        public ScanResultThread scanThread = null;

        public ScanUpdateTask(Context context, boolean isAutoScan) {
            this.context = context;
            this.isAutoScan = isAutoScan;
            packageManager = context.getApplicationContext().getPackageManager();
        }

        @Override
        public Object doInBackground(Object[] arg0) {
            String[] packageNames = (String[]) arg0;
            for (String currentpackage : packageNames) {
                try {
                    // Excluded packages are skipped without publishing anything.
                    if (!ApkScanner.isExcludedPackage(ScanUpdateBackgound.this.getApplicationContext(), currentpackage)) {
                        currentPackageInfo = packageManager.getPackageInfo(
                                currentpackage,
                                PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS |
                                        PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS |
                                        PackageManager.GET_SERVICES);
                        scanThread = new ScanResultThread(context, currentPackageInfo, isAutoScan);
                        scanThread.start();
                        // Chờ tối đa 15 giây cho mỗi gói.
                        scanThread.join(15000);
                        // After a timeout the scan thread keeps running but result is still null,
                        // so null is published and onProgressUpdate ignores it. A result that
                        // arrives later is not published.
                        publishProgress(new Object[]{scanThread.result, currentPackageInfo});
                    }
                } catch (Exception e) {
                    // An exception for one package is printed and the loop goes on with the next
                    // one, unlike in scanPackages.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            // values is the two-element array from publishProgress: the scan result, which may be
            // null, and the PackageInfo.
            ScanResult2[] results = new ScanResult2[]{(ScanResult2) values[0]};
            PackageInfo currentPackageInfo = (PackageInfo) values[1];
            super.onProgressUpdate(results);
            if (results[0] != null) {
                // Type 0 gives a clean notification unless the package is this app, a positive
                // type is recorded as a detection, and a negative type does nothing.
                if (results[0].type == 0) {
                    if (!currentPackageInfo.packageName.equals(ScanUpdateBackgound.this.getApplicationInfo().packageName)) {
                        Context applicationContext = ScanUpdateBackgound.this.context.getApplicationContext();
                        String title = ScanUpdateBackgound.this.context.getString(StringRes.scan_virus_for)
                                + currentPackageInfo.applicationInfo.loadLabel(ScanUpdateBackgound.packageManager);
                        StringBuilder builder = new StringBuilder();
                        StringUtils.appendResString(ScanUpdateBackgound.this.context, StringRes.report, builder, " ");
                        showScanNotification(applicationContext, title,
                                builder.append(currentPackageInfo.applicationInfo.loadLabel(ScanUpdateBackgound.packageManager))
                                        .append(" ").append(ScanUpdateBackgound.this.context.getString(StringRes.is_not_malware)).toString(),
                                currentPackageInfo);
                    }
                } else if (results[0].type > 0) {
                    String md5 = ScanUtils.computeFileMd5(currentPackageInfo.applicationInfo.sourceDir);
                    ScanUtils.startNotifySoundService(ScanUpdateBackgound.this.getApplicationContext());
                    // The queue is not cleared here, so records from earlier batches remain; the
                    // add comes before the notification so that it opens the warning screen.
                    virusDatabase = ReportQueue.getInstance(ScanUpdateBackgound.this.getApplicationContext());
                    if (getVirusDatabase() != null) {
                        getVirusDatabase().add(new AppScanRecord(currentPackageInfo.applicationInfo.loadLabel(ScanUpdateBackgound.packageManager).toString(),
                                results[0].packageName, results[0].type, 1, md5));
                        Context applicationContext = ScanUpdateBackgound.this.context.getApplicationContext();
                        String title = ScanUpdateBackgound.this.context.getString(StringRes.scan_virus_for)
                                + currentPackageInfo.applicationInfo.loadLabel(ScanUpdateBackgound.packageManager);
                        StringBuilder builder = new StringBuilder();
                        StringUtils.appendResString(ScanUpdateBackgound.this.context, StringRes.report, builder, " ");
                        showScanNotification(applicationContext, title,
                                builder.append(currentPackageInfo.applicationInfo.loadLabel(ScanUpdateBackgound.packageManager))
                                        .append(" ").append(ScanUpdateBackgound.this.context.getString(StringRes.scan_diary_cmt)).toString(),
                                currentPackageInfo);
                        DatabaseAdapter adapter = new DatabaseAdapter(ScanUpdateBackgound.this.getApplicationContext());
                        adapter.openDatabase();
                        // The same report row as in scanPackages: code type + 100 and detail
                        // package|versionName|md5.
                        adapter.addReport(3, results[0].type + 100,
                                new Date().getTime(), StringUtils.concatThree(
                                        new StringBuilder().append(results[0].packageName).append("|"),
                                        currentPackageInfo.versionName, "|", md5));
                        adapter.close();
                        // A local one-item list, so each detection gets its own kind-3 history
                        // entry instead of one entry per batch.
                        ArrayList<MalwareItem> scannedResults = new ArrayList<MalwareItem>();
                        if (!results[0].packageName.equals(ScanUpdateBackgound.this.getApplicationInfo().packageName)){
                            scannedResults.add(new MalwareItem(currentPackageInfo.applicationInfo.loadLabel(ScanUpdateBackgound.this.getPackageManager()).toString(),
                                    results[0].type, results[0].packageName,
                                    ScanUtils.computeFileMd5(currentPackageInfo.applicationInfo.sourceDir)));
                        }
                        if (scannedResults.size() > 0) {
                            ScanHistoryStore scanHistoryStore = ScanHistoryStore.getInstance(ScanUpdateBackgound.this.getApplicationContext());
                            if (scanHistoryStore == null) {
                                // This return only ends handling of the current update; later
                                // packages are still published.
                                return;
                            }
                            final Calendar calendar = Calendar.getInstance();
                            final long now = calendar.getTimeInMillis();
                            scanHistoryStore.addHistory(now, 3, scannedResults.size(), 100, scannedResults);
                            // The same call on virus_diary.db follows the full scan in
                            // ScanService; here it runs only after a history entry has been
                            // written.
                            AppCompatDelegateImpl.j.b(ScanUpdateBackgound.this.getApplicationContext(), "virus_diary.db");
                        }
                    }
                }
            }
        }
    }
}
