/*
 * Reacts to the end of the scan animation on the auto-protect screen by hiding the animation
 * layout and acting on the scan result's type. Type 0 shows the safe report and closes the
 * activity five seconds later, and -1 closes it at once. Any other value shows the malware report,
 * plays the alert sound, may send a local broadcast, and writes the result to a report queue, a
 * database report and the scan history. Both the task, which supplies the activity and the scanned
 * package info, and the result are dereferenced without null checks, so they must be set before
 * the animation ends.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;


import com.braverex.antivirus.AutoProtectScanActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ScanAnimationListener implements Animation.AnimationListener {
    /**
     * Gives access to the hosting activity and to the scanner's PackageInfo, whose label, source
     * path and versionName are read when the animation ends.
     */
    public final AutoProtectScanActivity.ScanTask scanTask;
    public final ScanResult2 scanResult;

    public ScanAnimationListener(AutoProtectScanActivity.ScanTask task, ScanResult2 result) {
        this.scanTask = task;
        this.scanResult = result;
    }

    /**
     * Empty because only the end of the animation triggers any work; the interface requires this
     * method.
     */
    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.scanTask.activity.scanAnimationLayout.setVisibility(View.GONE);
        // The type picks the branch: 0 is a safe result, -1 finishes without a report, and every
        // other value, for example 2, takes the malware branch below.
        if (this.scanResult.type == 0) {
            this.scanTask.activity.showSafeReport();
            ArrayList<MalwareItem> malwares = new ArrayList();
            // The scanned package is added only when it is not this app's own package, so a scan
            // of the app itself leaves the list empty and writes no history.
            if (!this.scanResult.packageName.equals(this.scanTask.activity.getApplicationInfo().packageName)) {
                // The MD5 is computed from the APK file at sourceDir, so this reads the whole file
                // on the calling thread.
                malwares.add(new MalwareItem(this.scanTask.scanner.packageInfo.applicationInfo.loadLabel(this.scanTask.activity.getPackageManager()).toString(), this.scanResult.type, this.scanResult.packageName, ScanUtils.computeFileMd5(this.scanTask.scanner.packageInfo.applicationInfo.sourceDir)));
            }
            if (malwares.size() > 0) {
                ScanHistoryStore store = ScanHistoryStore.getInstance(this.scanTask.activity.getApplicationContext());
                // Returning here also skips the delayed finish below, so the activity stays open
                // when the store is unavailable.
                if (store == null) {
                    return;
                }
                // The count argument is the list size, which is 1 at this point.
                store.addHistory(Calendar.getInstance().getTimeInMillis(), 3, malwares.size(), 100, malwares);
                AppCompatDelegateImpl.j.b(this.scanTask.activity.getApplicationContext(), "virus_diary.db");
            }
            // A Handler built with no arguments binds to the calling thread's looper; the 5000 ms
            // delay keeps the safe report on screen before the activity closes.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ScanAnimationListener.this.scanTask.activity.finish();
                }
            }, 5000);
        } else if (this.scanResult.type == -1) {
            this.scanTask.activity.finish();
        } else {
            // Label and MD5 are computed once here and reused for the report, the queue record and
            // the database entry.
            String packageLabel = this.scanTask.scanner.packageInfo.applicationInfo.loadLabel(this.scanTask.activity.getPackageManager()).toString();
            String md5 = ScanUtils.computeFileMd5(this.scanTask.scanner.packageInfo.applicationInfo.sourceDir);
            this.scanTask.activity.showMalwareReport(this.scanResult, md5);
            ScanUtils.startNotifySoundService(this.scanTask.activity.getApplicationContext());
            AppPreferences preferences = AppPreferences.getInstance(this.scanTask.activity.getApplicationContext());
            // The popup is suppressed when the build is both a distributor build and a distributor
            // upgrade, or when the account location is 3. For example, location 3 gives false, so
            // no broadcast is sent.
            boolean isShowPopupPayment = !(preferences.isDistributorBuild(Boolean.valueOf(false)) && preferences.isDistributorVersionUpgrade(false) || preferences.getAccountLocation(0) == 3);
            if (isShowPopupPayment && BmsUtils.isTrialPeriodOver(this.scanTask.activity.getApplicationContext())) {
                LocalBroadcaster.getInstance(this.scanTask.activity.getApplicationContext()).sendBroadcast(new Intent("com.braverex.bms.action.notify"));
            }
            ReportQueue reportQueue = ReportQueue.getInstance(this.scanTask.activity.getApplicationContext());
            // A null queue returns before the database report and the history entry are written.
            if (reportQueue == null) {
                return;
            }
            reportQueue.add(new AppScanRecord(packageLabel, this.scanResult.packageName, this.scanResult.type, 1, md5));
            DatabaseAdapter dbAdapter = new DatabaseAdapter(this.scanTask.activity.getApplicationContext());
            dbAdapter.openDatabase();
            // The report code is the type plus 100, so type 2 is stored as 102. The detail string
            // joins the package name, versionName and MD5 with "|".
            dbAdapter.addReport(3, this.scanResult.type + 100, new Date().getTime(), this.scanResult.packageName + "|" + this.scanTask.scanner.packageInfo.versionName + "|" + md5);
            // Closing the adapter right after the single write releases the database handle that
            // openDatabase acquired.
            dbAdapter.close();
            // Repeats the safe branch's own-package check, so the scan history records the app
            // only when it is not this app.
            ArrayList<MalwareItem> malwares2 = new ArrayList();
            if (!this.scanResult.packageName.equals(this.scanTask.activity.getApplicationInfo().packageName)) {
                malwares2.add(new MalwareItem(this.scanTask.scanner.packageInfo.applicationInfo.loadLabel(this.scanTask.activity.getPackageManager()).toString(), this.scanResult.type, this.scanResult.packageName, ScanUtils.computeFileMd5(this.scanTask.scanner.packageInfo.applicationInfo.sourceDir)));
            }
            if (malwares2.size() > 0) {
                ScanHistoryStore store2 = ScanHistoryStore.getInstance(this.scanTask.activity.getApplicationContext());
                if (store2 == null) {
                    // A null store ends the method here, after the queue and database writes have
                    // already been made.
                    return;
                }
                store2.addHistory(Calendar.getInstance().getTimeInMillis(), 3, malwares2.size(), 100, malwares2);
                AppCompatDelegateImpl.j.b(this.scanTask.activity.getApplicationContext(), "virus_diary.db");
            }
        }
    }
}
