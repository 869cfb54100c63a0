/*
 * Lists the entries stored in the exclusion database and lets the user remove one after
 * confirming. onCreate binds the list view to an adapter over the shared apps list and starts
 * LoadAppsTask. That task reads every cursor row on a background thread, turns installed-package
 * rows (type 2) and archive-file rows (type 1) into AppEntry objects, and publishes them one at a
 * time to the UI thread. The click listener set in onResume asks for confirmation, deletes the
 * database row by package name or by path depending on the entry type, and drops the entry from
 * apps. AppViewHolder draws each entry's icon, label and threat description.
 */
package com.braverex.antivirus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.ConfirmDialog;
import unnamed.DrawableRes3;
import unnamed.ExcludeChecker;
import unnamed.IdRes2;
import unnamed.LayoutRes2;
import unnamed.ScanUtils;
import unnamed.StringRes3;

public class IgnoreAppsList extends Activity {
    public LoadAppsTask loadTask;
    public ExcludeChecker ignoreDb;
    public ListView listView;
    /**
     * Shared by the loader, which appends on the UI thread, the click handler, which removes by
     * position, and the adapter, which reads it; all three touch it only on the UI thread.
     */
    public ArrayList<AppEntry> apps;
    public AppListAdapter adapter;

    /**
     * One list row. Type 2 rows are matched in the database by packageName, and every other type
     * by sourcePath. Status and sourcePath together produce the description text in bind.
     */
    public class AppEntry {
        public String packageName = "";
        public int type = 0;
        public String label = "";
        public Drawable icon = null;
        /**
         * For type 2 this is the installed app's current sourceDir, not the stored path. For type
         * 1 it is the stored path. It feeds both removal and the MD5 prefix shown in the row.
         */
        public String sourcePath;
        public int status;

        public AppEntry(String packageName, int type, String sourcePath, String label, int status, Drawable icon) {
            this.packageName = packageName;
            this.type = type;
            this.sourcePath = sourcePath;
            this.label = label;
            this.status = status;
            this.icon = icon;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.ignore_apps_list_layout);

        ((TextView) findViewById(IdRes2.tv_banner_bms_back_title)).setText(getString(StringRes3.ignore_app_list));

        ((ImageButton) findViewById(IdRes2.ib_banner_bms_back_back))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IgnoreAppsList.this.finish();
                    }
                });

        listView = (ListView) findViewById(IdRes2.lv_ignore_apps_list_layout_content);
        TextView emptyTextView = (TextView) findViewById(IdRes2.tv_ignore_apps_list_layout_empty);
        emptyTextView.setText(StringRes3.empty_list_2);
        // The empty view shows whenever the adapter count is zero, which includes the moment
        // before the loader publishes its first entry.
        listView.setEmptyView(emptyTextView);

        // The loader reads from this instance; the confirm handler fetches the same singleton
        // again through getInstance.
        ignoreDb = ExcludeChecker.getInstance(getApplicationContext());
        apps = new ArrayList<AppEntry>();
        adapter = new AppListAdapter();
        listView.setAdapter(adapter);
        // An AsyncTask instance can execute only once, so each onCreate builds a fresh task.
        loadTask = new LoadAppsTask();
        loadTask.execute();
    }

    @Override
    public void onPause() {
        AppCompatDelegateImpl.j.b(this, "ignoreapps.db");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume, so every resume replaces the listener with a new one bound to
        // the same apps list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is final so the later confirm callback can use the index of the row
                // that was clicked.
                String tmpStr =
                        getString(StringRes3.ask_remove_ignore_list) + " <b>" + apps.get(position).label
                                + "</b> " + getString(StringRes3.from_ignore_list) + "?";

                BmsUtils.showDialogWithLabels(IgnoreAppsList.this,
                        getString(StringRes3.recommendation),
                        tmpStr,
                        getString(StringRes3.yes),
                        getString(StringRes3.no),
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ExcludeChecker ignoreDB = ExcludeChecker.getInstance(getApplicationContext());

                                AppEntry entry = apps.get(position) ;
                                // The toast and the list removal happen only when the database
                                // reports a successful delete. A failed delete leaves the row on
                                // screen.
                                if (entry.type == 2) {
                                    if (ignoreDB.removeByPackage(apps.get(position).packageName)) {
                                        String str = "";
                                        str = getString(StringRes3.removed_ignore) + " "
                                                + apps.get(position).label + " " + getString(StringRes3.from_ignore_list);

                                        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();

                                        // The entry is removed before notifyDataSetChanged so the
                                        // adapter's count shrinks, and later rows shift up one
                                        // position.
                                        apps.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (ignoreDB.removeByPath(entry.sourcePath)) {
                                    String str = "";
                                    str = getString(StringRes3.removed_ignore) + " "
                                            + apps.get(position).label + " " + getString(StringRes3.from_ignore_list);

                                    Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();

                                    apps.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    @Override
    public void onStart() {
        // Writes a log line only when build logging is enabled in preferences.
        if (AppPreferences
                .getInstance(getApplicationContext()).isBuildLog(false))
            BmsUtils.writeLog("LOG::IgnoreAppsList::onStart()");
        super.onStart();
    }

    public class AppListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while apps is still unassigned, so the empty view is shown instead of a
            // null dereference.
            return apps == null ? 0 : apps.size();
        }

        @Override
        public Object getItem(int i) {
            return apps.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so ids cannot tell rows apart; the click handler works by
            // position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row = view;
            final AppViewHolder holder;

            // Standard view recycling. A new row is inflated only when none is offered, and its
            // holder is kept in the tag so later reuse skips the findViewById lookups.
            if (row == null) {
                LayoutInflater inflater = ((LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
                row = inflater.inflate(LayoutRes2.row_main_bms, null);
                holder = new AppViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (AppViewHolder) row.getTag();
            }

            holder.bind(apps.get(i));

            return row;
        }
    }

    public class AppViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView contentView;

        public AppViewHolder(View base) {
            this.iconView = (ImageView) base.findViewById(IdRes2.iv_row_main_bms_icon);
            this.titleView = (TextView) base.findViewById(IdRes2.tv_row_main_bms_title);
            this.contentView = (TextView) base.findViewById(IdRes2.tv_row_main_bms_content);
        }

        public final void bind(AppEntry entry) {
            // Falls back to the bundled icon when the entry has none, as happens for a type 1 file
            // whose archive could not be parsed.
            if (entry.icon != null)
                iconView.setImageDrawable(entry.icon);
            else
                iconView.setImageResource(DrawableRes3.icon_virus64);

            titleView.setText(entry.label);

            // The description comes from the stored status plus an MD5 prefix of sourcePath, so
            // two entries with the same status can still read differently.
            String contentStr = ScanUtils.getHeuristicThreatName(entry.status, ScanUtils.getMd5Prefix(entry.sourcePath), getApplicationContext());
            contentView.setText(contentStr);
        }
    }

    public class LoadAppsTask extends AsyncTask<Void, AppEntry, Void> {

        public ProgressDialog dialog = null;

        @Override
        public Void doInBackground(Void... arg0) {
            // Columns 1 to 4 of ExcludeChecker.columns are read as package name, path, type and
            // status.
            final Cursor cursor = ignoreDb.getAll();
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
                // runs and the cursor is closed at once.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Each row has its own try block, so an exception skips only that row, for
                    // example NameNotFoundException for a package that is no longer installed.
                    // moveToNext sits outside the try, so the loop still advances.
                    try {
                        String pkgName = cursor.getString(cursor
                                .getColumnIndex(ExcludeChecker.columns[1]));
                        String path = cursor.getString(cursor
                                .getColumnIndex(ExcludeChecker.columns[2]));
                        int type = cursor.getInt(cursor
                                .getColumnIndex(ExcludeChecker.columns[3]));
                        int status = cursor.getInt(cursor
                                .getColumnIndex(ExcludeChecker.columns[4]));
                        PackageManager pm = getApplicationContext()
                                .getPackageManager();
                        PackageInfo pkgInfo;
                        String labelName = "";

                        // The file label uses the last path segment: "/sdcard/dl/a.apk" becomes
                        // the file string plus " a.apk". It is used only by the type 1 branches.
                        labelName =
                                getString(StringRes3.file)
                                        + " "
                                        + path.substring(path.lastIndexOf("/") + 1);
                        // Rows whose type is neither 1 nor 2 publish nothing.
                        if (type == 2) {
                            pkgInfo = pm.getPackageInfo(pkgName, 0);

                            // Installed apps take their live label, prefixed with the app string,
                            // and their live icon from PackageManager instead of the stored
                            // values.
                            AppEntry appEntry = new AppEntry(pkgName, type,
                                    pkgInfo.applicationInfo.sourceDir,
                                    getString(StringRes3.app) + " " + pkgInfo.applicationInfo.loadLabel(pm).toString(),
                                    status,
                                    pkgInfo.applicationInfo.loadIcon(pm)
                            );

                            // publishProgress passes the entry to onProgressUpdate on the UI
                            // thread, so apps is never mutated from this background thread.
                            publishProgress(appEntry) ;
                        } else if (type == 1) {
                            // The archive is parsed only to obtain an icon. If parsing fails but
                            // the file still exists, the row is shown with a null icon. If the
                            // file is gone, the row is not shown, although it stays in the
                            // database.
                            pkgInfo = pm.getPackageArchiveInfo(path,
                                    PackageManager.GET_SIGNATURES);
                            if (pkgInfo != null) {

                                AppEntry appEntry = new AppEntry(pkgName, type, path, labelName, status,
                                        pkgInfo.applicationInfo.loadIcon(pm));

                                publishProgress(appEntry) ;
                            } else  if (new File(path).exists()){
                                AppEntry appEntry = new AppEntry(pkgName, type, path, labelName, status, null);
                                publishProgress(appEntry) ;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            // Clears earlier results so a reload does not duplicate rows.
            if (apps != null)
                apps.clear();
            dialog = new ProgressDialog(IgnoreAppsList.this);
            dialog.setMessage(getString(StringRes3.progress));
            // The dialog cannot be cancelled, so the list cannot be used until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();

        }

        @Override
        public void onProgressUpdate(AppEntry... appEntry) {
            super.onProgressUpdate(appEntry);
            apps.add(appEntry[0]);
            // The list is refreshed once per published entry, so rows appear while loading
            // continues.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPostExecute(Void result) {
            // The isShowing check skips dismissing a dialog that is no longer on screen.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            super.onPostExecute(result);
        }

    }

}
