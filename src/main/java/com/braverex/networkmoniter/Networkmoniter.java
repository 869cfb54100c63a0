/*
 * Lists per-app network use as an expandable list, one group per uid recorded in the
 * NetworkDbHelper table 'iptable', each showing upload and download totals and the remote
 * addresses stored for it. loadConnections runs the grouped query into mCursor. buildAppList walks
 * that cursor to build AppItem groups, which are bound to the adapter with every group expanded.
 * Tapping an address starts an IpLookupTask. The refresh and uninstall buttons rescan with
 * NetworkConnectionScanner and reload. mCursor and mgroups are replaced on every load and read by
 * the button handlers and onDestroy.
 */
package com.braverex.networkmoniter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppDetailManager;
import unnamed.AppItem;
import unnamed.AppListAdapter;
import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.IpItem;
import unnamed.IpLookupTask;
import unnamed.NetworkConnectionScanner;
import unnamed.NetworkDbHelper;
import com.braverex.mobile.bms.batman.R;

public class Networkmoniter extends Activity {
    /**
     * Holds the grouped query that buildAppList walks. Replaced on each load and closed in
     * onDestroy.
     */
    public Cursor mCursor = null;    // main cursor
    public NetworkDbHelper mDbHelper = null;

    public ExpandableListView mExpandList;
    public AppListAdapter mAdapter;
    public ArrayList<AppItem> mgroups;


    /**
     * Builds one row per uid, with the count of its rows, ordered by uid from highest to lowest.
     * Runs on create, on refresh and after uninstall requests, and each run builds a new adapter.
     */
    public void loadConnections() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        mCursor = db
                .rawQuery(
                        "SELECT rowid as _id,uid,count(id) FROM 'iptable' group by uid  order by uid DESC", null);
        // An empty table only adds a toast; the list is still built and shows no groups.
        if (mDbHelper.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connection_yet), Toast.LENGTH_LONG).show();
        }
        mExpandList = (ExpandableListView) findViewById(R.id.exp_list);
        mgroups = buildAppList();
        mAdapter = new AppListAdapter(this, mgroups);
        mExpandList.setAdapter(mAdapter);
        // Expands every group so all addresses show without tapping.
        for (int i = 0; i < mAdapter.getGroupCount(); i++)
            mExpandList.expandGroup(i);
        // -----------------------------------Set event
        mExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView l, View v, int groupPosition,
                                        int childPosition, long id) {
                IpItem ipItem = mAdapter.getChild(groupPosition, childPosition);
                // The first child of each group is the placeholder label added in buildAppList, so
                // only real addresses trigger a lookup.
                if (!ipItem.ip.equals(getString(R.string.ip_connect))) {
                    new IpLookupTask(ipItem.ip, Networkmoniter.this)
                            .execute();
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        mExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
            }
        });
        mExpandList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            public void onGroupCollapse(int groupPosition) {
            }
        });
    }

    @SuppressLint("NewApi")
    public ArrayList buildAppList() {
        ArrayList<AppItem> groups = new ArrayList<AppItem>();
        while (mCursor.moveToNext()) {
            AppItem appItem = new AppItem();
            int uid = mDbHelper.getUid(mCursor);
            String name = "";
            AppDetailManager appDetailMngr = new AppDetailManager(getApplicationContext(), uid);

            // TrafficStats reports totals since boot and returns -1 (UNSUPPORTED) when it cannot
            // tell. Two results at or below zero trigger the fallback.
            long rx = TrafficStats.getUidRxBytes(appDetailMngr.uid);
            long tx = TrafficStats.getUidTxBytes(appDetailMngr.uid);
            // Fall back to NetworkStatsManager when TrafficStats reports no traffic
            if (rx <= 0 && tx <= 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                NetworkStatsManager networkStatsManager =
                        (NetworkStatsManager) getSystemService(Context.NETWORK_STATS_SERVICE);
                rx = 0;
                tx = 0;
                NetworkStats networkStats = null;
                try {
                    // Queries Wi-Fi traffic for the uid over all time, from epoch 0 to now, with
                    // an empty subscriber id. If the query throws, both counters stay zero.
                    networkStats = networkStatsManager.queryDetailsForUid(ConnectivityManager.TYPE_WIFI,
                            "", 0, System.currentTimeMillis(), uid);
                } catch (Exception e) {
                    // keep zero counters
                }
                if (networkStats != null) {
                    long rxTotal = 0;
                    try {
                        // Adds each bucket's received and sent bytes. An exception keeps whatever
                        // was summed before it.
                        do {
                            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                            networkStats.getNextBucket(bucket);
                            rxTotal += bucket.getRxBytes();
                            tx += bucket.getTxBytes();
                        } while (networkStats.hasNextBucket());
                    } catch (Exception e) {
                        // keep counters summed so far
                    }
                    rx = rxTotal;
                }
            }
            String rxString = AppCompatDelegateImpl.j.a(rx,
                    true);
            String txString = AppCompatDelegateImpl.j.a(tx,
                    true);
            // Get app title
            int appuid = appDetailMngr.uid;
            // Uid 0 is labelled "Android System". Otherwise the label comes from the package
            // manager, and a failed lookup leaves the name empty.
            if (appuid == 0) {
                name = "Android System";
            } else {
                try {
                    PackageManager pm = appDetailMngr.context.getPackageManager();

                    name = pm.getApplicationLabel(
                            pm.getApplicationInfo(appDetailMngr.getPackageName(), 0))
                            .toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            appItem.title = name;
            // Shows upload as the transmitted bytes and download as the received bytes, in the
            // form "<up> <tx>  <down> <rx>".
            String subtitle = getString(R.string.up) + " " + txString + "  "
                    + getString(R.string.down) + " " + rxString;
            appItem.subtitle = subtitle;
            Drawable icon;
            PackageManager pm = appDetailMngr.context.getPackageManager();
            // Starts with the app's own notify icon and keeps it when the package cannot be found.
            icon = appDetailMngr.context.getResources().getDrawable(
                    R.drawable.icon_bms_notify);
            try {
                icon = pm.getApplicationIcon(appDetailMngr.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appItem.icon = icon;
            // count holds the uid, and summary holds the package name that the uninstall button
            // uses to build its package: URI.
            appItem.count = uid;
            appItem.summary = appDetailMngr.getPackageName();
            List<String> mList = mDbHelper.getIpList(
                    appDetailMngr.uid);
            ArrayList<IpItem> child = new ArrayList<IpItem>();
            // Each group's first child is the ip_connect label, followed by one child per stored
            // address.
            IpItem A = new IpItem();
            A.ip = getString(R.string.ip_connect);
            child.add(A);

            for (int i = 0; i < mList.size(); i++) {
                IpItem items = new IpItem();
                items.ip = mList.get(i).toString();
                child.add(items);
            }
            appItem.children = child;
            // add data to ArrayList
            groups.add(appItem);
        }
        return groups;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.networkmoniter);

        TextView txt = (TextView) findViewById(R.id.tv_banner_bms_back_title);
        txt.setText(getString(R.string.access_internet_list_title));
        ImageButton back = (ImageButton) findViewById(R.id.ib_banner_bms_back_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // The helper must be set before loadConnections, which queries it.
        mDbHelper = NetworkDbHelper.getInstance(getApplicationContext());
        loadConnections();
        Button refresh = (Button) findViewById(R.id.btn_refresh);
        refresh.setText(getString(R.string.refresh));
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rescans connections into the database before reloading, so the list reflects
                // current activity.
                new NetworkConnectionScanner(getApplicationContext()).scanAll();
                loadConnections();
            }
        });
        Button uninstall = (Button) findViewById(R.id.btn_uninstall);
        uninstall.setText(getString(R.string.uninstall));
        uninstall.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            public void onClick(View v) {
                // Becomes true once any uninstall request is launched. The rescan and reload then
                // run right after the requests start, without waiting for the user's answer.
                boolean unchanged = false;
                for (int i = 0; i < mgroups.size(); i++) {
                    if (mgroups.get(i).selected == true) {
                        int sdk = Build.VERSION.SDK_INT;
                        // Builds a package: URI from the group's package name and asks the system
                        // uninstaller to remove it, once per selected group.
                        Uri packageURI = Uri
                                .parse("package:"
                                        + mgroups.get(i).summary);
                        Intent uninstallIntent = new Intent(
                                Intent.ACTION_UNINSTALL_PACKAGE,
                                packageURI);
                        startActivity(uninstallIntent);
                        unchanged = true;
                    }
                }
                if (unchanged == true) {
                    new NetworkConnectionScanner(getApplicationContext()).scanAll();
                    loadConnections();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions from closing the cursor are ignored, so teardown always completes.
        try {
            mCursor.close();
        } catch (final Exception e) {
            // do nothing
        }
    }

    @Override
    public void onStart() {
        // Writes a start log only when the build-log preference is enabled.
        if (AppPreferences.getInstance(getApplicationContext()).isBuildLog(false)) {
            BmsUtils.writeLog("LOG::Networkmoniter::onStart()");
        }
        super.onStart();
    }
}
