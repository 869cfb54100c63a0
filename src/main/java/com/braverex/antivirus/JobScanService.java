/*
 * Runs a full device scan as queued background work and reports the outcome. onHandleWork reads
 * the scan type from the intent and, for type 1, advances the stored schedule time. It then calls
 * runScanAndNotify, which resets the static counters in ScanUtils, scans installed packages and,
 * when external storage is mounted, the SD card, records a history entry, and posts a notification
 * chosen by type and infected count. Export and sync steps run on a separate thread. The finally
 * block signals completion to the receiver that matches scanType. Because scanType is static, the
 * value set by the latest onHandleWork is the one the scan and the finally block see.
 */
package com.braverex.antivirus;

import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import unnamed.AppCompatDelegateImpl;
import androidx.core.app.JobIntentService;

import com.braverex.antivirus.receiver.ScheduleScanReceiver;

import java.io.IOException;

import unnamed.AppDataSync;
import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.LocalBroadcaster;
import unnamed.BkavUtils;
import unnamed.ScanController;
import unnamed.ScanUtils;
import unnamed.ScanUtils2;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ScanHistoryStore;

public class JobScanService extends JobIntentService {

    public static int scanType = 1;
    public BackupManager backupManager = null;
    public AppPreferences settings;
    /**
     * The timestamp written into the history entry; onHandleWork recomputes it for every job.
     */
    public long lastScheduleTime = 0;

    /**
     * Every job is queued under the fixed job id 11.
     */
    public static void enqueue(Context context, Intent work) {
        enqueueWork(
                context,
                new ComponentName(context, JobScanService.class), 11, work
        );
    }

    public final void runScanAndNotify() {
        try {
            getApplicationContext();

            // The counters and result list are static and shared with buildReportIntent, so they
            // must be reset before each scan or earlier results would be counted again.
            ScanUtils.scannedCount = 0;
            ScanUtils.scanMode = 0;
            ScanUtils.infectedCount = 0;
            ScanUtils.results.clear();

            final Context appContext = getApplicationContext();

            ScanUtils.scanAllPackages(appContext);

            // The SD card is scanned only when external storage is mounted. Its IOException is
            // caught here, so package results are still recorded and reported.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                try {
                    ScanUtils2.scanSdCard(appContext);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ScanHistoryStore db = ScanHistoryStore
                    .getInstance(appContext);
            // Returning here skips history, notifications and the background thread, but the
            // finally block still signals the receiver.
            if (db == null)
                return;

            db.addHistory(lastScheduleTime,
                    1,
                    ScanUtils.results.size(),
                    ScanUtils.scannedCount,
                    ScanUtils.results);

            // Type 1 always notifies. Type 2 notifies only when something was found and
            // isVendorPhoneBuild is false.
            if (scanType == 1) {
                // Both branches open ScanDiary and differ only in message text. buildReportIntent
                // runs in either case, and in the infected case it also plays a sound and may send
                // a broadcast.
                if (ScanUtils.infectedCount == 0) {
                    ScanController.notifyScanResult(this,
                            getString(StringRes3.scan_complete),
                            getString(StringRes3.no_virus_in_your_phone),
                            ScanDiary.class,
                            buildReportIntent(this.getApplicationContext()));
                } else {
                    ScanController.notifyScanResult(this,
                            getString(StringRes3.scan_complete),
                            getString(StringRes3.found_virus),
                            ScanDiary.class,
                            buildReportIntent(this.getApplicationContext()));
                }
            } else if (scanType == 2
                    && ScanUtils.infectedCount > 0 &&
                    !AppPreferences
                            .getInstance(getApplicationContext())
                            .isVendorPhoneBuild(false)) {
                // Type 2 opens MalwareListActivity and passes no report intent.
                ScanController.notifyScanResult(this, getString(StringRes3.scan_complete),
                        getString(StringRes3.found_virus),
                        MalwareListActivity.class,
                        null);
            }

            // The export and sync work runs on its own thread, so the method and the finally block
            // do not wait for it.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    BkavUtils.exportReportSpam(appContext
                            .getApplicationContext());
                    AppCompatDelegateImpl.j.b(appContext.getApplicationContext(),
                            "virus_diary.db");
                    if (AppPreferences
                            .getInstance(getApplicationContext())
                            .isVendorPhoneBuild(false)) {
                        AppDataSync.sync(appContext
                                .getApplicationContext());
                        // Created lazily, then reused on later runs by the same service instance.
                        if (backupManager == null)
                            backupManager = new BackupManager(
                                    getApplicationContext());
                        backupManager.dataChanged();
                    }
                }
            }).start();
        } catch (RuntimeException e) {
            e.printStackTrace();
            BmsUtils.writeLog(e.getMessage());
        } finally {
            // A scanType other than 1 or 2 signals neither receiver.
            if (scanType == 2)
                ScanRecommendLisenceReceiver.releaseWakefulIntent();
            else if (scanType == 1) {
                ScheduleScanReceiver.completeWakefulScan();
            }
        }
    }

    /**
     * Builds the HTML report from the static counters. For scanned 120, infected 2 and scanMode 0,
     * 2 - 0 > 0 selects the first branch, which produces "total <b>120</b><br></br>found
     * <b>2</b><br></br><br></br>" followed by the uninstall prompt, with extra_type_button set to
     * 2.
     */
    public static Intent buildReportIntent(Context context) {
        String message;
        Intent intent;
        if (ScanUtils.infectedCount - ScanUtils.scanMode > 0) {
            StringBuilder sb = new StringBuilder();
            StringUtils.appendResString(context, StringRes3.total_file_scan, sb, " <b>");
            sb.append(Integer.toString(ScanUtils.scannedCount)).append("</b>");
            sb = StringUtils.appendText(sb.toString(), "<br></br>");
            StringUtils.appendResString(context, StringRes3.virus_found, sb, " <b>");
            sb.append(Integer.toString(ScanUtils.infectedCount)).append("</b>");
            sb = StringUtils.appendText(sb.toString(), "<br></br><br></br>");
            sb.append(context
                    .getString(StringRes3.continue_to_uninstall));
            message = sb.toString();

            intent = new Intent(context, ReportScanVirusActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_content_message", message);
            intent.putExtra("extra_type_button",
                    2);

            // Only the infected branch plays a sound and may broadcast.
            ScanUtils.startNotifySoundService(context);
            AppPreferences pref = AppPreferences
                    .getInstance(context.getApplicationContext());
            boolean isPartnerUpgrade = (pref
                    .isDistributorBuild(false))
                    && pref.isDistributorVersionUpgrade(
                    false);
            // The notify broadcast is skipped when account location is 3, when this is a
            // distributor build being upgraded, or while the trial period is still running.
            if ((pref.getAccountLocation(0) ==
                    3
                    || isPartnerUpgrade)
                    || (!BmsUtils.isTrialPeriodOver(context))) {
                // no notify broadcast in these cases
            } else {
                Intent uninstallIntent = new Intent("com.braverex.bms.action.notify");
                // Sent through the app-local broadcaster, not system-wide.
                LocalBroadcaster.getInstance(
                        context.getApplicationContext())
                        .sendBroadcast(uninstallIntent);
            }

        } else {
            // In the clean branch the message has no uninstall prompt, and no button-type extra is
            // set.
            StringBuilder sb = new StringBuilder();
            StringUtils.appendResString(context, StringRes3.total_file_scan, sb, " <b>");
            sb.append(Integer.toString(ScanUtils.scannedCount)).append("</b>");
            sb = StringUtils.appendText(sb.toString(), "<br></br>");
            StringUtils.appendResString(context, StringRes3.virus_found, sb, " <b>");
            sb.append(Integer.toString(ScanUtils.infectedCount)).append("</b>");
            message = sb.toString();

            intent = new Intent(context, ReportScanVirusActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_content_message", message);
        }
        return intent;
    }

    @Override
    public void onHandleWork(Intent intent) {
        if (AppPreferences
                .getInstance(getApplicationContext()).isBuildLog(false))
            BmsUtils.writeLog("LOG::JobScanService::onHandleIntent()");

        settings = AppPreferences
                .getInstance(getApplicationContext());
        // Schedule mode 3 means weekly and 2 means daily; any other value adds no interval below.
        int typeSchedule = settings
                .getSchedulerScanMode(0);


        // Defaults to type 1 when the intent has no type extra.
        scanType = intent.getIntExtra(
                "code_background_scan_type",
                1);
        // Type 2 keeps the current time for the history entry; type 1 overwrites it below.
        lastScheduleTime = System.currentTimeMillis();

        // Set last time scan and next time
        if (scanType == 1) {
            // 3600000 * 24 * 7 = 604800000, which still fits in int arithmetic before widening to
            // long.
            long dayTime = 0;
            if (typeSchedule == 3)
                dayTime = 3600000 * 24 * 7;
            else if (typeSchedule == 2)
                dayTime = (3600000 * 24);

            // History records the stored scheduled time, and the stored value becomes that time
            // plus the interval. For stored time T and a weekly schedule the new value is T +
            // 604800000; with no interval, T is written back unchanged.
            lastScheduleTime = settings
                    .getLastScheduledVirusScanTime(0);

            settings.putLong("LastTimeScheduleVirusScan",
                    lastScheduleTime + dayTime);

        }

        // run the scan
        runScanAndNotify();
    }
}
