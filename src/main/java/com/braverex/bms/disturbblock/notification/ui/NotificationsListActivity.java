/*
 * Lists the notifications held in the notification_block table, newest first, and lets the user
 * delete one or white-list its package through a long-press menu. Each onResume starts
 * LoadNotificationsTask, which reads every row off the UI thread and then rebuilds the
 * notifications list, the same list object NotificationAdapter draws from. onDataLoaded then
 * refreshes the adapter and the views. While the screen exists, an update_listview local broadcast
 * makes updateReceiver read the newest row and put it at the top. Deleting a row also drops its
 * entry from the static pendingIntents map, and deleting the last one cancels system notification
 * 9999 and shows the empty view.
 */
package com.braverex.bms.disturbblock.notification.ui;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.AppCompatDelegateImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.BackClickListener;
import unnamed.BmsUtils;
import unnamed.DisturbBlockDatabase;
import unnamed.ImageClickListener;
import unnamed.ItemClickListener;
import unnamed.ListIds;
import unnamed.ListUpdateListener;
import unnamed.LocalBroadcaster;
import unnamed.LayoutRes;
import unnamed.LogoClickListener;
import unnamed.MenuRes;
import unnamed.NotificationItem;
import unnamed.StringRes2;

public class NotificationsListActivity extends AppCompatActivity implements ListUpdateListener {
    /**
     * Shared with the adapter, which holds this same list object; index 0 is the newest entry, and
     * context-menu positions index into it directly.
     */
    public List<NotificationItem> notifications;
    public NotificationAdapter adapter;

    public ListView listView;
    public TextView emptyView;
    public TextView titleView;
    public ImageButton backButton;
    public ImageView toggleImage;
    /**
     * Created once by the first load task and reused by later ones.
     */
    public ProgressDialog progressDialog;
    public ImageView backgroundImage;

    public Context context;

    public DisturbBlockDatabase dbManager;
    /**
     * Static, so it outlives any single activity instance; removeNotification removes entries by
     * notification_block row id.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Long, PendingIntent> pendingIntents;

    /**
     * Runs on the main thread whenever update_listview is broadcast, between registration in
     * onCreate and unregistration in onDestroy.
     */
    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DisturbBlockDatabase dbManager = DisturbBlockDatabase.getInstance(getApplicationContext());
            dbManager.openDatabase();
            Cursor cursor = null;
            NotificationItem notification = null;

            try {
                // Sorting by time descending with LIMIT 1 means only the most recent blocked row
                // is read and added.
                String queryString = "SELECT * FROM notification_block " +
                        "ORDER BY notification_time DESC LIMIT 1";
                cursor = DisturbBlockDatabase.database.rawQuery(queryString, null);
                if (cursor.moveToNext()) {
                    NotificationItem item = new NotificationItem();
                    // Columns are read by position 0 to 6, so this relies on the table's column
                    // order: id, title, content, package, time, notification id, icon blob.
                    item.id = cursor.getLong(0);
                    item.title = cursor.getString(1);
                    item.content = cursor.getString(2);
                    item.packageName = cursor.getString(3);
                    item.time = cursor.getLong(4);
                    item.notificationId = cursor.getLong(5);
                    try {
                        // An icon that fails to decode leaves icon null, and the item is still
                        // added.
                        item.icon = BmsUtils.bytesToDrawable(cursor.getBlob(6));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notification = item;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // When there is no row, or the query fails, the list is left unchanged.
            if (notification != null) {
                notifications.add(0, notification);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before the receiver is unregistered.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        LocalBroadcaster.getInstance(NotificationsListActivity.this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * Static helper so the inner task can dismiss the dialog through the outer instance.
     */
    public static void dismissProgressDialog(NotificationsListActivity activity) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // From API 21 the task is also removed from the recent-apps list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads all rows in the background and hands them to the UI thread; execute must be called on
     * the main thread, as onResume does.
     */
    public class LoadNotificationsTask extends AsyncTask<Void, Void, Void> {

        public ListUpdateListener listener;
        /** The rows read in the background; the shown list takes them on the UI thread. */
        public List<NotificationItem> tempList;

        public LoadNotificationsTask(ListUpdateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the background work, so the dialog is showing before
            // the query starts.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(NotificationsListActivity.this);
                progressDialog.setMessage(getString(StringRes2.process_loading_notify_disturb_block));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // The query uses the static database handle, which openDatabase prepares.
            dbManager.openDatabase();

            tempList = new ArrayList<>();
            Cursor cursor = null;
            try {
                String queryString = "SELECT * FROM notification_block " +
                        "ORDER BY notification_time ASC";
                cursor = DisturbBlockDatabase.database.rawQuery(queryString, null);
                while (cursor.moveToNext()) {
                    NotificationItem notification = new NotificationItem();
                    notification.id = cursor.getLong(0);
                    notification.title = cursor.getString(1);
                    notification.content = cursor.getString(2);
                    notification.packageName = cursor.getString(3);
                    notification.time = cursor.getLong(4);
                    notification.notificationId = cursor.getLong(5);
                    try {
                        notification.icon = BmsUtils.bytesToDrawable(cursor.getBlob(6));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tempList.add(notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            try {
                // Keeps the background step running at least one more second before onPostExecute
                // runs.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Void result) {
            // If the activity is finishing, the rows are discarded and the dialog is left for
            // onDestroy to dismiss.
            if (!isFinishing()) {
                notifications.clear();
                // Inserting each row at index 0 reverses the ascending query: times 10, 20, 30 end
                // up as 30, 20, 10.
                for (NotificationItem n : tempList) {
                    notifications.add(0, n);
                }
                if (listener != null) {
                    // The listener is this activity, which refreshes the adapter and views.
                    listener.onDataLoaded(true);
                }
                dismissProgressDialog(NotificationsListActivity.this);
                super.onPostExecute(result);
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made while paused show up; onPostExecute clears the
        // list first, so repeated loads do not duplicate rows.
        new LoadNotificationsTask(this).execute();
        // The task has not finished yet, so this sees the items from the previous load; on a first
        // resume the list is still empty, and onDataLoaded makes the image visible later.
        if (notifications.size() > 0) {
            backgroundImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataLoaded(boolean shouldNotifyChange) {
        adapter.notifyDataSetChanged();
        // An empty result changes nothing here.
        if (notifications.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes one entry from the pending-intent map, the shown list and the table, in that order.
     */
    public void removeNotification(final NotificationItem notificationItem) {
        // The long row id is boxed to a Long, matching the map's key type.
        pendingIntents.remove(notificationItem.id);

        // The item comes straight from this list, so List.remove finds it.
        notifications.remove(notificationItem);
        adapter.notifyDataSetChanged();
        long id = notificationItem.id;
        dbManager.openDatabase();
        try {
            // A failed delete is only logged, and the item is already gone from the list.
            DisturbBlockDatabase.database.execSQL("DELETE FROM notification_block WHERE id='" + id + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After the last removal, the status-bar notification with id 9999 is cancelled, the list
        // gives way to the empty view, and the whole pendingIntents map is cleared.
        if (notifications.size() == 0) {
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.cancel(9999);

            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            backgroundImage.setVisibility(View.GONE);

            pendingIntents.clear();
        } else {
            // Update the notification for the remaining blocked items
            AppCompatDelegateImpl.j.a(getApplicationContext(), dbManager);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(LayoutRes.activity_list_notifications);
        listView = (ListView) findViewById(ListIds.lv_listview_layout_content);
        backgroundImage = (ImageView) findViewById(ListIds.iv_activity_list_notifications);

        emptyView = (TextView) findViewById(android.R.id.empty);
        emptyView.setText(getString(StringRes2.empty_list_2));

        // Starts hidden; once setEmptyView and the adapter are attached, ListView shows either it
        // or the list depending on whether the adapter has items.
        emptyView.setVisibility(View.GONE);
        listView.setEmptyView(emptyView);

        titleView = (TextView) findViewById(ListIds.tv_banner_bms_back_title);
        titleView.setText(getString(StringRes2.list_notification_disturb_block));

        toggleImage = (ImageView) findViewById(ListIds.b_banner_bms_back_on_off);
        toggleImage.setVisibility(View.GONE);

        backButton = (ImageButton) findViewById(ListIds.ib_banner_bms_back_back);

        // Created before the adapter, which keeps this same list object.
        notifications = new ArrayList<>();

        dbManager = DisturbBlockDatabase.getInstance(getApplicationContext());

        adapter = new NotificationAdapter(this,
                LayoutRes.list_item_notification, notifications);
        listView.setAdapter(adapter);

        // Created only once per process; later instances reuse the existing static map along with
        // its entries.
        if (pendingIntents == null) {
            pendingIntents =
                    new HashMap<>();
        }

        // Click handlers live in separate listener classes that receive this activity.
        backgroundImage.setOnClickListener(new ImageClickListener(this));

        listView.setOnItemClickListener(new ItemClickListener(this));

        backButton.setOnClickListener(new BackClickListener(this));

        Button logoButton = (Button) findViewById(ListIds.b_banner_bms_logo);

        logoButton.setOnClickListener(new LogoClickListener(this));

        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        // Register receiver when notification updated
        IntentFilter updateFilter = new IntentFilter("update_listview");
        // Registered in onCreate and removed in onDestroy, so updates arrive even while the screen
        // is paused.
        LocalBroadcaster.getInstance(NotificationsListActivity.this).registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        int viewId = v.getId();
        // Only the list view registered in onCreate gets this menu.
        if (viewId == ListIds.lv_listview_layout_content) {
            this.getMenuInflater().inflate(MenuRes.menu_list_notification_disturb_block, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu positions match list indexes because the adapter shows the notifications list in
        // order.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int pos;

        final int addWhiteListId = ListIds.item_menu_list_notification_disturb_block_add_white_list;
        final int deleteId = ListIds.item_menu_list_notification_disturb_block_delete;
        int itemId = item.getItemId();
        if (itemId == deleteId) {
            pos = info.position;
            removeNotification(notifications.get(pos));
        } else if (itemId == addWhiteListId) {
            pos = info.position;
            NotificationItem notification = notifications.get(pos);
            String packageName = notification.packageName;
            // The white-list row stores the notification id, not the table row id.
            long id = notification.notificationId;

            // This check keeps a package from being inserted twice; a package already listed is
            // left alone.
            boolean inWhiteList = dbManager.isInWhiteList(packageName);

            if (!inWhiteList) {
                dbManager.openDatabase();

                try {
                    ContentValues values = new ContentValues();
                    values.put("package_name_white_list_disturb", packageName);
                    values.put("notification_id_white_list_disturb", id);

                    DisturbBlockDatabase.database
                            .insert("white_list_disturb_block",
                                    null,
                                    values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Both actions then fall through to the default handling.
        return super.onContextItemSelected(item);
    }

    /**
     * Draws each row from the same list the activity edits, so notifyDataSetChanged is enough to
     * show changes.
     */
    public class NotificationAdapter extends ArrayAdapter<NotificationItem> {
        public Context context;
        public List<NotificationItem> items;

        public NotificationAdapter(Context context, int layoutResourceId,
                                   List<NotificationItem> items) {
            super(context, layoutResourceId, items);
            this.context = context;
            this.items = items;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;

            // A new row view is inflated only when none is recycled; its subviews are found once
            // and kept in a ViewHolder tag.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated without a parent, so the inflater does not apply the layout parameters
                // of the row layout's root.
                row = inflater.inflate(LayoutRes.list_item_notification, null);

                holder = new ViewHolder();
                holder.iconView = (ImageView) row
                        .findViewById(ListIds.iv_list_item_notification_icon);
                holder.titleView = (TextView) row
                        .findViewById(ListIds.tv_list_item_notification_title);
                holder.contentView = (TextView) row
                        .findViewById(ListIds.tv_list_item_notification_content);
                holder.timeView = (TextView) row
                        .findViewById(ListIds.tv_list_item_notification_time);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            NotificationItem notification = items.get(position);

            try {
                // Any error while setting the icon is swallowed so the row still shows its text.
                holder.iconView.setImageDrawable(notification.icon);
            } catch (Exception ignore) {
            }

            holder.titleView.setText(notification.title);

            holder.contentView.setText(notification.content);

            // The stored milliseconds go through a string and back to the same long value.
            String hourMinutes = String.valueOf(notification.time);

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String currentDateTime = sdf.format(new Date());
            String time;

            // Rows from today show the 24-hour time, such as 14:05, while rows from any other day
            // show day and month. Comparing the full dd/MM/yyyy string keeps the same day in
            // another year from counting as today.
            if (!DateFormat.format("dd/MM/yyyy", Long.parseLong(hourMinutes)).equals(currentDateTime)) {
                time = DateFormat.format("dd/MM", Long.parseLong(hourMinutes)).toString();
            } else {
                time = DateFormat.format("HH:mm", Long.parseLong(hourMinutes)).toString();
            }
            holder.timeView.setText(time);

            return row;
        }

        /**
         * Caches the four child views of a row so recycled rows skip findViewById.
         */
        public class ViewHolder {
            public ImageView iconView;
            public TextView titleView;
            public TextView contentView;
            public TextView timeView;
        }
    }
}
