/*
 * Lists the package names stored in the white_list_disturb_block table and lets the user tick rows
 * and delete them. onCreate sets up the views and listeners, then starts LoadAppsTask. That task
 * reads the names off the UI thread, prunes some entries and fills one false flag per name. When
 * it finishes it either shows the empty text or binds AppListAdapter. appPackages and
 * checkedStates are parallel lists indexed by row position, and the adapter is built over
 * appPackages itself, so row clicks and deletions work through those shared lists and a
 * notifyDataSetChanged redraw.
 */
package com.braverex.bms.disturbblock.notification.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.AppCompatDelegateImpl;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.DisturbBlockDatabase;
import unnamed.LayoutRes;
import unnamed.ListIds;
import unnamed.StringRes2;

public class WhiteListAppBlockNotifyActivity extends AppCompatActivity {
    public ListView listView;
    /**
     * Rows shown in the list; index i lines up with checkedStates index i, and the adapter holds
     * this same list object, so removals here change what the adapter shows.
     */
    public List<String> appPackages;
    /**
     * Per-row tick flags: every removal from appPackages is matched by a removal at the same index
     * here.
     */
    public List<Boolean> checkedStates;
    public AppListAdapter listAdapter;
    /**
     * Assigned only inside LoadAppsTask.doInBackground, so it stays null until that task has run.
     */
    public DisturbBlockDatabase dbHelper;
    public TextView emptyView, titleView;
    public ImageButton backButton;
    public Button logoButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.listview_layout_diary);
        initViews();
        setListeners();
        // Started after initViews, because the task adds to checkedStates, which initViews
        // creates, and onPostExecute writes to emptyView and listView.
        new LoadAppsTask().execute();

    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's current checkbox decides the new value: a ticked box stores false and
                // an unticked one stores true. The redraw then makes getView set the box from
                // checkedStates.
                CheckBox checkBox = view.findViewById(ListIds.cb_row_item_app_white_list_disturb_block_check);
                if (checkBox.isChecked()) {
                    checkedStates.set(position, false);
                } else {
                    checkedStates.set(position, true);
                }
                listAdapter.notifyDataSetChanged();
            }
        });

        logoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens while walking the lists, so after a removal at i the next item
                // shifts into slot i and both i and the bound step back by one. Example: flags
                // [true, true, false] remove index 0, then remove the former index 1 at index 0,
                // leaving one unticked entry.
                int lenght = checkedStates.size();
                for (int i = 0; i < lenght; i++) {
                    if (checkedStates.get(i)) {
                        // The database row is deleted by package name before the entry leaves the
                        // two lists.
                        dbHelper.deleteWhiteList(appPackages.get(i));
                        appPackages.remove(i);
                        checkedStates.remove(i);
                        i--;
                        lenght--;
                    }
                    listAdapter.notifyDataSetChanged();
                }
                // Reached with size 0 only when every entry was removed; then the empty view gets
                // its text.
                if (appPackages.size() == 0) {
                    emptyView.setText(StringRes2.emptty_list);
                }
            }
        });
    }

    public void initViews() {
        checkedStates = new ArrayList<Boolean>();
        backButton = findViewById(ListIds.ib_banner_bms_back_back);
        titleView = findViewById(ListIds.tv_banner_bms_back_title);
        titleView.setText(getText(StringRes2.white_list_app_disturb_block));
        logoButton = findViewById(ListIds.b_banner_bms_logo);
        listView = findViewById(ListIds.lv_listview_layout_content);
        emptyView = findViewById(android.R.id.empty);
    }

    /**
     * Follows the AsyncTask order: onPreExecute shows a progress dialog on the UI thread,
     * doInBackground reads and prunes the names, and onPostExecute binds them and closes the
     * dialog.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progressDialog = null;

        @Override
        public Void doInBackground(Void... params) {
            dbHelper = DisturbBlockDatabase.getInstance(getApplicationContext());
            dbHelper.openDatabase();
            Cursor cursor = null;
            List<String> packageNames = new ArrayList<>();
            try {
                // DISTINCT keeps a package that appears in several rows from showing twice. Any
                // failure while querying or reading is printed, and loading goes on with the names
                // read so far, possibly none.
                cursor = DisturbBlockDatabase.database.rawQuery(
                        "SELECT DISTINCT package_name_white_list_disturb FROM white_list_disturb_block", null);
                while (cursor.moveToNext()) {
                    packageNames.add(cursor.getString(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is still null when rawQuery itself threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
            appPackages = packageNames;
            // Drop entries of apps that are no longer installed
            int length = appPackages.size();
            for (int i = 0; i < length; i++) {
                // Entries for which this check returns false are removed from the database, from
                // AppPreferences under the package name as key, and from the list. The index and
                // bound step back the same way as in the logo handler.
                if (!AppCompatDelegateImpl.j.a(appPackages.get(i), getApplicationContext())) {
                    dbHelper.deleteWhiteList(appPackages.get(i));
                    AppPreferences.getInstance(getApplicationContext()).remove(appPackages.get(i));
                    appPackages.remove(i);
                    i--;
                    length--;
                }
            }
            // Runs after pruning, so checkedStates ends with exactly one false flag per remaining
            // package.
            for (int i = 0; i < appPackages.size(); i++) {
                checkedStates.add(i, false);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ProgressDialog.show(WhiteListAppBlockNotifyActivity.this, null,
                    getString(StringRes2.locking_app_white_list_disturb));
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // With no entries left no adapter is created, and listAdapter stays null.
            if (appPackages.size() == 0) {
                emptyView.setText(StringRes2.empty_list);
            } else {
                listAdapter = new AppListAdapter(getApplicationContext(), LayoutRes.row_item_app_white_list_disturb_block,
                        appPackages);
                listView.setAdapter(listAdapter);
            }
            progressDialog.dismiss();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Holds the three child views of one row and is stored as the row's tag, so reused rows skip
     * the findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public CheckBox check;
    }

    public class AppListAdapter extends ArrayAdapter<String> {

        public List<String> packageNames;

        public AppListAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
            packageNames = items;
        }

        @Override
        public View getView(final int position, View calViews, ViewGroup parent) {
            View contentView;
            ViewHolder holder;
            // A null recycled view means a new row is inflated and its holder attached; otherwise
            // the holder is read back from the reused row's tag.
            if (calViews == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                contentView =
                        inflater.inflate(LayoutRes.row_item_app_white_list_disturb_block, parent, false);
                holder.icon =
                        (ImageView) contentView.findViewById(ListIds.iv_row_item_app_white_list_disturb_block_icon);
                holder.name = (TextView) contentView
                        .findViewById(ListIds.tv_row_item_app_white_list_disturb_block_name_app);
                holder.check = (CheckBox) contentView
                        .findViewById(ListIds.cb_row_item_app_white_list_disturb_block_check);
                contentView.setTag(holder);
            } else {
                contentView = calViews;
                holder = (ViewHolder) contentView.getTag();
            }
            try {
                // Icon and label are looked up in PackageManager by package name. If the package
                // is not found, the exception is printed and the row keeps whatever it showed
                // before, including the checkbox, because setChecked sits inside the same try.
                Drawable iconDraw = getApplicationContext().getPackageManager()
                        .getApplicationIcon(packageNames.get(position));
                PackageManager packageManager = getApplicationContext().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageNames.get(position),
                        PackageManager.GET_META_DATA);
                String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
                holder.icon.setImageDrawable(iconDraw);
                holder.name.setText(applicationName);
                // The box mirrors the flag at the same position, which the item click handler
                // flips.
                boolean isCheck = checkedStates.get(position);
                holder.check.setChecked(isCheck);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return contentView;
        }
    }
}
