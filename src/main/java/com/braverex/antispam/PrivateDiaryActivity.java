/*
 * Shows the private-diary log of blocked calls and SMS as a list that pages in older rows twenty
 * at a time as the user scrolls toward its end. onCreate loads the first page on the main thread
 * through loadEntries. After that, the scroll listener calls loadMore, which runs LoadLogsTask to
 * fetch further pages off the main thread; the fields offset, loading and endReached are shared by
 * all of these to track the paging position, a running fetch and exhausted data. Tapping an entry
 * asks for confirmation, then deletes that row from both the database and the adapter. Creating
 * the screen also posts or refreshes a status notification and starts a block-list sync on a
 * background thread.
 */
package com.braverex.antispam;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.BlockListSync;
import unnamed.BmsUtils;
import unnamed.CallRecordAdapter;
import unnamed.CallRecordDatabase;
import unnamed.ClearLogsListener;
import unnamed.ConfigFileManager;
import unnamed.ConfirmDialog;
import unnamed.DrawableRes;
import unnamed.FileSyncUtils;
import unnamed.IdRes;
import unnamed.ResourceIds2;
import unnamed.SpamEntry;
import unnamed.StringRes;
import unnamed.StringUtils;

public class PrivateDiaryActivity extends Activity {

	public CallRecordAdapter adapter;
	public ProgressBar footerProgress;
	public ListView listView;
	/**
	 * Set by LoadLogsTask when a page comes back empty; while true the scroll listener stops
	 * requesting pages and hides the footer spinner.
	 */
	public boolean endReached = false;
	public ArrayList<SpamEntry> entries = new ArrayList<SpamEntry>();
	/**
	 * Index just past the next page to fetch, counting down from the row count toward zero; -1
	 * means not yet seeded, and loadEntries then sets it to the current row count.
	 */
	public int offset = -1;
	/**
	 * True from loadMore until the task finishes or is cancelled, so a burst of scroll events
	 * starts only one fetch.
	 */
	public boolean loading = false;

	public LoadLogsTask loadTask = null;
	/**
	 * Latest scroll state from onScrollStateChanged; onScroll only loads while this is not idle,
	 * so layout passes without user scrolling start no fetch.
	 */
	public int scrollState = 0;
	public AppPreferences config;

	/**
	 * On vendor phone builds this only runs the file sync; otherwise it posts an ongoing
	 * notification with a custom layout that opens the main activity, then refreshes the widget.
	 * Both branches end by zeroing the upload counters in FileSyncUtils.
	 */
	public void showNotification() {

		if (config.isVendorPhoneBuild(false)) {
			FileSyncUtils.syncAll(getApplicationContext());
		}

		else {

			Intent notificationIntent = new Intent();
			notificationIntent.setClassName(this,
					"com.braverex.ui.activity.BMSActivity");
			// SINGLE_TOP hands the intent to an existing instance at the top of the stack instead
			// of creating another.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.putExtra("ACTION_RESET_LOGIN_FROM_NOTIFY", true);
			PendingIntent pendingNotificationIntent = PendingIntent
					.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			RemoteViews notifyView = new RemoteViews(getPackageName(),
					ResourceIds2.notify);
			notifyView.setImageViewResource(IdRes.imagenotify,
					DrawableRes.icon_bms_notify);
			notifyView
					.setTextViewText(IdRes.textnotify, getString(StringRes.version));
			notifyView.setTextViewText(IdRes.texttitnotify,
					getString(StringRes.title));
			Notification notification;
			// From Android O a notification needs a channel, so the builder names one; older
			// releases fill the legacy fields directly and set minimum priority where that field
			// exists (API 16 and up).
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				notification = new Notification.Builder(getApplicationContext(),
						"bms_notification_channel_01").setSmallIcon(DrawableRes.ic_notify_small)
						.setContentIntent(pendingNotificationIntent)
						.setCustomContentView(notifyView).build();
				notification.flags = Notification.FLAG_ONGOING_EVENT;
			} else {
				notification = new Notification();
				notification.contentView = notifyView;
				notification.contentIntent = pendingNotificationIntent;
				notification.icon = DrawableRes.ic_notify_small;
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				if (Build.VERSION.SDK_INT >= 16)
					notification.priority = Notification.PRIORITY_MIN;
			}
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				// Secret visibility keeps the notification off the lock screen.
				notification.visibility = Notification.VISIBILITY_SECRET;
			}
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 1411 makes each call replace the earlier notification rather than add
			// another.
			notificationManager.notify(1411, notification);
			BmsUtils.statusText = getString(StringRes.version);
			Class<?> mActView;
			try {
				// The target activity is looked up by name; if it cannot be found the widget
				// update is skipped and only the stack trace is printed.
				mActView = Class.forName("com.braverex.ui.activity.BMSActivity");
				BmsUtils.updateWidget(getApplicationContext(), mActView);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		FileSyncUtils.pendingUploads = 0;
		FileSyncUtils.failedUploads = 0;

	}

	/**
	 * Starts a background page load unless one is already running; any older task reference is
	 * cancelled before it is replaced.
	 */
	public void loadMore() {
		if (!loading) {
			loading = true;
			if (loadTask != null)
				loadTask.cancel(true);
			loadTask = new LoadLogsTask(adapter);
			loadTask.execute(new Void[] { null, null, null });
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds2.private_diary_layout);
		CallRecordDatabase.currentActivity = this;
		config = AppPreferences.getInstance(this);

		ImageButton btn = (ImageButton) findViewById(IdRes.back_sms_spam_th);

		btn.setOnClickListener(new BackButtonListener());
		TextView txtTitle = (TextView) findViewById(IdRes.notice_title_textview);
		txtTitle.setText(getString(StringRes.notice_private_diary));

		TextView emptyText = (TextView) findViewById(android.R.id.empty);

		listView = (ListView) findViewById(IdRes.privateDiaryListView);
		endReached = false;
		LayoutInflater inflater = (LayoutInflater) this.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout footerContainer = (RelativeLayout) inflater.inflate(
				ResourceIds2.load_more_footer, this.listView, false);
		this.footerProgress = (ProgressBar) footerContainer
				.findViewById(IdRes.load_more_progressBar);
		// The footer is not selectable (the false argument) and holds the spinner that onScroll
		// shows and hides.
		this.listView.addFooterView(footerContainer, null, false);

		// The adapter is built around the initial empty list; the first page is later fed in
		// through add rather than by handing the adapter the new list.
		adapter = new CallRecordAdapter(this, entries);

		listView.setAdapter(adapter);

		CallRecordDatabase db = CallRecordDatabase.Holder.INSTANCE;
		db.open();
		// The empty view only carries the message when the table really has no rows.
		if (db.getCount() == 0) {
			emptyText.setText(getString(StringRes.empty_list));
		} else {
			emptyText.setText("");
		}
		listView.setEmptyView(emptyText);
		listView.setOnScrollListener(new LogScrollListener());
		listView.setOnItemClickListener(new LogItemClickListener());

		// First page, loaded on the main thread; offset is still -1 here, so this call seeds it
		// from the row count.
		entries = loadEntries();

		if (entries != null && entries.size() > 0) {
			for (SpamEntry entry : entries) {
				adapter.add(entry);
			}
		}
		showNotification();

		getString(StringRes.clear_log);
		getResources().getDrawable(DrawableRes.closebut);

		// The block-list sync runs on a plain thread so it does not hold up the UI thread.
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				BlockListSync.sync(getApplicationContext());
			}
		});
		mThread.start();
	}

	public class LogItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			try {
				// Kept in a field because the confirm callback runs later and reads the entry from
				// there.
				selectedEntry = adapter.getItem(position);
				String msg = "";
				String title = getString(StringRes.removeFromLog);
				msg = getString(StringRes.block_call_from) + "<b>"
						+ selectedEntry.number + "</b>"
						+ getString(StringRes.vao_luc) + "<b>"
						+ selectedEntry.timeText + "</b>";
				// Type 1 switches the message to the SMS wording; any other type keeps the call
				// wording.
				if (selectedEntry.type == 1) {
					msg = getString(StringRes.block_sms_from) + "<b>"
							+ selectedEntry.number + "</b>"
							+ getString(StringRes.vao_luc) + "<b>"
							+ selectedEntry.timeText + "</b>";
					title = getString(StringRes.removeFromLog);
				}

				BmsUtils.showDialogWithLabels(PrivateDiaryActivity.this, title,
						msg, getString(StringRes.ok),
						getString(StringRes.spam_ignore),
						new ConfirmDialog.ConfirmListener() {

							@Override
							public void onCancel() {
							}

							@Override
							public void onConfirm() {
								CallRecordDatabase db = CallRecordDatabase
										.getInstance();
								db.open();
								SpamEntry item = selectedEntry;
								// Rows with a real id are deleted by the first column; entries
								// with id -1 are matched on the type, number, flag and key columns
								// instead, and all four must be equal.
								if (item.id != -1) {
									CallRecordDatabase.database.delete(
											"PrivateDiaryTable",
											StringUtils.concat(new StringBuilder(),
													CallRecordDatabase.columns[0], "=?"),
											new String[] { String
													.valueOf(item.id) });
								} else {
									CallRecordDatabase.database
											.delete("PrivateDiaryTable",
													StringUtils.concat(new StringBuilder()
															.append(CallRecordDatabase.columns[1])
															.append(" = ? and ")
															.append(CallRecordDatabase.columns[3])
															.append(" = ? and ")
															.append(CallRecordDatabase.columns[4])
															.append(" = ? and "),
															CallRecordDatabase.columns[5],
															" = ?"),
													new String[] {
															String.valueOf(item.type),
															item.number,
															String.valueOf(item.flag),
															item.key });
								}
								// The paging offset is reset to the new row count, and the entry
								// is removed from the adapter so the list updates without a
								// reload.
								offset = db.getCount();
								adapter.remove(selectedEntry);
								adapter.notifyDataSetChanged();
								// After a delete, both the block list and the config files are
								// refreshed on a background thread.
								Thread mThread = new Thread(new Runnable() {

									@Override
									public void run() {
										BlockListSync
												.sync(getApplicationContext());
										ConfigFileManager
												.collectConfigFiles(getApplicationContext());
									}
								});
								mThread.start();
							}
						});
			} catch (RuntimeException e) {
				// Any failure while building or showing the dialog is only printed, and the click
				// is then ignored.
				e.printStackTrace();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

	}

	public SpamEntry selectedEntry;

	public class BackButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	public class LogScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Hide load more footer view if list reached end.
			if ((visibleItemCount != totalItemCount) && !endReached) {
				// Fetch once the last visible row is within 10 of the total: for example, 8
				// visible rows from row 12 of 30 give 12+8+10=30, which starts a load. The outer
				// check skips this and hides the footer when every row fits on screen or the end
				// was reached.
				if (!loading
						&& (firstVisibleItem + visibleItemCount + 10 >= totalItemCount)
						&& (scrollState != SCROLL_STATE_IDLE)) {
					footerProgress.setVisibility(View.VISIBLE);
					loadMore();
				}
			} else {
				footerProgress.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Qualified with the outer class because the parameter has the same name as the field.
			PrivateDiaryActivity.this.scrollState = scrollState;
		}
	}

	/**
	 * Wraps loadEntries in an AsyncTask: the query runs in doInBackground and the rows are
	 * appended to the adapter on the UI thread in onPostExecute.
	 */
	public class LoadLogsTask extends AsyncTask<Void, Void, ArrayList<SpamEntry>> {

		public CallRecordAdapter adapter = null;
		public ArrayList<SpamEntry> logs = null;

		public LoadLogsTask(CallRecordAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onCancelled() {
			loading = false;
			super.onCancelled();
		}

		@Override
		public void onPostExecute(ArrayList<SpamEntry> result) {

			if (result != null && result.size() > 0) {
				for (SpamEntry entry : result) {
					this.adapter.add(entry);
				}
			} else {
				// A null or empty page marks the end, which stops further loads from onScroll.
				endReached = true;
			}
			loading = false;
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public ArrayList<SpamEntry> doInBackground(Void... args) {
			logs = loadEntries();
			return logs;
		}

	}

	/**
	 * Shows a toast when the table is empty; otherwise opens a confirm dialog with a
	 * ClearLogsListener bound to this activity.
	 */
	public void showPopupMenu(View mv) {
		CallRecordDatabase db = CallRecordDatabase.getInstance();
		db.open();
		if (db.getCount() == 0) {
			BmsUtils.showToast(getApplicationContext(),
					getString(StringRes.empty_list), Toast.LENGTH_LONG);
		} else {
			BmsUtils.showDialogWithButtons(PrivateDiaryActivity.this,
					getString(StringRes.xoa_logs_scan), new ClearLogsListener(
							PrivateDiaryActivity.this));
		}
	}

	/**
	 * Pages backwards from the newest end: with 45 rows, the first call asks loadRange for start
	 * 25 and count 20, leaving offset 25. The next asks for start 5 and count 20 (offset 5), the
	 * next for start 0 and count 5 (offset 0), and after that it asks for start 0 and count 0.
	 */
	public ArrayList<SpamEntry> loadEntries() {

		ArrayList<SpamEntry> array;
		CallRecordDatabase db = CallRecordDatabase.getInstance();
		db.open();
		// Cleared on every call; only LoadLogsTask sets it back to true, when the returned page is
		// empty.
		endReached = false;
		if (offset == -1) {
			offset = db.getCount();
		}
		if (offset > 20) {
			array = db.loadRange(offset - 20, 20);
			offset -= 20;
		} else {
			array = db.loadRange(0, offset);
			offset = 0;
		}

		return array;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onStart() {
		// Writes a lifecycle log line only when the build-log flag is set.
		if (config.isBuildLog(false)) {
			BmsUtils.writeLog("LOG::PrivateDiaryActivity::onStart()");
		}
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
}
