/*
 * Lets the user pick entries from the phone's call log and either import their numbers or add them
 * as contacts. On each resume a LoadCallLogTask reads the system call log newest first. It keeps
 * one entry per number, with a leading "+84" turned into "0", and publishes the entries one at a
 * time into callLogs, which CallLogAdapter shows as checkable rows. Reaching the bottom of the
 * list can start another load while rowsLoaded is below totalCount. ImportNumbersTask and
 * AddContactsTask each take a list of entries, show a progress dialog, start a local backup and
 * finish the activity with the numbers as its result.
 */
package com.braverex.safebox.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import unnamed.AppRefresher;
import unnamed.BackClickListener2;
import unnamed.BackupManager3;
import unnamed.BmsUtils;
import unnamed.CallLogEntry;
import unnamed.CancelClickListener2;
import unnamed.ContactDatabase;
import unnamed.ContactInfo;
import unnamed.DrawableRes4;
import unnamed.ImportClickListener;
import unnamed.ImportDialogClickListener;
import unnamed.ItemClickListener2;
import unnamed.LayoutIds3;
import unnamed.ResourceIds5;
import unnamed.StringIds2;
import unnamed.StringUtils;

/**
 * The activity is its own scroll listener, so onScroll can start further loads; onPostExecute
 * detaches it once every row of the call log has been read.
 */
public class CallLogPrivateImportActivity extends Activity implements AbsListView.OnScrollListener {

    /**
     * List showing the loaded entries through adapter; LoadCallLogTask clears its scroll listener
     * when loading is complete.
     */
    public ListView listView;
    /**
     * Backing list shared with CallLogAdapter, so an entry added here appears once
     * notifyDataSetChanged is called on the adapter.
     */
    public ArrayList<CallLogEntry> callLogs;
    public CallLogAdapter adapter;
    /**
     * Created in onCreate but not run there; onResume and onScroll replace it with a fresh
     * instance, because an AsyncTask can be executed only once.
     */
    public LoadCallLogTask loadTask;
    public Context context;
    /**
     * Normalised numbers already published, used to skip repeats. Example: three calls from "0912"
     * produce one row. It is created in onCreate and never cleared, so a later reload adds only
     * numbers not seen before.
     */
    public ArrayList<String> numbers;
    public ContentResolver contentResolver;
    public String currentNumber;
    public CallLogEntry currentEntry;
    /**
     * Count of call-log rows read by completed passes, compared with totalCount to decide whether
     * another load is needed.
     */
    public int rowsLoaded = 0;
    /**
     * True while LoadCallLogTask's background work runs; onScroll will not start a load while it
     * is set.
     */
    public boolean loading = false;
    /**
     * Size of the system call log; zero means "not yet counted", which makes the next load query
     * it again.
     */
    public int totalCount = 0;
    public Button importButton;

    /**
     * Taken from the "import_to" extra, default 1; only 1 and 2 change the banner title, and other
     * values leave the layout's own title.
     */
    public int importTo;

    /**
     * Assigns the field and returns the same value so it can be used inline as an expression.
     */
    public static boolean setLoading(CallLogPrivateImportActivity activity, boolean loading) {
        activity.loading = loading;
        return loading;
    }

    public static CallLogAdapter getAdapter(CallLogPrivateImportActivity activity) {
        return activity.adapter;
    }

    public static ArrayList<String> getNumbers(CallLogPrivateImportActivity activity) {
        return activity.numbers;
    }

    /**
     * Assigns totalCount and returns it; setting it to 0 makes the next load recount the call log.
     */
    public static int setTotalCount(CallLogPrivateImportActivity activity, int totalCount) {
        activity.totalCount = totalCount;
        return totalCount;
    }

    public static String setCurrentNumber(CallLogPrivateImportActivity activity, String currentNumber) {
        activity.currentNumber = currentNumber;
        return currentNumber;
    }

    /**
     * Closes the screen through the overridden finish, so the exit runs without an animation.
     */
    public static void closeActivity(CallLogPrivateImportActivity activity) {
        activity.finish();
    }

    /**
     * Loads call log entries from the cursor into the list.
     */
    public class LoadCallLogTask extends AsyncTask<Long, CallLogEntry, Void> {

        /**
         * Reused for both queries, first the count query and then the row query; each is closed
         * before the next step.
         */
        public Cursor cursor = null;
        /**
         * Column positions looked up once per row query, then used for every row the cursor
         * returns.
         */
        public int numberColumn;
        public int dateColumn;
        public int typeColumn;
        /**
         * The weak reference is read once into activity at construction; onPostExecute checks that
         * activity before showing a dialog.
         */
        public WeakReference<Activity> activityWeakReference;
        public Activity activity;

        public LoadCallLogTask(Activity act) {
            activityWeakReference = new WeakReference<Activity>(act);
            activity = activityWeakReference.get();
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        public Void doInBackground(Long... params) {
            // Row count of the row query, added to rowsLoaded only when the whole pass completes
            // without an exception.
            int count;
            loading = true;
            // Reading the count and reading the rows are separate queries, so the total reflects
            // the log at the moment of the first query.
            contentResolver = getContentResolver();
            // The total is only read when it has been reset to zero: the number of calls in the
            // phone's call log.
            if (totalCount == 0) {
                try {
                    cursor = contentResolver.query(Calls.CONTENT_URI, new String[]{Calls._ID}, null, null, null);
                    if (cursor != null) {
                        totalCount = cursor.getCount();
                        cursor.close();
                    }
                } catch (Exception ex) {
                    // If the query or count throws after the cursor was assigned, this still tries
                    // to read the count and close the cursor. Any second failure is dropped, and
                    // totalCount may then stay 0.
                    try {
                        if (cursor != null) {
                            totalCount = cursor.getCount();
                            cursor.close();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            // Rows are read only while fewer have been loaded than the total; one pass reads the
            // whole call log, newest first.
            if (totalCount > rowsLoaded) {
                try {
                    cursor = contentResolver.query(Calls.CONTENT_URI,
                            new String[]{Calls.NUMBER, Calls.DATE, Calls.TYPE}, null, null, Calls.DATE + " DESC");
                    // A null cursor ends the pass without touching rowsLoaded, so a later scroll
                    // can try again.
                    if (cursor == null) {
                        return null;
                    } else {
                        numberColumn = cursor.getColumnIndex(Calls.NUMBER);
                        dateColumn = cursor.getColumnIndex(Calls.DATE);
                        typeColumn = cursor.getColumnIndex(Calls.TYPE);
                    }
                    count = cursor.getCount();
                    if (count > 0) {
                        while (cursor.moveToNext()) {
                            // onStop cancels the task, and this check stops the loop at the next
                            // row rather than reading the whole log.
                            if (isCancelled()) {
                                break;
                            }
                            currentNumber = cursor.getString(numberColumn);
                            String number = currentNumber;
                            try {
                                // Only a number that begins with "+84" is rewritten, for example
                                // "+84912345678" becomes "0912345678", so the local and the
                                // prefixed forms of one number count as a single entry. A null
                                // number throws here, and the exception is swallowed, leaving it
                                // unchanged.
                                if (number.startsWith("+84")) {
                                    number = number.replace("+84", "0");
                                }
                            } catch (Exception ignored) {
                            }
                            currentNumber = number;
                            // Because rows come newest first, the entry kept for each number
                            // carries its most recent call's date and type.
                            if (!numbers.contains(currentNumber)) {
                                numbers.add(currentNumber);
                                // The name is looked up from the number at load time; the two 0L
                                // values and the default unchecked state are passed as given.
                                currentEntry = new CallLogEntry(BmsUtils.getContactName(context,
                                        currentNumber),
                                        currentNumber,
                                        cursor.getLong(dateColumn),
                                        0L,
                                        cursor.getInt(typeColumn),
                                        0L);
                                // Each new entry is handed to onProgressUpdate on the UI thread,
                                // so rows appear in the list one by one while the query is still
                                // running.
                                publishProgress(currentEntry);
                            }
                        }
                    }
                    cursor.close();
                    // After a complete pass rowsLoaded equals the row count. Example: totalCount
                    // 40, 40 rows read, so rowsLoaded becomes 40 and onPostExecute removes the
                    // scroll listener.
                    rowsLoaded += count;
                } catch (Exception ex) {
                }
            }

            return null;
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
        @Override
        public void onProgressUpdate(CallLogEntry... values) {
            // Only values[0] is used, because publishProgress is always called with a single
            // entry.
            callLogs.add(values[0]);
            adapter.notifyDataSetChanged();
            super.onProgressUpdate(values);
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(Result)
         */
        @Override
        public void onPostExecute(Void result) {
            loading = false;
            // When every counted row has been read, further scrolling can no longer trigger loads.
            if (rowsLoaded >= totalCount) {
                listView.setOnScrollListener(null);
            }

            // An empty list after a load, whether from no calls or a failed query, shows a message
            // dialog instead of an empty screen, but only while the activity is still alive.
            if (adapter.isEmpty()) {
                if (activity != null && (!activity.isFinishing())) {
                    Dialog confirmDialog = new Dialog(activityWeakReference.get());
                    AppRefresher.showMessageDialog(activityWeakReference.get(),
                            confirmDialog,
                            getString(StringIds2.call_log_no_log),
                            new ImportDialogClickListener(this, confirmDialog));
                }
            }
            super.onPostExecute(result);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 removes the closing transition for every path that finishes this
        // activity.
        overridePendingTransition(0, 0);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The call to finish here also applies the no-animation exit after the default back
        // handling.
        finish();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds3.layout_main_listview_not_home);
        context = this;
        numbers = new ArrayList<String>();

        // Chooses the banner title; the import button itself does the same thing whatever this
        // value is.
        importTo = getIntent().getIntExtra("import_to", 1);
        if (importTo == 1) {
            ((TextView) findViewById(ResourceIds5.tv_banner_bms_back_title)).setText(getString(
                    StringIds2.call_log_select_to_import));
        } else if (importTo == 2) {
            ((TextView) findViewById(ResourceIds5.tv_banner_bms_back_title)).setText(getString(
                    StringIds2.contact_get_from_call_log));
        }
        ImageButton backButton = (ImageButton) findViewById(ResourceIds5.ib_banner_bms_back_back);
        backButton.setOnClickListener(new BackClickListener2(this));

        ((LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help)).setVisibility(View.GONE);

        ((LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel))
                .setVisibility(View.VISIBLE);
        ((Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete))
                .setVisibility(View.GONE);

        importButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
        importButton.setText(getText(StringIds2.button_import));
        importButton.setOnClickListener(new ImportClickListener(this));

        Button cancelButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
        cancelButton.setOnClickListener(new CancelClickListener2(this));

        listView = (ListView) findViewById(ResourceIds5.lv_layout_main_listview_content);
        callLogs = new ArrayList<CallLogEntry>();
        // The adapter holds the same callLogs list, so the load task only has to add to the list
        // and notify.
        adapter = new CallLogAdapter(this, LayoutIds3.row_calllog_private, callLogs);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new ItemClickListener2(this));
        // Left pending so that the first onResume, seeing a non-running task, resets the counters
        // and starts the first load.
        loadTask = new LoadCallLogTask(CallLogPrivateImportActivity.this);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        // On each resume, unless a load is in progress, the counters are reset and a full reload
        // starts. Because numbers and callLogs keep their contents, only numbers not already
        // listed are added.
        if (loadTask != null) {
            if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                totalCount = 0;
                rowsLoaded = 0;
                loadTask = new LoadCallLogTask(CallLogPrivateImportActivity.this);
                loadTask.execute((Long) null,
                        (Long) null,
                        (Long) null);
            }
        }
        BmsUtils.finishIfNotActivated(this);
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView,
     * int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // True when the last visible row is the last item, also when the list is empty (0 + 0 ==
        // 0).
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (!loading) {
                if (loadTask != null) {
                    // No reset of the counters here, so the new task reads rows only if rowsLoaded
                    // is still below totalCount, for example after an earlier pass failed partway.
                    if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                        loadTask = new LoadCallLogTask(CallLogPrivateImportActivity.this);
                        loadTask.execute((Long) null,
                                (Long) null,
                                (Long) null);
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
     * .widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        // Stops an ongoing load when the screen is no longer visible; onResume starts a new one
        // afterwards.
        loadTask.cancel(true);
    }

    /**
     * Renders CallLogEntry rows using ViewHolder to avoid repeated view lookups on recycled rows.
     */
    public static class CallLogAdapter extends ArrayAdapter<CallLogEntry> {

        public ArrayList<CallLogEntry> items;
        public Context context;

        public CallLogAdapter(Context context, int textViewResourceId,
                ArrayList<CallLogEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.context = context;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.BaseAdapter#getCount()
         */
        @Override
        public int getCount() {
            // Counts the list passed in, which for this activity is callLogs itself.
            return items.size();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.ArrayAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder holder;
            // A new row is inflated only when there is none to recycle; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                v = View.inflate(context, LayoutIds3.row_calllog_private, null);
                holder = new ViewHolder();
                holder.avatar = (ImageView) v.findViewById(ResourceIds5.iv_row_calllog_private_icon);
                holder.numberText = (TextView) v.findViewById(ResourceIds5.tv_row_calllog_private_number);
                holder.typeIcon = (ImageView) v
                        .findViewById(ResourceIds5.iv_row_calllog_private_type_call);
                holder.timeText = (TextView) v.findViewById(ResourceIds5.tv_row_calllog_private_time);
                holder.checkBox = (CheckBox) v
                        .findViewById(ResourceIds5.cb_row_calllog_private_check_box);
                holder.callButton = (ImageView) v.findViewById(ResourceIds5.iv_row_calllog_private_call);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            CallLogEntry entry = items.get(position);
            // Avatars cycle through seven images by position: 1 to 6 use person1 to person6, and
            // 0, 7, 14 and so on use person7. For example, position 9 gives 9 % 7 = 2, which is
            // person2.
            switch (position % 7) {
                case 1:
                    holder.avatar.setBackgroundResource(DrawableRes4.person1);
                    break;
                case 2:
                    holder.avatar.setBackgroundResource(DrawableRes4.person2);
                    break;
                case 3:
                    holder.avatar.setBackgroundResource(DrawableRes4.person3);
                    break;
                case 4:
                    holder.avatar.setBackgroundResource(DrawableRes4.person4);
                    break;
                case 5:
                    holder.avatar.setBackgroundResource(DrawableRes4.person5);
                    break;
                case 6:
                    holder.avatar.setBackgroundResource(DrawableRes4.person6);
                    break;
                default:
                    holder.avatar.setBackgroundResource(DrawableRes4.person7);
                    break;
            }
            // Outgoing is the default icon; only incoming and missed calls replace it, so any
            // other call type shows the outgoing icon.
            Drawable drawable = context.getResources().getDrawable(
                    DrawableRes4.safebox_ic_call_log_list_outgoing_call);
            if (entry.type == Calls.INCOMING_TYPE) {
                drawable = context.getResources().getDrawable(
                        DrawableRes4.safebox_ic_call_log_list_incoming_call);
            } else if (entry.type == Calls.MISSED_TYPE) {
                drawable = context.getResources().getDrawable(
                        DrawableRes4.safebox_ic_call_log_list_missed_call);
            }
            Bitmap bitmap = AppCompatDelegateImpl.j.a(drawable);
            holder.typeIcon.setImageBitmap(bitmap);
            // Shows the contact name when the lookup found one, otherwise the raw number.
            String name = entry.name;
            if (name != null && !name.equals("")) {
                holder.numberText.setText(name);
            } else {
                holder.numberText.setText(entry.number);
            }
            holder.timeText.setText(AppCompatDelegateImpl.j.a(new Date(entry.date)));
            // The checkbox mirrors the entry's checked flag, so a recycled row never keeps the
            // previous row's state.
            holder.checkBox.setChecked(entry.checked);
            // The call button from the shared row layout is not used on this screen.
            holder.callButton.setVisibility(View.GONE);
            return v;
        }

    }

    /**
     * Cached child views of one list row, stored in the row's tag.
     */
    public static class ViewHolder {
        public TextView timeText;
        public ImageView avatar;
        public CheckBox checkBox;
        public TextView numberText;
        public ImageView callButton;
        public ImageView typeIcon;
    }

    /**
     * Imports the numbers of the given call log entries, showing progress.
     */
    public final class ImportNumbersTask extends
            AsyncTask<ArrayList<CallLogEntry>, Integer, Void> {
        /**
         * Number of entries processed so far, shown as the count and the percentage in the
         * progress dialog.
         */
        public int importedCount;

        /**
         * The list returned as "number_list" when the task finishes; it is given to the
         * constructor, separately from the entries passed to execute.
         */
        public ArrayList<String> numbers;

        public Dialog progressDialog;

        public ProgressBar progressBar;

        public TextView percentText;

        public TextView countText;

        public TextView totalText;

        /**
         * Size of the numbers list, used both as the progress bar's maximum and as the divisor for
         * the percentage.
         */
        public int total;

        public Activity activity;

        public WeakReference<Activity> activityWeakReference;

        /**
         * Builds the whole progress dialog up front so onPreExecute only has to show it. The
         * "/total" label and the bar's maximum both come from the numbers list's size.
         */
        public ImportNumbersTask(Activity act, ArrayList<String> count) {

            activityWeakReference = new WeakReference<Activity>(act);
            activity = activityWeakReference.get();
            numbers = count;
            importedCount = 0;
            View progressDialogView = View.inflate(context,
                    LayoutIds3.dialog_progress_horizen,
                    null);
            percentText = ((TextView) progressDialogView
                    .findViewById(ResourceIds5.progress_horizen_percent));
            countText = ((TextView) progressDialogView
                    .findViewById(ResourceIds5.progress_horizen_percent_number));
            progressBar = ((ProgressBar) progressDialogView
                    .findViewById(ResourceIds5.progress_horizen_progressbar));
            totalText = ((TextView) progressDialogView
                    .findViewById(ResourceIds5.progress_horizen_percent_total));
            totalText.setText(StringUtils.newBuilder("/")
                    .append(Integer.toString(numbers.size())).toString());
            ((TextView) progressDialogView
                    .findViewById(ResourceIds5.progress_horizen_title))
                            .setText(activity.getString(StringIds2.box_loading));
            int width = getResources().getDisplayMetrics().widthPixels;
            total = numbers.size();
            progressBar.setMax(total);
            progressDialog = new Dialog(context);
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(progressDialogView);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            // The window width is passed along with 13 and 14 to size the dialog window, with
            // wrap-content height.
            StringUtils.setWindowLayout(width, 13, 14, progressDialog.getWindow(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Not cancelable, so the user cannot dismiss the dialog while numbers are being
            // imported.
            progressDialog.setCancelable(false);
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        public void onPreExecute() {
            // Shows the dialog on the UI thread before the background work starts.
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            super.onPreExecute();
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        public Void doInBackground(ArrayList<CallLogEntry>... params) {
            if (!isCancelled()) {
                Iterator<CallLogEntry> listIterator = params[0].iterator();
                // The try wraps the whole loop, so the first failing entry ends the import and
                // importedCount keeps only the entries done before it.
                try {
                    while (listIterator.hasNext()) {
                        CallLogEntry entry = listIterator.next();
                        AppCompatDelegateImpl.j.f(activityWeakReference.get(), entry.number);
                        importedCount++;
                        // Each processed entry is published as the running count. Example: after 3
                        // of 12 entries the bar shows 3 and the value passed for the percentage is
                        // 300 over 12.
                        publishProgress(importedCount);
                    }
                } catch (Exception ex) {
                }
            }

            return null;
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            StringBuilder builder = StringUtils.newBuilder("");
            StringUtils.setPercentText(importedCount * 100, total, builder, "%", percentText);
            countText.setText(Integer.toString(importedCount));
            super.onProgressUpdate(values);
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onCancelled()
         */
        @Override
        public void onCancelled() {
            // Dismisses the dialog when the task is cancelled, since onPostExecute does not run in
            // that case.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(Result)
         */
        @Override
        public void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The result toast is shown only if the activity is still active; the backup and
            // setResult below run in either case.
            if (activity != null && (!activity.isFinishing())) {
                    Toast.makeText(activityWeakReference.get(),
                            new StringBuilder().append(importedCount).append(" ")
                                    .append(activity.getResources().getString(
                                            StringIds2.call_log_count_imported))
                                    .toString(),
                            Toast.LENGTH_SHORT)
                            .show();
            }

            // A local backup is started after every import run, even when no entries were
            // imported.
            BackupManager3.LocalBackupTask backupTask = new BackupManager3.LocalBackupTask(activityWeakReference.get());
            backupTask.execute((Void) null,
                    (Void) null,
                    (Void) null);
            Intent returnIntent = new Intent();
            returnIntent.putStringArrayListExtra("number_list", numbers);
            // The caller receives RESULT_OK with the numbers list under "number_list", then this
            // activity closes.
            setResult(RESULT_OK, returnIntent);
            finish();
            super.onPostExecute(result);
        }
    }

    /**
     * Adds the given call log entries as contacts, showing progress.
     */
    public final class AddContactsTask extends
            AsyncTask<ArrayList<CallLogEntry>, Integer, Void> {
        /**
         * Counts only entries that produced a new contact, so entries skipped as already existing
         * are excluded from the progress.
         */
        public int addedCount;

        public ArrayList<String> numbers;

        public Dialog progressDialog;

        public ProgressBar progressBar;

        public TextView percentText;

        public TextView countText;

        public int total;

        public Context context;

        /**
         * Sets up the same progress dialog as ImportNumbersTask, using the given context instead
         * of the activity's own.
         */
        public AddContactsTask(Context context, ArrayList<String> count) {

            this.context = context;
            numbers = count;
            addedCount = 0;
            View progressDialogView = LayoutInflater.from(context).inflate(
                    LayoutIds3.dialog_progress_horizen, null);
            percentText = ((TextView) progressDialogView
                    .findViewById(ResourceIds5.progress_horizen_percent));
            countText = ((TextView) progressDialogView
                    .findViewById(ResourceIds5.progress_horizen_percent_number));
            progressBar = ((ProgressBar) progressDialogView
                    .findViewById(ResourceIds5.progress_horizen_progressbar));
            TextView numberPercent = ((TextView) progressDialogView
                    .findViewById(ResourceIds5.progress_horizen_percent_total));
            numberPercent.setText(StringUtils.newBuilder("/").append(Integer.toString(numbers.size())).toString());
            ((TextView) progressDialogView
                    .findViewById(ResourceIds5.progress_horizen_title))
                            .setText(context.getString(StringIds2.box_loading));
            int width = getResources().getDisplayMetrics().widthPixels;
            total = numbers.size();
            progressBar.setMax(total);
            progressDialog = new Dialog(context);
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(progressDialogView);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            StringUtils.setWindowLayout(width, 13, 14, progressDialog.getWindow(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressDialog.setCancelable(false);
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        public void onPreExecute() {
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            super.onPreExecute();
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        public Void doInBackground(ArrayList<CallLogEntry>... params) {
            long id;
            if (!isCancelled()) {
                ContactDatabase database = ContactDatabase.getInstance(context);
                Iterator<CallLogEntry> listIterator = params[0].iterator();
                // The try sits inside the loop, so a failure on one entry skips just that entry
                // and the rest are still processed.
                while (listIterator.hasNext()) {
                    try {
                        ContactInfo contact;
                        CallLogEntry entry = listIterator.next();
                        String name = entry.name;
                        // The number is normalised before both the duplicate lookup and the
                        // insert, so the two use the same form.
                        String number = AppRefresher.normalizePhoneNumber(entry
                                .number);
                        if (name != null && !name.equals("")) {
                            contact = new ContactInfo(name, number, 0L, 0L);
                            // A contact is inserted only when none exists for this number;
                            // otherwise id becomes -1 and the entry is not counted.
                            if (database.findContact(context, number) == null) {
                                id = database.insertContact(context, contact);
                            } else {
                                id = -1;
                            }
                            ContentValues values = new ContentValues();
                            // Number with its last six digits reversed
                            StringBuilder builder = new StringBuilder();
                            // Builds a string with the last six digits reversed, for example
                            // "0912345678" gives "0912876543"; numbers of six characters or fewer
                            // are left as they are.
                            String number2 = contact.number;
                            if (number2.length() > 6) {
                                builder.append(
                                        number2.substring(number2.length() - 6));
                                StringBuffer sb = new StringBuffer(builder.toString());
                                builder = new StringBuilder();
                                number2 = builder
                                        .append(number2.substring(0, number2.length() - 6))
                                        .append(sb.reverse().toString())
                                        .toString();
                            }
                        } else {
                            // With no name, the number serves as both the contact's name and its
                            // number.
                            contact = new ContactInfo(number, number, 0L, 0L);
                            if (database.findContact(context, number) == null) {
                                id = database.insertContact(context, contact);
                            } else {
                                id = -1;
                            }
                        }
                        // Only an id above -1, meaning a contact was inserted by this run, leads
                        // to the follow-up call and a progress step.
                        if (id > -1) {
                            AppCompatDelegateImpl.j.d(context, number);
                            addedCount++;
                            publishProgress(addedCount);
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            return null;
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            StringBuilder builder = StringUtils.newBuilder("");
            StringUtils.setPercentText(addedCount * 100, total, builder, "%", percentText);
            countText.setText(Integer.toString(addedCount));
            super.onProgressUpdate(values);
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onCancelled()
         */
        @Override
        public void onCancelled() {
            // Closes the dialog on cancellation, because onPostExecute is skipped then.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(Result)
         */
        @Override
        public void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // With no contacts added, for example when every number was already stored, the toast
            // reports that the contacts already exist.
            if (addedCount > 0) {
                Toast.makeText(context, context.getString(StringIds2.contact_add_success), Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(context, context.getString(StringIds2.contact_exist), Toast.LENGTH_LONG)
                        .show();
            }

            BackupManager3.LocalBackupTask backupTask = new BackupManager3.LocalBackupTask(context);
            backupTask.execute((Void) null,
                    (Void) null,
                    (Void) null);
            // Besides "number_list", the result carries "number_count", the number of contacts
            // actually added, which may be lower than the list's size.
            Intent returnIntent = new Intent();
            returnIntent.putStringArrayListExtra("number_list", numbers);
            returnIntent.putExtra("number_count", addedCount);
            setResult(RESULT_OK, returnIntent);
            finish();
            super.onPostExecute(result);
        }
    }
}
