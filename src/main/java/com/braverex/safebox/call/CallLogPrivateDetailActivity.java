/*
 * Shows the call log entries stored for one phone number as a paged list. onCreate reads the
 * number and name from the intent, sets up the title and buttons, and creates a LoadTask without
 * running it. onResume clears the list and starts the first load, and onScroll starts the next
 * page once the last row is visible. Each LoadTask reads up to twelve entries from loadedOffset on
 * a background thread and hands them one by one to the main thread, which appends them to the
 * entries list that the adapter draws. The activity and the task share loading, totalCount and
 * loadedOffset.
 */
package com.braverex.safebox.call;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.AppCompatDelegateImpl;

import java.util.ArrayList;
import java.util.Date;

import unnamed.BackButtonListener2;
import unnamed.BmsUtils;
import unnamed.CallClickListener;
import unnamed.CallLogDatabase;
import unnamed.CallLogEntry;
import unnamed.CallLogItemClickListener;
import unnamed.CallLogMessageClickListener;
import unnamed.DrawableRes4;
import unnamed.LayoutIds3;
import unnamed.ResourceIds5;
import unnamed.SafeboxDbHelper;
import unnamed.StringIds2;

public class CallLogPrivateDetailActivity extends Activity implements
        AbsListView.OnScrollListener {
    /**
     * Each LoadTask run asks the store for at most 12 entries, starting at loadedOffset.
     */
    private final static int LOAD_PAGE_SIZE = 4 * 3;

    public ListView listView;
    public CallLogAdapter adapter;
    public ArrayList<CallLogEntry> entries;

    public boolean loading = false;
    public Context context;
    public CallLogDatabase callLogStore;
    public SafeboxDbHelper callLogHelper;
    /**
     * Row count for phoneNumber, read only while this is zero, so setting it back to zero forces a
     * recount on the next load.
     */
    public int totalCount = 0;
    /**
     * Number of entries already appended, used as the offset of the next page query; it is reset
     * whenever entries is cleared.
     */
    public int loadedOffset;
    /**
     * Set to 1 at the end of onCreate; onResume finishes the activity if it holds anything else.
     */
    public int initialized;
    public String phoneNumber;
    public String contactName;

    public LoadTask loadTask;
    /**
     * Created while the activity is built, so handleMessage runs on that thread; onPostExecute
     * sends a blank message whose arg1 is 0, which takes the refresh branch.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1995 asks for a full reload; any other message only refreshes the list
            if (msg.arg1 == 1995) {
                totalCount = 0;
                loadedOffset = 0;
                loadTask = new LoadTask();
                loadTask.execute(null, null, null);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void finish() {

        super.finish();
        // Passing 0 for both animations removes the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds3.layout_main_notice_listview_not_home);
        context = this;

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("extra_phone_number");
        contactName = intent.getStringExtra("extra_name");

        // The name wins if it is non-empty, then a non-empty number, otherwise the default string;
        // with a null name the default stays even when a number exists. For example, name "" and
        // number "555" gives "555".
        String title = getString(StringIds2.call_log_title);
        if (contactName != null) {
            if (contactName.length() > 0)
                title = contactName;
            else if (phoneNumber.length() > 0)
                title = phoneNumber;
        }
        ((TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title))
                .setText(title);
        ((ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title))
                .setBackground(getResources().getDrawable(
                        DrawableRes4.bg_safe_box_call_log_title));

        ImageButton back = (ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back);
        back.setOnClickListener(new BackButtonListener2(
                CallLogPrivateDetailActivity.this));

        // The shared bottom bar is reused: the add row is hidden, restore becomes the message
        // button, cancel becomes the call button and delete is hidden.
        LinearLayout llAdd = (LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help);
        llAdd.setVisibility(View.GONE);

        LinearLayout llPlayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel);
        llPlayout.setVisibility(View.VISIBLE);

        Button del = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
        del.setVisibility(View.GONE);

        Button message = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
        message.setEnabled(true);
        message.setText(getString(StringIds2.call_log_message));
        message.setOnClickListener(new CallLogMessageClickListener(this));

        Button call = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
        call.setText(getString(StringIds2.call_log_call));
        call.setOnClickListener(new CallClickListener(this));

        callLogStore = CallLogDatabase.getInstance(this);
        // Opening the screen marks this number's entries as read.
        callLogStore.markAsRead(phoneNumber);
        callLogHelper = SafeboxDbHelper.getInstance(this);

        entries = new ArrayList<CallLogEntry>();
        adapter = new CallLogAdapter(this,
                LayoutIds3.row_calllog_private_detail, entries);
        listView = (ListView) findViewById(ResourceIds5.lv_layout_main_listview_content);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new CallLogItemClickListener(this));

        initialized = 1;
        try {
            // Clears notification 1993; any exception is swallowed so that setup still completes.
            NotificationManager notificationManager = (NotificationManager) context
                    .getApplicationContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1993);
        } catch (Exception e) {
        }

        // Left pending on purpose: onResume sees a task that is not running and starts the first
        // load.
        loadTask = new LoadTask();
    }

    @Override
    public void onResume() {
        if (1 != initialized) {
            finish();
        }
        // Skipped while a fetch is running, so a resume during a load keeps the current list and
        // offset. Otherwise the list is rebuilt from row zero, and the scroll listener, which
        // onPostExecute may have removed, is attached again.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadedOffset = 0;
            totalCount = 0;
            entries.clear();
            listView.setOnScrollListener(this);
            loadTask = new LoadTask();
            loadTask.execute(null, null, null);
        }
        BmsUtils.finishIfNotActivated(this);
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Load the next page once the last row becomes visible
        if (firstVisibleItem + visibleItemCount == totalItemCount && !loading) {
            // Both the loading flag and the status check stop a second page from being fetched
            // while one is in flight. Example: with 12 rows, first visible 5 and 7 visible gives
            // 12, so the next page starts.
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                loadTask = new LoadTask();
                loadTask.execute(null, null, null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops doInBackground from publishing further entries, because its loop checks
        // isCancelled.
        loadTask.cancel(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Row views are cached on each recycled row through setTag, so findViewById runs only when a
     * row is inflated.
     */
    public static class ViewHolder {
        public TextView dateView;
        public TextView durationView;
        public ImageView icon;
    }

    public class LoadTask extends AsyncTask<Long, CallLogEntry, Void> implements
            DialogInterface.OnCancelListener {

        @Override
        public void onCancelled() {

            super.onCancelled();

        }

        /**
         * Lets the task serve as a dialog cancel listener that cancels itself.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);

        }

        @Override
        public Void doInBackground(Long... params) {
            loading = true;

            // The count is read once per reload. If it fails, nothing is fetched; onPostExecute
            // then sees 0 >= 0 and stops paging.
            if (totalCount == 0) {
                try {
                    totalCount = callLogStore.countByNumber(phoneNumber);
                } catch (Exception ex) {
                    return null;
                }
            }
            // Example: with a total of 30 and an offset of 24, the query asks for 12 rows, gets 6,
            // and the offset becomes 30, so onPostExecute ends paging.
            if (totalCount > loadedOffset) {
                try {
                    ArrayList<CallLogEntry> entries = callLogStore
                            .queryByNumberPage(phoneNumber, LOAD_PAGE_SIZE,
                                    loadedOffset);

                    if (entries.size() > 0) {
                        for (int i = 0; i < entries.size() && !isCancelled(); i++) {
                            // publishProgress hands each entry to onProgressUpdate on the main
                            // thread, so the shared entries list is only changed there.
                            publishProgress(entries.get(i));
                        }
                    }

                    // The offset moves by the rows actually returned, not by the page size; an
                    // exception leaves it unchanged, so the same page is tried again.
                    loadedOffset += entries.size();
                } catch (Exception ex) {
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            loading = false;
            // The blank message makes the handler call notifyDataSetChanged after the page is in.
            handler.sendMessage(handler.obtainMessage());
            // Everything is loaded, stop paging on scroll
            if (loadedOffset >= totalCount) {
                listView.setOnScrollListener(null);
            }
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {

            // Refreshes the list before fetching, which matters after onResume has cleared
            // entries.
            adapter.notifyDataSetChanged();

            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(CallLogEntry... values) {
            // Only the first value is read because publishProgress is always called with a single
            // entry.
            entries.add(values[0]);
            adapter.notifyDataSetChanged();
            super.onProgressUpdate(values);
        }
    }

    public class CallLogAdapter extends ArrayAdapter<CallLogEntry> {
        /**
         * This is the same list object as the activity's entries, so appended rows show after the
         * next notify.
         */
        public ArrayList<CallLogEntry> items;
        public Context context;

        public CallLogAdapter(Context context, int textViewResourceId,
                ArrayList<CallLogEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            if (v == null) {
                v = View.inflate(context, LayoutIds3.row_calllog_private_detail,
                        null);
                holder = new ViewHolder();
                holder.icon = (ImageView) v
                        .findViewById(ResourceIds5.iv_row_calllog_private_detail_icon);
                holder.dateView = (TextView) v
                        .findViewById(ResourceIds5.tv_row_calllog_private_detail_date);
                holder.durationView = (TextView) v
                        .findViewById(ResourceIds5.tv_row_calllog_private_detail_duration);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // bind data
            CallLogEntry entry = items.get(position);
            Drawable iconDrawable;
            // Type 1 shows the incoming icon, type 3 the missed icon, and any other type the
            // outgoing icon.
            if (entry.type == 1) {
                iconDrawable = context.getResources().getDrawable(
                        DrawableRes4.safebox_ic_call_log_list_incoming_call);
            } else if (entry.type == 3) {
                iconDrawable = context.getResources().getDrawable(
                        DrawableRes4.safebox_ic_call_log_list_missed_call);
            } else {
                iconDrawable = context.getResources().getDrawable(
                        DrawableRes4.safebox_ic_call_log_list_outgoing_call);
            }
            holder.icon.setImageDrawable(iconDrawable);
            // Duration is treated as seconds and split into zero-padded h:m:s, with hours wrapping
            // at 24. For example, 3725 gives 01:02:05 and 90000 gives 01:00:00.
            int second = (int) (entry.duration % 60);
            int minute = (int) (entry.duration / 60 % 60);
            int hour = (int) (entry.duration / 3600 % 24);
            String s = (second < 10 ? "0" : "") + second;
            String m = (minute < 10 ? "0" : "") + minute;
            String h = (hour < 10 ? "0" : "") + hour;

            holder.durationView.setText(h + ":" + m + ":" + s);
            // entry.date is passed to Date as epoch milliseconds before formatting.
            holder.dateView.setText(AppCompatDelegateImpl.j.a(new Date(entry.date)));
            return v;
        }
    }
}
