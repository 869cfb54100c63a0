package com.braverex.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bms.main.R;
import unnamed.ExcludeChecker;
import unnamed.ScanUtils;

/**
 * Warns of an installed or updated app found to be a threat (extras type, application_name,
 * package_name and md5_short). The user can uninstall it, or keep it on the ignore list.
 */
public class AutoWarningActivity extends Activity {
    public int type;
    public String packageName;
    public CharSequence applicationName;
    public TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.bkav_malware_detected));
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        packageName = intent.getStringExtra("package_name");
        applicationName = intent.getCharSequenceExtra("application_name");
        String md5 = intent.getStringExtra("md5_short");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        messageText = new TextView(this);
        messageText.setText(Html.fromHtml("<b>" + (applicationName == null ? packageName : applicationName) + "</b><br>"
                + getString(R.string.infected_by) + " <b><font color=\"#ff2323\">"
                + ScanUtils.getHeuristicThreatName(type, md5, this) + "</font></b>"));
        root.addView(messageText);

        Button uninstall = new Button(this);
        uninstall.setText(getString(R.string.uninstall));
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
                finish();
            }
        });
        root.addView(uninstall);

        Button ignore = new Button(this);
        ignore.setText(getString(R.string.skip));
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ignorePackage();
                finish();
            }
        });
        root.addView(ignore);
        setContentView(root);
    }

    public final void ignorePackage() {
        String apk = null;
        try {
            apk = getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExcludeChecker.getInstance(this).add(packageName, apk, 2, type);
        MoreInfomationAboutMalware.backupIgnoredDb = true;
    }
}
