/*
 * Runs one background virus scan per incoming intent on the IntentService worker thread.
 * onHandleIntent stores the scan type in a static field, moves the next scheduled due time forward
 * for scheduled scans, and calls runScan. runScan resets the shared counters in ScanUtils, scans
 * installed packages and external storage when it is mounted, then saves a history entry. It posts
 * a result notification whose report intent comes from createReportIntent, which reads those same
 * counters. A separate thread then exports data, and the finally block calls the completion method
 * of the receiver class that matches the scan type.
 */
package com.braverex.antivirus;

import android.app.IntentService;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import unnamed.AppCompatDelegateImpl;

import com.braverex.antivirus.receiver.ScheduleScanReceiver;

import java.io.IOException;

import unnamed.AppDataSync;
import unnamed.AppPreferences;
import unnamed.BkavUtils;
import unnamed.BmsUtils;
import unnamed.LocalBroadcaster;
import unnamed.ScanController;
import unnamed.ScanHistoryStore;
import unnamed.ScanUtils;
import unnamed.ScanUtils2;
import unnamed.StringRes;
import unnamed.StringUtils;

/**
 * Service thực hiện chạy scan ở background.
 */
public class ScanService extends IntentService {
    // 1: quét theo lịch, 2: quét gợi ý bản quyền.
    public static int backgroundScanType = 1;
    /**
     * Set from the application context on every intent; onHandleIntent reads the scheduler mode
     * and the last due time through it.
     */
    public AppPreferences settings;
    /**
     * Timestamp stored with the history entry that runScan writes; onHandleIntent sets it before
     * every scan.
     */
    public long lastScanTime = 0L;
    /**
     * Created on first use inside the export thread on a vendor-phone build, then reused by later
     * scans in the same service instance.
     */
    public BackupManager backupManager = null;

    public ScanService() {
        super("ScanService");
    }

    /**
     * Tạo intent mở màn hình báo cáo kết quả quét.
     */
    public static Intent createReportIntent(Context context) {
        Intent intent;
        // runScan resets scanMode to 0, so after a scan any infection at all takes this branch.
        // For example, 2 infected out of 120 scanned gives the warning report, with the uninstall
        // prompt, the button type extra 2 and the notify sound.
        if (ScanUtils.infectedCount - ScanUtils.scanMode > 0) {
            StringBuilder text = new StringBuilder();
            StringUtils.appendResString(context, StringRes.total_file_scan, text, " <b>");
            StringBuilder message = StringUtils.appendText(
                    text.append(Integer.toString(ScanUtils.scannedCount)).append("</b>").toString(), "<br></br>");
            StringUtils.appendResString(context, StringRes.virus_found, message, " <b>");
            String infectedMisages = StringUtils.appendText(
                    message.append(Integer.toString(ScanUtils.infectedCount)).append("</b>").toString(),
                    "<br></br><br></br>")
                    .append(context.getString(StringRes.continue_to_uninstall)).toString();
            intent = new Intent(context, ReportScanVirusActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra("extra_content_message", infectedMisages);
            intent.putExtra("extra_type_button", 2);
            ScanUtils.startNotifySoundService(context);
            AppPreferences settingsT = AppPreferences.getInstance(context.getApplicationContext());
            // The trial broadcast is skipped for a distributor build with a version upgrade, or
            // when the stored account location equals 3. Otherwise it is sent only if the trial
            // check reports the period as over.
            boolean expireLicense = settingsT.isDistributorBuild(false) && settingsT.isDistributorVersionUpgrade(false)
                    || settingsT.getAccountLocation(0) == 3;
            if (!expireLicense && BmsUtils.isTrialPeriodOver(context)) {
                Intent notifyIntent = new Intent("com.braverex.bms.action.notify");
                LocalBroadcaster.getInstance(context.getApplicationContext()).sendBroadcast(notifyIntent);
            }
        } else {
            // With no infections the message carries the same two counts, but no uninstall text,
            // no button type extra and no sound.
            StringBuilder text = new StringBuilder();
            StringUtils.appendResString(context, StringRes.total_file_scan, text, " <b>");
            StringBuilder bodyStage = StringUtils.appendText(
                    text.append(Integer.toString(ScanUtils.scannedCount)).append("</b>").toString(), "<br></br>");
            StringUtils.appendResString(context, StringRes.virus_found, bodyStage, " <b>");
            String noinfectedMisages = bodyStage.append(Integer.toString(ScanUtils.infectedCount)).append("</b>")
                    .toString();
            intent = new Intent(context, ReportScanVirusActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra("extra_content_message", noinfectedMisages);
        }
        return intent;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (AppPreferences.getInstance(getApplicationContext()).isBuildLog(false)) {
            BmsUtils.writeLog("LOG::ScanService::onHandleIntent()");
        }
        settings = AppPreferences.getInstance(getApplicationContext());
        int forder = settings.getSchedulerScanMode(0);
        // Kept in the static field so runScan and its finally block see the same type. An intent
        // without the extra counts as a scheduled scan.
        backgroundScanType = intent.getIntExtra("code_background_scan_type", 1);
        lastScanTime = System.currentTimeMillis();
        // Quét theo lịch: đặt mốc thời gian cho lần quét kế tiếp.
        if (backgroundScanType == 1) {
            // 604800000 ms is 7 × 24 × 3600 × 1000, one week, and 86400000 ms is one day. Any
            // other mode gives 0, so the due time is written back unchanged.
            long schedulCall = forder == 3 ? 604800000L // mỗi tuần
                    : forder == 2 ? 86400000L // mỗi ngày
                    : 0L;
            // A scheduled scan is recorded at its due time; a type 2 scan keeps the time set above.
            lastScanTime = settings.getLastScheduledVirusScanTime(0L);
            // The next due time is derived from the previous due time, not from now: a weekly scan
            // due at T stores T + 604800000 even if it ran late.
            settings.putLong("LastTimeScheduleVirusScan", lastScanTime + schedulCall);
        }
        runScan();
    }

    /**
     * Tiến hành thực hiện scan.
     */
    public final void runScan() {
        try {
            // These static counters are shared with createReportIntent, which must run after the
            // scan so that it sees this run's totals.
            ScanUtils.scannedCount = 0;
            ScanUtils.scanMode = 0;
            ScanUtils.infectedCount = 0;
            ScanUtils.results.clear();
            final Context appContext = getApplicationContext();
            ScanUtils.scanAllPackages(appContext);
            // An IOException from the storage scan is only printed, and the package results are
            // still saved.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                try {
                    ScanUtils2.scanSdCard(appContext);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }

            // Lưu lại kết quả sau khi quét.
            ScanHistoryStore scanHistoryStore = ScanHistoryStore.getInstance(appContext);
            // Returning here skips notification and export, but the finally block still runs.
            if (scanHistoryStore == null) {
                return;
            }
            scanHistoryStore.addHistory(lastScanTime, 1, ScanUtils.results.size(), ScanUtils.scannedCount,
                    ScanUtils.results);
            // Scheduled scans always notify, and the text depends on whether anything was
            // infected. Both notifications carry the report intent.
            if (backgroundScanType == 1) {
                if (ScanUtils.infectedCount == 0) {
                    ScanController.notifyScanResult(this, getString(StringRes.scan_complete),
                            getString(StringRes.no_virus_in_your_phone), ScanDiary.class,
                            createReportIntent(getApplicationContext()));
                } else {
                    ScanController.notifyScanResult(this, getString(StringRes.scan_complete),
                            getString(StringRes.found_virus), ScanDiary.class,
                            createReportIntent(getApplicationContext()));
                }
            } else if (backgroundScanType == 2 && ScanUtils.infectedCount > 0
                    && !AppPreferences.getInstance(getApplicationContext()).isVendorPhoneBuild(false)) {
                // Bản Bphone không hiển thị thông báo có virus.
                ScanController.notifyScanResult(this, getString(StringRes.scan_complete),
                        getString(StringRes.found_virus), MalwareListActivity.class, null);
            }
            // Xuất báo cáo và đồng bộ dữ liệu trên một luồng riêng.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs after the scan and off the worker thread, so it may outlive
                    // onHandleIntent. It uses the captured application context and the service's
                    // backupManager field.
                    BkavUtils.exportReportSpam(appContext.getApplicationContext());
                    AppCompatDelegateImpl.j.b(appContext.getApplicationContext(), "virus_diary.db");
                    // Bản Bphone: đồng bộ thêm dữ liệu lên bản sao lưu.
                    if (AppPreferences.getInstance(ScanService.this.getApplicationContext()).isVendorPhoneBuild(false)) {
                        AppDataSync.sync(appContext.getApplicationContext());
                        if (backupManager == null) {
                            backupManager = new BackupManager(ScanService.this.getApplicationContext());
                        }
                        // dataChanged tells the Android backup manager that this app's backup data
                        // has changed.
                        backupManager.dataChanged();
                    }
                }
            }).start();
        } catch (RuntimeException ex) {
            // Only RuntimeExceptions reach here; the message is also written to the app log.
            ex.printStackTrace();
            BmsUtils.writeLog(ex.getMessage());
        } finally {
            // In finally, so the matching receiver's completion method runs after every scan, even
            // on an early return or failure. A type other than 1 or 2 calls neither.
            if (backgroundScanType == 2) {
                ScanRecommendLisenceReceiver.releaseWakefulIntent();
            } else if (backgroundScanType == 1) {
                ScheduleScanReceiver.completeWakefulScan();
            }
        }
    }
}
