/*
 * Shows a list of installed apps for one privacy category, chosen by the integer "type_show" that
 * onCreate reads from AppPreferences. onCreate fills appInfos with AppInfo rows. PackageAdapter is
 * backed by that same list, so rows added to it appear in the ListView. Types 1 to 5 scan
 * non-system installed packages for requested permissions, and type 7 lists apps that
 * DataUsageManager reports as having moved data. Tapping a row opens the system app details
 * settings page for that row's package, and the back button finishes the activity.
 */
package com.braverex.privacy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.AppCompatDelegateImpl;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataUsageEntry;
import unnamed.DataUsageManager;
import unnamed.AppPreferences;
import unnamed.PrivacyFragment;
import unnamed.ResourceIds;
import unnamed.ResourceLayouts;
import unnamed.ResourceStrings;

public class PrivacyActivity extends Activity
{
    /**
     * Rows shown in the list. This stays null until onCreate creates it and gives the same list to
     * the adapter, so loadDataUsage and the category scans only work once that has happened.
     */
    public ArrayList<AppInfo> appInfos = null;
    /**
     * Adapter created in onCreate over appInfos. The ListView reads its rows through this adapter.
     */
    public PackageAdapter adapter;

    /**
     * One list row: an icon and label loaded from the package manager, a one-line summary shown
     * under the label, and the package name that a row click opens in the system settings.
     */
    public static class AppInfo
    {
        public Drawable icon;
        public String label;
        public String packageName;
        public String summary;
    }

    /**
     * Binds each AppInfo to a row_main_bms_2 row view: icon, title text and content text.
     */
    public class PackageAdapter extends ArrayAdapter<AppInfo>
    {
        /**
         * The same list object passed to super, kept so getView can read items by position
         * directly.
         */
        public ArrayList<AppInfo> items;

        public PackageAdapter(Context context, int textViewResourceId,
                ArrayList<AppInfo> items)
        {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        /**
         * Reuses convertView when the ListView offers a recycled row and inflates a new row only
         * when it is null, then fills the three child views from the item at position.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;

            if (v == null)
            {
                LayoutInflater vi = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // Passing parent lets the row's layout params apply, and attachToRoot false leaves
                // adding the view to the ListView itself.
                v = vi.inflate(ResourceLayouts.row_main_bms_2,
                        parent, false);
            }
            AppInfo o = items.get(position);

            if (o != null)
            {
                TextView tv = (TextView) v.findViewById(
                        ResourceIds.tv_row_main_bms_title);
                TextView b = (TextView) v.findViewById(
                        ResourceIds.tv_row_main_bms_content);
                ImageView img = (ImageView) v.findViewById(
                        ResourceIds.iv_row_main_bms_icon);
                img.setImageDrawable(o.icon);
                // The title and content views are null-checked separately, so a layout missing
                // either one still shows the other.
                if (tv != null)
                {
                    tv.setText(o.label);
                }
                if (b != null)
                {
                    b.setText(o.summary);
                }

            }
            return v;
        }
    }

    /**
     * Adds a row for each app in DataUsageManager's per-app list that sent or received any bytes.
     * The rows go straight into the adapter's backing list while onCreate runs. A null list
     * returns with nothing added. A package that is no longer installed throws
     * NameNotFoundException from getPackageInfo and is skipped alone. Any other exception ends the
     * whole load quietly and keeps the rows added before it.
     */
    @SuppressLint("NewApi")
    public void loadDataUsage()
    {
        ArrayList<DataUsageEntry> lstApp;

        try
        {
            lstApp = DataUsageManager.getInstance(this).getAppDataUsageList();

            if (lstApp == null)
            {
                return;
            }

            for (DataUsageEntry data : lstApp)
            {
                AppInfo app = new PrivacyActivity.AppInfo();
                // The package manager comes from the application context and is used for the
                // lookup, the label and the icon.
                PackageManager pm = getApplicationContext().getPackageManager();
                try
                {
                    // Only apps that have sent or received data are listed
                    if (data.downloadBytes > 0 || data.uploadBytes > 0)
                    {
                        PackageInfo pi = pm.getPackageInfo(data.packageName, 0);
                        // The strings returned for the upload and download byte counts go into the
                        // summary. It reads as the up label, the upload string, a dash, then the
                        // down label and the download string.
                        String upload = AppCompatDelegateImpl.j.a(data.uploadBytes, true);
                        String dowload = AppCompatDelegateImpl.j.a(data.downloadBytes, true);
                        app.summary = getString(ResourceStrings.up)
                                + " " + upload + " - "
                                + getString(ResourceStrings.down)
                                + " " + dowload;
                        app.label = pi.applicationInfo.loadLabel(pm).toString();
                        app.icon = pi.applicationInfo.loadIcon(pm);
                        app.packageName = data.packageName;
                        // The row is added only after every lookup above succeeded, because
                        // getPackageInfo throws before anything is added for a missing package.
                        appInfos.add(app);
                    }
                }
                catch (PackageManager.NameNotFoundException e)
                {

                    e.printStackTrace();
                }
            }
            return;
        }
        catch (Exception e)
        {

        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before any findViewById call below, or those lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(ResourceLayouts.privacy);
        ImageButton back = (ImageButton) findViewById(
                ResourceIds.ib_banner_bms_back_back);
        // The back button in the banner closes this screen.
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The list and adapter are created before any category branch adds rows, since every
        // branch writes into appInfos.
        appInfos = new ArrayList<AppInfo>();
        adapter = new PackageAdapter(this,
                ResourceLayouts.row_main_bms_2, appInfos);

        ListView listView = (ListView) findViewById(
                ResourceIds.lv_listview_layout_content);
        listView.setAdapter(adapter);
        // Clicking a row opens the system application details page for its package.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                try
                {
                    // position indexes appInfos directly, which is valid because the adapter is
                    // backed by this same list.
                    AppInfo appInfo = appInfos.get(position);
                    Intent intent = new Intent();
                    intent.setAction(
                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                    String packageName = appInfo.packageName;
                    // Builds a "package:<name>" URI, the data format the
                    // APPLICATION_DETAILS_SETTINGS action expects.
                    intent.setData(Uri.fromParts("package", packageName, null));
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    // Failures here, such as no activity handling the intent, are only logged, so
                    // a tap never crashes the screen.
                    e.printStackTrace();
                }
            }
        });

        // The preference defaults to 0 when it is unset. No branch handles 0, 6 or any other
        // value, so the title keeps its layout text and the list stays empty.
        int typePrivacy = AppPreferences.getInstance(getApplicationContext())
                .getInt("type_show", 0);
        TextView tv_title = (TextView) findViewById(
                ResourceIds.tv_banner_bms_back_title);
        // Type 1 lists apps that request fine or coarse location permission.
        if (typePrivacy == 1)
        {
            tv_title.setText(
                    getString(ResourceStrings.track_number_title));
            PackageManager mPm = getPackageManager();
            List<PackageInfo> mPackageInfo = mPm
                    .getInstalledPackages(PackageManager.GET_PERMISSIONS);
            int locationCount = 0;
            for (int i = 0; i < mPackageInfo.size(); i++)
            {
                PackageInfo packageInfo = mPackageInfo.get(i);
                // Apps flagged as system apps are skipped, so only user-installed apps are
                // scanned.
                if ((packageInfo.applicationInfo.flags
                        & ApplicationInfo.FLAG_SYSTEM) != 0)
                {
                    continue;
                }

                // Skips this app by its own package name and by a fixed label, plus three fixed
                // vendor package names. The same exclusion is repeated in types 2, 3 and 4.
                if (packageInfo.applicationInfo.loadLabel(mPm).toString()
                        .equals("Example Guard")
                        || packageInfo.packageName.equals(getPackageName())
                        || packageInfo.packageName.equals("com.examplevendor.bpb.main")
                        || packageInfo.packageName.equals("examplevendor.android.btalk")
                        || packageInfo.packageName.equals("com.examplevendor.main"))
                {
                    continue;
                }

                String[] permission = packageInfo.requestedPermissions;

                // requestedPermissions is null for a package that requests no permissions, so such
                // packages add no row.
                if (permission != null)
                {
                    // The break after the first match adds each package once, even when it
                    // requests both location permissions.
                    for (String string : permission)
                    {
                        if (string.equals(
                                "android.permission.ACCESS_FINE_LOCATION")
                                || string.equals(
                                        "android.permission.ACCESS_COARSE_LOCATION"))
                        {
                            AppInfo app = new AppInfo();
                            app.summary = "Version: " + packageInfo.versionName;
                            app.label = packageInfo.applicationInfo
                                    .loadLabel(mPm).toString();
                            app.icon = packageInfo.applicationInfo
                                    .loadIcon(mPm);
                            app.packageName = packageInfo.packageName;
                            appInfos.add(app);
                            locationCount++;
                            break;
                        }
                    }
                }

                // Caps the list at PrivacyFragment.locationAppCount apps when that count is
                // positive. For example, a count of 3 stops the scan right after the third match.
                // A count of 0 or less means no cap.
                if (PrivacyFragment.locationAppCount > 0
                        && locationCount >= PrivacyFragment.locationAppCount)
                {
                    break;
                }
            }

        }
        else if (typePrivacy == 2)
        {
            tv_title.setText(
                    getString(ResourceStrings.info_number_title));
            PackageManager mPm = getPackageManager();
            List<PackageInfo> mPackageInfo = mPm
                    .getInstalledPackages(PackageManager.GET_PERMISSIONS);
            int phoneStateCount = 0;
            for (int i = 0; i < mPackageInfo.size(); i++)
            {
                PackageInfo packageInfo = mPackageInfo.get(i);
                if ((packageInfo.applicationInfo.flags
                        & ApplicationInfo.FLAG_SYSTEM) != 0)
                {
                    continue;
                }

                if (packageInfo.applicationInfo.loadLabel(mPm).toString()
                        .equals("Example Guard")
                        || packageInfo.packageName.equals(getPackageName())
                        || packageInfo.packageName.equals("com.examplevendor.bpb.main")
                        || packageInfo.packageName.equals("examplevendor.android.btalk")
                        || packageInfo.packageName.equals("com.examplevendor.main"))
                {
                    continue;
                }

                String[] permission = packageInfo.requestedPermissions;

                if (permission != null)
                {
                    for (String string : permission)
                    {
                        if (string.equals(
                                "android.permission.READ_OWNER_DATA")
                                || string.equals(
                                        "android.permission.READ_PHONE_STATE"))
                        {
                            AppInfo app = new AppInfo();
                            app.summary = "Version: " + packageInfo.versionName;
                            app.label = packageInfo.applicationInfo
                                    .loadLabel(mPm).toString();
                            app.icon = packageInfo.applicationInfo
                                    .loadIcon(mPm);
                            app.packageName = packageInfo.packageName;
                            appInfos.add(app);
                            phoneStateCount++;
                            break;
                        }
                    }
                }

                // Same cap rule as type 1, using PrivacyFragment.phoneStateAppCount.
                if (PrivacyFragment.phoneStateAppCount > 0
                        && phoneStateCount >= PrivacyFragment.phoneStateAppCount)
                {
                    break;
                }
            }
        }
        else if (typePrivacy == 5)
        {
            tv_title.setText(getString(
                    ResourceStrings.track_call_number_title));
            PackageManager mPm = getPackageManager();
            List<PackageInfo> mPackageInfo = mPm
                    .getInstalledPackages(PackageManager.GET_PERMISSIONS);
            int phoneStateCount = 0;
            for (int i = 0; i < mPackageInfo.size(); i++)
            {
                PackageInfo packageInfo = mPackageInfo.get(i);
                if ((packageInfo.applicationInfo.flags
                        & ApplicationInfo.FLAG_SYSTEM) != 0)
                {
                    continue;
                }

                String packageName = packageInfo.packageName;

                // This app itself is never listed in the call view. The other views leave it out
                // by its label and its package.
                if (packageName.equals(
                        getApplicationContext().getPackageName().toString()))
                {
                    continue;
                }
                if (packageName.equals("com.viber.voip"))
                {// viber
                    continue;
                }
                if (packageName.equals("com.handcent.nextsms"))
                {

                    continue;
                }
                if (packageName.equals("com.facebook.orca"))
                {// messenger

                    continue;
                }
                if (packageName.equals("com.skype.raider"))
                {// skype

                    continue;
                }
                if (packageName.equals("com.jb.gosms"))
                {// gosms

                    continue;
                }
                if (packageName.equals("mp3.zing.vn"))
                {

                    continue;
                }
                if (packageName.equals("com.netqin.ps"))
                {

                    continue;
                }
                if (packageName.equals("com.google.android.apps.plus"))
                {// google plus

                    continue;
                }
                if (packageName.equals("com.sonyericsson.trackid"))
                {// track id

                    continue;
                }
                // A further group of fixed package names skipped in this branch only.
                if (packageName.equals("examplevendor.android.launcher")
                        || packageName.equals("com.sampledev.supercontact")
                        || packageName.equals("examplevendor.android.contacts")
                        || packageName.equals(
                                "org.microemu.android.se.appello.lp.WisepilotSE")
                        || packageName.equals("com.examplevendor.bpb.main")
                        || packageName.equals("examplevendor.android.btalk")
                        || packageName.equals("com.examplevendor.main")
                        || packageName.equals(
                                "com.sonyericsson.extras.smarttags")
                        || packageName.equals("com.facebook.katana")// facebook
                        || packageName.equals("com.zing.zalo"))
                {// zalo
                    continue;
                }

                String[] permission = packageInfo.requestedPermissions;

                if (permission != null)
                {
                    // Counters are per package
                    int callPrivilegedStr = 0;
                    int recordAudioCount = 0;
                    int callPhoneCount = 0;
                    // The condition is checked after each permission. A single CALL_PRIVILEGED or
                    // CALL_PHONE lists the app at once. The phone-state/record-audio counter needs
                    // two matches: with [READ_PHONE_STATE, INTERNET, RECORD_AUDIO] it reaches 1
                    // and then 2 on the third entry, and the app is listed. RECORD_AUDIO alone is
                    // not enough.
                    for (String string : permission)
                    {
                        if (string.equals(
                                "android.permission.CALL_PRIVILEGED"))
                        {
                            callPrivilegedStr++;
                        }
                        if (string.equals(
                                "android.permission.READ_PHONE_STATE")
                                || string.equals(
                                        "android.permission.RECORD_AUDIO"))
                        {
                            recordAudioCount++;
                        }
                        if (string.equals("android.permission.CALL_PHONE"))
                        {
                            callPhoneCount++;
                        }
                        // Equality is enough here because the loop breaks as soon as any counter
                        // reaches its threshold, so no counter can pass it.
                        if (callPrivilegedStr == 1 || recordAudioCount == 2
                                || callPhoneCount == 1)
                        {
                            AppInfo app = new AppInfo();
                            app.summary = "Version: " + packageInfo.versionName;
                            app.label = packageInfo.applicationInfo
                                    .loadLabel(mPm).toString();
                            app.icon = packageInfo.applicationInfo
                                    .loadIcon(mPm);
                            app.packageName = packageInfo.packageName;
                            appInfos.add(app);
                            phoneStateCount++;
                            break;
                        }
                    }
                }

                // Same cap rule as the other branches, using
                // PrivacyFragment.callPermissionAppCount.
                if (PrivacyFragment.callPermissionAppCount > 0
                        && phoneStateCount >= PrivacyFragment.callPermissionAppCount)
                {
                    break;
                }
            }
        }
        else if (typePrivacy == 4)
        {
            tv_title.setText(getString(
                    ResourceStrings.contacts_number_title));
            PackageManager mPm = getPackageManager();
            List<PackageInfo> mPackageInfo = mPm
                    .getInstalledPackages(PackageManager.GET_PERMISSIONS);
            int phoneStateCount = 0;
            for (int i = 0; i < mPackageInfo.size(); i++)
            {
                PackageInfo packageInfo = mPackageInfo.get(i);
                if ((packageInfo.applicationInfo.flags
                        & ApplicationInfo.FLAG_SYSTEM) != 0)
                {
                    continue;
                }

                if (packageInfo.applicationInfo.loadLabel(mPm).toString()
                        .equals("Example Guard")
                        || packageInfo.packageName.equals(getPackageName())
                        || packageInfo.packageName.equals("com.examplevendor.bpb.main")
                        || packageInfo.packageName.equals("examplevendor.android.btalk")
                        || packageInfo.packageName.equals("com.examplevendor.main"))
                {
                    continue;
                }

                String[] permission = packageInfo.requestedPermissions;

                if (permission != null)
                {
                    for (String string : permission)
                    {
                        if (string.equals(
                                "android.permission.READ_CONTACTS")
                                || string.equals(
                                        "android.permission.WRITE_CONTACTS"))
                        {
                            AppInfo app = new AppInfo();
                            app.summary = "Version: " + packageInfo.versionName;
                            app.label = packageInfo.applicationInfo
                                    .loadLabel(mPm).toString();
                            app.icon = packageInfo.applicationInfo
                                    .loadIcon(mPm);
                            app.packageName = packageInfo.packageName;
                            appInfos.add(app);
                            phoneStateCount++;
                            break;
                        }
                    }
                }

                // phoneStateCount counts the listed contacts apps here, and the cap is
                // PrivacyFragment.contactsAppCount.
                if (PrivacyFragment.contactsAppCount > 0
                        && phoneStateCount >= PrivacyFragment.contactsAppCount)
                {
                    break;
                }
            }
        }
        else if (typePrivacy == 3)
        {
            tv_title.setText(getString(ResourceStrings.security_risk));

            // Unlike the other permission branches, this scan runs inside a try block and ends by
            // notifying the adapter.
            try
            {
                PackageManager mPm = getPackageManager();
                List<PackageInfo> mPackageInfo = mPm
                        .getInstalledPackages(PackageManager.GET_PERMISSIONS);
                int permission_security_risk = 0;
                for (int i = 0; i < mPackageInfo.size(); i++)
                {
                    PackageInfo packageInfo = mPackageInfo.get(i);
                    if ((packageInfo.applicationInfo.flags
                            & ApplicationInfo.FLAG_SYSTEM) != 0)
                    {
                        continue;
                    }

                    if (packageInfo.applicationInfo.loadLabel(mPm).toString()
                            .equals("Example Guard")
                            || packageInfo.packageName.equals(getPackageName())
                            || packageInfo.packageName
                                    .equals("com.examplevendor.bpb.main")
                            || packageInfo.packageName
                                    .equals("examplevendor.android.btalk")
                            || packageInfo.packageName.equals("com.examplevendor.main"))

                    {
                        continue;
                    }
                    String[] permission = packageInfo.requestedPermissions;
                    if (permission != null)
                    {
                        for (String string : permission)
                        {
                            if (string.equals("android.permission.SEND_SMS")
                                    || string.equals(
                                            "android.permission.READ_SMS")
                                    || string.equals(
                                            "android.permission.RECEIVE_SMS")
                                    || string.equals(
                                            "android.permission.WRITE_SMS"))
                            {

                                AppInfo app = new AppInfo();
                                app.summary = "Version: "
                                        + packageInfo.versionName;
                                app.label = packageInfo.applicationInfo
                                        .loadLabel(mPm).toString();
                                app.icon = packageInfo.applicationInfo
                                        .loadIcon(mPm);

                                // Setting packageName after the add still reaches the row, because
                                // the list holds this same object.
                                appInfos.add(app);
                                permission_security_risk++;
                                app.packageName = packageInfo.packageName;
                                break;
                            }

                        }
                    }
                    // Same cap rule as the other branches, using PrivacyFragment.smsAppCount.
                    if (PrivacyFragment.smsAppCount > 0
                            && permission_security_risk >= PrivacyFragment.smsAppCount)
                    {
                        break;
                    }
                }

                // An exception anywhere in the scan skips this notify and the return, and the rows
                // added so far stay in the list.
                adapter.notifyDataSetChanged();
                return;
            }
            catch (Exception e)
            {
            }

        }
        else if (typePrivacy == 7)
        {
            tv_title.setText(
                    getString(ResourceStrings.mobile_data_title));
            loadDataUsage();
        }
    }

    /**
     * Adds nothing beyond the superclass's onStart.
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }
}
