package com.braverex.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bms.main.R;
import unnamed.ApkScanner;
import unnamed.AppPreferences;
import unnamed.ExcludeChecker;
import unnamed.ScanAnimationListener;
import unnamed.ScanResult2;
import unnamed.ScanUtils;

/**
 * Scans one newly installed app (extra pkg_names) while a scan animation turns, then shows whether
 * it is safe or a threat; ScanAnimationListener records the outcome when the animation ends.
 */
public class AutoProtectScanActivity extends Activity {
    public View scanAnimationLayout;
    public ImageView scanIcon;
    public TextView reportText;
    public LinearLayout reportLayout;
    public PackageScanner scanner;

    /** The package being scanned. */
    public static class PackageScanner {
        public final PackageInfo packageInfo;

        public PackageScanner(PackageInfo packageInfo) {
            this.packageInfo = packageInfo;
        }
    }

    public static class ScanTask extends AsyncTask<Void, Void, ScanResult2> {
        public final AutoProtectScanActivity activity;
        public final PackageScanner scanner;

        public ScanTask(AutoProtectScanActivity activity, PackageScanner scanner) {
            this.activity = activity;
            this.scanner = scanner;
        }

        @Override
        public ScanResult2 doInBackground(Void... params) {
            try {
                return ApkScanner.scanPackage(activity.getApplicationContext(), scanner.packageInfo,
                        AppPreferences.getInstance(activity.getApplicationContext()).isBuildVirusLog(false));
            } catch (RuntimeException e) {
                e.printStackTrace();
                return new ScanResult2(-1, scanner.packageInfo.packageName);
            }
        }

        @Override
        public void onPostExecute(ScanResult2 result) {
            // One last turn of the icon; its end shows the outcome.
            RotateAnimation turn = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            turn.setDuration(800);
            turn.setAnimationListener(new ScanAnimationListener(this, result));
            activity.scanIcon.startAnimation(turn);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.auto_protect));
        String packageName = getIntent().getStringExtra("pkg_names");
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES
                    | PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES
                    | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
        } catch (Exception e) {
            finish();
            return;
        }
        scanner = new PackageScanner(packageInfo);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        LinearLayout animation = new LinearLayout(this);
        scanIcon = new ImageView(this);
        scanIcon.setImageResource(R.drawable.icon_virus64);
        TextView scanning = new TextView(this);
        scanning.setText(getString(R.string.scan_virus_for) + " " + label());
        animation.addView(scanIcon);
        animation.addView(scanning);
        scanAnimationLayout = animation;
        reportLayout = new LinearLayout(this);
        reportLayout.setOrientation(LinearLayout.VERTICAL);
        reportLayout.setVisibility(View.GONE);
        reportText = new TextView(this);
        reportLayout.addView(reportText);
        root.addView(animation);
        root.addView(reportLayout);
        setContentView(root);

        new ScanTask(this, scanner).execute();
    }

    public final CharSequence label() {
        return scanner.packageInfo.applicationInfo.loadLabel(getPackageManager());
    }

    public void showSafeReport() {
        reportText.setText(getString(R.string.report) + " " + label() + " " + getString(R.string.is_not_malware));
        reportLayout.setVisibility(View.VISIBLE);
    }

    public void showMalwareReport(final ScanResult2 result, String md5) {
        reportText.setText(Html.fromHtml("<b>" + label() + "</b><br>" + getString(R.string.infected_by)
                + " <b><font color=\"#ff2323\">" + ScanUtils.getHeuristicThreatName(result.type, md5, this) + "</font></b>"));
        Button uninstall = new Button(this);
        uninstall.setText(getString(R.string.uninstall));
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + result.packageName)));
                finish();
            }
        });
        Button ignore = new Button(this);
        ignore.setText(getString(R.string.skip));
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExcludeChecker.getInstance(AutoProtectScanActivity.this).add(result.packageName,
                        scanner.packageInfo.applicationInfo.sourceDir, 2, result.type);
                MoreInfomationAboutMalware.backupIgnoredDb = true;
                finish();
            }
        });
        reportLayout.addView(uninstall);
        reportLayout.addView(ignore);
        reportLayout.setVisibility(View.VISIBLE);
    }
}
