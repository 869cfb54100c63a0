package com.braverex.safebox.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppLockDatabase;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.BackupManager3;
import unnamed.CloseActivityClickListener;
import unnamed.StringIds2;

/**
 * Picks apps to lock: every launchable app that is not locked yet, by label. OK puts the checked
 * ones into lockapp.db (and marks them locked in AppPreferences) and returns RESULT_OK.
 */
public class SelectAppActivity extends Activity {

    public ArrayList<String> packages = new ArrayList<>();
    public ArrayList<String> labels = new ArrayList<>();
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        AppLockDatabase lockDb = AppLockDatabase.getInstance(this);
        List<ResolveInfo> launchables = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo info : launchables) {
            String pkg = info.activityInfo.packageName;
            if (pkg.equals(getPackageName()) || packages.contains(pkg) || lockDb.hasPackage(pkg)) {
                continue;
            }
            packages.add(pkg);
            labels.add(info.loadLabel(pm).toString());
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        Button ok = new Button(this);
        ok.setText(getString(StringIds2.box_ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockChecked();
            }
        });
        Button cancel = new Button(this);
        cancel.setText(getString(StringIds2.box_cancel));
        cancel.setOnClickListener(new CloseActivityClickListener(this));
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(ok);
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.finishIfNotActivated(this);
    }

    public void lockChecked() {
        AppLockDatabase lockDb = AppLockDatabase.getInstance(this);
        AppPreferences preferences = AppPreferences.getInstance(this);
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < packages.size(); i++) {
            if (checked.get(i) && lockDb.insertPackage(packages.get(i)) > -1) {
                preferences.putBoolean(packages.get(i), true);
            }
        }
        BackupManager3.backupLockAppDb(this);
        setResult(RESULT_OK);
        finish();
    }
}
