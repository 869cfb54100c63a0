/*
 * Shows a paged list of private call-log entries read from CallLogDatabase, and lets the user move
 * into a select mode to restore or delete the chosen entries, or open an import screen. LoadTask
 * reads entries in the background and adds them to the shared entries list one at a time through
 * progress updates, so the adapter backed by that list shows them. onResume, reaching the end of
 * the list and the end of DeleteTask or RestoreTask each start a fresh LoadTask. The first three
 * of these also clear entries and zero loadedCount and totalCount first. DeleteTask and
 * RestoreTask each build the shared progressDialog when they are constructed and show it in
 * onPreExecute. They store true under "add_delete_call_log_from_app" in AppPrefs when constructed
 * and false when they finish, and then start a local backup.
 */
package com.braverex.safebox.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.view.Gravity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import com.braverex.safebox.contact.ContactPrivateActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import unnamed.AppFlags;
import unnamed.BackupManager3;
import unnamed.AppPrefs;
import unnamed.AppRefresher;
import unnamed.BackButtonListener;
import unnamed.BmsUtils;
import unnamed.CallLogDatabase;
import unnamed.CallLogEntry;
import unnamed.CancelClickListener;
import unnamed.ContactDatabase;
import unnamed.ContactTaskManager;
import unnamed.DeleteClickListener;
import unnamed.DrawableIds;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.LayoutIds;
import unnamed.RestoreClickListener;
import unnamed.StringIds;
import unnamed.StringUtils;
import unnamed.ViewIds;

/**
 * Acts as its own list scroll listener, so scrolling to the last visible row can start loading the
 * next page.
 */
public class CallLogPrivateActivity extends Activity implements
		AbsListView.OnScrollListener {

	/**
	 * Static, so other classes can read it without an instance; it is true from onResume until
	 * onPause.
	 */
	public static boolean isResumed = false;

	public CallLogAdapter adapter;
	public ArrayList<CallLogEntry> entries;
	public LinearLayout addEditLayout;
	public LinearLayout restoreDeleteLayout;
	public Button restoreButton;
	public Button deleteButton;
	public Button cancelButton;
	public RelativeLayout descriptionLayout;
	public TextView descriptionText;
	public ListView listView;
	public Context context;
	public CallLogDatabase callLogManager;
	/**
	 * loadedCount is the running count that LoadTask keeps of rows it has handled. totalCount is
	 * the number of distinct numbers in the database. A totalCount of 0 makes the next LoadTask
	 * query that number again.
	 */
	public int loadedCount;
	public int totalCount;
	/**
	 * Every change to this value is followed by notifyDataSetChanged, because getView reads it to
	 * choose between showing checkboxes and showing call buttons.
	 */
	public int editMode;// 0: default; 1:select
	/**
	 * Set at the start of LoadTask.doInBackground and cleared in its onPostExecute. onScroll reads
	 * it so it does not start a second load while one is running.
	 */
	public boolean isLoading = false;
	public AppPrefs appPrefs;
	public ContactDatabase settings;
	public LoadTask loadTask;
	/**
	 * Shared by DeleteTask and RestoreTask; constructing either task replaces the dialog held
	 * here.
	 */
	public Dialog progressDialog, confirmDialog;
	public int pendingState;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results are handled only when both RESULT_OK and a non-null Intent are present; any
		// other result goes straight to super.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		} else if (data == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
		// Result from the import screen started by onClickAdd. The chosen numbers in "number_list"
		// are passed on with the mode value 2.
		case ID_IMPORT_CALL_LOG: {
			ArrayList<String> result = data
					.getStringArrayListExtra("number_list");
			ContactPrivateActivity.promptAddContacts(this, 2,
					result);
			break;
		}
		case 115: {
			ArrayList<String> result = data
					.getStringArrayListExtra("number_list");
			// Falls back to 0 when the Intent carries no "number_count" extra.
			int length = data.getIntExtra("number_count", 0);
			ContactPrivateActivity.showContactsAddedDialog(this, result, length);
			break;
		}
		default:
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		// In select mode, Back only returns the bars and rows to the default state; the activity
		// stays open.
		if (editMode == EDIT_MODE_SELECT) {
			editMode = EDIT_MODE_DEFAULT;
			addEditLayout.setVisibility(View.VISIBLE);
			restoreDeleteLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
			Intent intent = getIntent();
			// Only launches whose Intent carries the notification extra reset the stored LoginOk
			// value to 0; other launches leave it unchanged.
			if (intent.hasExtra("extras_open_from_notification")) {
				appPrefs.putInt("LoginOk", 0);
			}
			finish();
		}
	}

	public void onClickAdd(View v) {

		Intent i = new Intent(context, CallLogPrivateImportActivity.class);
		// The result comes back to onActivityResult under ID_IMPORT_CALL_LOG (112).
		startActivityForResult(i, ID_IMPORT_CALL_LOG);
	}

	public void onClickEdit(View v) {

		// Entering select mode shows Restore and Delete disabled with their default labels.
		// Pressing Edit again goes back to the add/edit bar.
		if (editMode == EDIT_MODE_DEFAULT) {
			editMode = EDIT_MODE_SELECT;
			addEditLayout.setVisibility(View.GONE);
			restoreDeleteLayout.setVisibility(View.VISIBLE);
			restoreButton.setText(getString(StringIds.button_restore));
			restoreButton.setEnabled(false);
			deleteButton.setText(getString(StringIds.button_delete));
			deleteButton.setEnabled(false);
		} else {
			editMode = EDIT_MODE_DEFAULT;
			addEditLayout.setVisibility(View.VISIBLE);
			restoreDeleteLayout.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	public void onClickHelp(View v) {

		// Shows the help text with an empty title.
		BmsUtils.showDialogWithFlag(this, "", getString(StringIds.help_call_log), true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.layout_main_notice_listview_not_home);
		AppRefresher.init(getApplicationContext());
		context = this;
		((TextView) findViewById(ViewIds.tv_banner_bms_notice_title))
				.setText(getString(StringIds.call_log_title));
		((ImageView) findViewById(ViewIds.iv_banner_bms_notice_bg_title))
				.setBackground(getResources().getDrawable(
						DrawableIds.bg_safe_box_call_log_title));
		addEditLayout = (LinearLayout) findViewById(ViewIds.ll_layout_add_edit_help);
		restoreDeleteLayout = (LinearLayout) findViewById(ViewIds.ll_layout_restore_delete_cancel);
		descriptionLayout = (RelativeLayout) findViewById(ViewIds.layout_description);
		descriptionText = (TextView) findViewById(ViewIds.description_tv);
		listView = (ListView) findViewById(ViewIds.lv_layout_main_listview_content);
		restoreButton = (Button) findViewById(ViewIds.b_layout_restore_delete_cancel_restore);
		deleteButton = (Button) findViewById(ViewIds.b_layout_restore_delete_cancel_delete);
		cancelButton = (Button) findViewById(ViewIds.b_layout_restore_delete_cancel_cancel);
		addEditLayout.setVisibility(View.VISIBLE);
		restoreDeleteLayout.setVisibility(View.GONE);
		descriptionText
				.setText(Html.fromHtml(getString(StringIds.call_log_description)));
		((ImageButton) findViewById(ViewIds.ib_banner_bms_notice_back))
				.setOnClickListener(new BackButtonListener(this));
		restoreButton.setOnClickListener(new RestoreClickListener(this));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		entries = new ArrayList<>();
		// The adapter and the activity hold the same list instance, so adding to entries and then
		// calling notifyDataSetChanged makes the new rows appear.
		adapter = new CallLogAdapter(this, LayoutIds.row_calllog_private, entries);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		editMode = EDIT_MODE_DEFAULT;

		appPrefs = AppPrefs.getInstance(this);
		callLogManager = CallLogDatabase.getInstance(this);
		settings = ContactDatabase.getInstance(this);
		// The database is opened here, before the first LoadTask runs in onResume.
		callLogManager.openDatabase();
		appPrefs.prefs.getInt("DayExpired", 0);
		ContactTaskManager.getInstance(this);
		// This task is never executed. Its status is PENDING rather than RUNNING, so the first
		// onResume replaces it with a fresh task and starts that one.
		loadTask = new LoadTask();
	}

	@Override
	public void onPause() {

		isResumed = false;
		super.onPause();
	}

	@Override
	public void onResume() {

		isResumed = true;
		// A full reload runs only when no load is in progress. Clearing the list and zeroing both
		// counters makes the new LoadTask count the database again.
		if (loadTask != null) {
			if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
				adapter.clear();
				loadedCount = 0;
				totalCount = 0;
				entries.clear();
				loadTask = new LoadTask();
				loadTask.execute(new Long[]{null, null, null});
			}
		}
		BmsUtils.finishIfNotActivated(this);
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// True when the last row is on screen, for example firstVisibleItem 10 plus
		// visibleItemCount 5 equals totalItemCount 15. LoadTask.onPostExecute removes this
		// listener once loadedCount reaches totalCount.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& isLoading == false) {
			if (loadTask != null) {
				if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
					loadTask = new LoadTask();
					loadTask.execute(new Long[]{null, null, null});
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onStop() {

		super.onStop();
	}

	/**
	 * The list given to the constructor sets the progress maximum and the "/n" total. execute must
	 * then be called with that same list as its first parameter, because doInBackground reads
	 * params[0].
	 */
	public final class DeleteTask extends AsyncTask {

		public WeakReference<Activity> activityRef;
		public Activity activity;
		public Resources resources;
		public String loadingText;
		public TextView percentText, percentNumberText, totalText, titleText;
		public ProgressBar progressBar;
		public int totalCount;
		public int processedCount;

		public DeleteTask(Activity activity, ArrayList<CallLogEntry> list) {

			this.activityRef = new WeakReference<>(activity);
			// resources is assigned only when the weak reference still holds the activity, and
			// loadingText is then read from it.
			this.activity = activityRef.get();
			if (this.activity != null) {
				this.resources = this.activity.getResources();
			}
			loadingText = resources.getString(StringIds.box_loading);
			processedCount = 0;
			// Stays true until onPostExecute writes false.
			AppPrefs.getInstance(context).putBoolean(
					"add_delete_call_log_from_app", true);
			View view = View.inflate(CallLogPrivateActivity.this,
					LayoutIds.dialog_progress_horizen, null);
			percentText = (TextView) view
					.findViewById(ViewIds.progress_horizen_percent);
			percentNumberText = (TextView) view
					.findViewById(ViewIds.progress_horizen_percent_number);
			progressBar = (ProgressBar) view
					.findViewById(ViewIds.progress_horizen_progressbar);
			totalText = (TextView) view
					.findViewById(ViewIds.progress_horizen_percent_total);
			// For example, a list of 5 entries shows "/5" next to the running count.
			totalText.setText(StringUtils.newBuilder("/").append(Integer.toString(list.size())).toString());
			titleText = (TextView) view
					.findViewById(ViewIds.progress_horizen_title);
			titleText.setText(loadingText);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			this.totalCount = list.size();
			progressBar.setMax(this.totalCount);
			progressDialog = new Dialog(context);
			StringUtils.setWindowBackground(progressDialog,
					android.R.color.transparent);
			progressDialog.setContentView(view);
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			StringUtils.setWindowLayout(screenWidth, 6, 7,
					progressDialog.getWindow(),
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// The dialog is not cancelable, so the user cannot dismiss it while deletion runs.
			progressDialog.setCancelable(false);
		}

		@Override
		public Object doInBackground(Object[] params) {

			// Each entry's number is deleted, the loop pauses 100 ms, and the new count is
			// published. The first exception ends the loop, so processedCount holds only the
			// completed deletions; for example, a failure on the third of five entries leaves 2.
			ArrayList<CallLogEntry> list = ((ArrayList[]) params)[0];
			if (!isCancelled()) {
				for (CallLogEntry i : list) {
					try {
						callLogManager.deleteNumber(i.number);
						processedCount++;
						Thread.sleep(100L);
						publishProgress(new Integer[]{processedCount});
					} catch (Exception e) {
						break;
					}
				}
			}
			return null;
		}

		@Override
		public void onCancelled() {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}

		@Override
		public void onPostExecute(Object result) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Whether the list or the description is shown is decided from the rows still in the
			// adapter; the reload further down has not started yet.
			if (adapter.isEmpty()) {
				descriptionLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				if (editMode == EDIT_MODE_SELECT) {
					editMode = EDIT_MODE_DEFAULT;
					restoreDeleteLayout.setVisibility(View.GONE);
				}
				addEditLayout.setVisibility(View.VISIBLE);
			} else {
				if (editMode == EDIT_MODE_SELECT) {
					restoreDeleteLayout.setVisibility(View.VISIBLE);
					addEditLayout.setVisibility(View.GONE);
				} else {
					restoreDeleteLayout.setVisibility(View.GONE);
					addEditLayout.setVisibility(View.VISIBLE);
				}
				descriptionLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			// Disables Restore and Delete and resets the Restore label, because nothing is
			// selected any more.
			buttonHandler.sendMessage(buttonHandler.obtainMessage());

			// The toast is shown only while the activity is still alive and not finishing, for
			// example "2 " followed by the deleted-count text.
			if (activity != null && !activity.isFinishing()) {
				Toast.makeText(
						context,
						processedCount
								+ " "
								+ context.getResources().getString(
										StringIds.call_log_count_deleted),
						Toast.LENGTH_SHORT).show();
			}
			AppPrefs.getInstance(context).putBoolean(
					"add_delete_call_log_from_app", false);
			// Clears the list and both counters, then starts a new LoadTask so the list is rebuilt
			// from the database without the deleted numbers.
			adapter.clear();
			loadedCount = 0;
			CallLogPrivateActivity.this.totalCount = 0;
			entries.clear();
			loadTask = new LoadTask();
			loadTask.execute(new Long[]{null, null, null});
			new BackupManager3.LocalBackupTask(context).execute(new Void[]{null, null, null});
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {

			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Object[] values) {

			Integer[] valueInts = (Integer[]) values;
			progressBar.setProgress(valueInts[0]);
			// Passes processedCount times 100 along with totalCount; for example, 3 done out of 4
			// passes 300 and 4.
			StringUtils.setPercentText(processedCount * 100, totalCount,
					StringUtils.newBuilder(""), "%", percentText);
			percentNumberText.setText(Integer.toString(processedCount));
			super.onProgressUpdate(valueInts);
		}
	}

	/**
	 * getCount is read from the same list given to super, so rows added straight to that list are
	 * counted.
	 */
	public class CallLogAdapter extends ArrayAdapter<CallLogEntry> {

		public ArrayList<CallLogEntry> entries;
		public Context context;

		public CallLogAdapter(Context context, int textViewResourceId,
				ArrayList<CallLogEntry> entries) {

			super(context, textViewResourceId, entries);
			this.entries = entries;
			this.context = context;
		}

		@Override
		public int getCount() {

			return entries.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;
			if (view == null) {
				view = View.inflate(getApplicationContext(),
						LayoutIds.row_calllog_private, null);
				holder = new ViewHolder();
				holder.avatarIcon = (ImageView) view
						.findViewById(ViewIds.iv_row_calllog_private_icon);
				holder.numberText = (TextView) view
						.findViewById(ViewIds.tv_row_calllog_private_number);
				holder.callTypeIcon = (ImageView) view
						.findViewById(ViewIds.iv_row_calllog_private_type_call);
				holder.timeText = (TextView) view
						.findViewById(ViewIds.tv_row_calllog_private_time);
				holder.checkBox = (CheckBox) view
						.findViewById(ViewIds.cb_row_calllog_private_check_box);
				holder.callButton = (ImageView) view
						.findViewById(ViewIds.iv_row_calllog_private_call);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final CallLogEntry entry = entries.get(position);
			// Avatars repeat every 7 rows: positions 1 to 6 use person1 to person6, and positions
			// 0, 7, 14 and so on use person7.
			switch (position % 7) {
			case 1:
				holder.avatarIcon
						.setBackgroundResource(DrawableIds.person1);
				break;
			case 2:
				holder.avatarIcon
						.setBackgroundResource(DrawableIds.person2);
				break;
			case 3:
				holder.avatarIcon
						.setBackgroundResource(DrawableIds.person3);
				break;
			case 4:
				holder.avatarIcon
						.setBackgroundResource(DrawableIds.person4);
				break;
			case 5:
				holder.avatarIcon
						.setBackgroundResource(DrawableIds.person5);
				break;
			case 6:
				holder.avatarIcon
						.setBackgroundResource(DrawableIds.person6);
				break;
			default:
				holder.avatarIcon
						.setBackgroundResource(DrawableIds.person7);
				break;
			}
			Drawable typeCallDrawable;

			// Incoming and missed calls get their own icons; every other call type is drawn with
			// the outgoing icon.
			if (entry.type == CallLog.Calls.INCOMING_TYPE) {
				typeCallDrawable = context.getResources().getDrawable(
						DrawableIds.safebox_ic_call_log_list_incoming_call);
			} else if (entry.type == CallLog.Calls.MISSED_TYPE) {
				typeCallDrawable = context.getResources().getDrawable(
						DrawableIds.safebox_ic_call_log_list_missed_call);
			} else {
				typeCallDrawable = context.getResources().getDrawable(
						DrawableIds.safebox_ic_call_log_list_outgoing_call);
			}
			// Bold text is set only when isNew equals 1.
			if (entry.isNew == 1) {
				holder.numberText.setTypeface(holder.numberText.getTypeface(),
						Typeface.BOLD);
			}

			Bitmap b = AppCompatDelegateImpl.j.a(typeCallDrawable);
			holder.callTypeIcon.setImageBitmap(b);
			String name = entry.name;
			if (name != null && !name.equals("")) {
				// Names longer than 13 characters are cut to their first 12 plus "..."; a name of
				// exactly 13 characters is kept whole. The entry's count follows in parentheses,
				// for example "Alice (3)". A null or empty name shows the number instead.
				if (name.length() > 13) {
					name = name.substring(0, 12) + "...";
				}
				holder.numberText.setText(StringUtils.appendText(name, " (")
						.append(entry.count).append(")").toString());
			} else {
				holder.numberText
						.setText(entry.number + " (" + entry.count + ")");
			}
			holder.timeText
					.setText(AppCompatDelegateImpl.j.a(new Date(
							entry.date)));
			// In default mode each drawn entry's checked flag is cleared, so selections do not
			// carry over into the next select mode.
			if (editMode == EDIT_MODE_SELECT) {
				holder.checkBox.setChecked(entry.checked);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.callButton.setVisibility(View.INVISIBLE);
			} else {
				entry.checked = false;
				holder.checkBox.setChecked(false);
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.callButton.setVisibility(View.VISIBLE);
			}
			// A new listener is made on each bind and holds this position's entry, so a recycled
			// row dials the number it is currently showing.
			holder.callButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					BmsUtils.callNumber(context, entry.number);
				}
			});
			return view;
		}

	}

	/**
	 * When this object is set as a dialog's cancel listener, cancelling that dialog cancels the
	 * task. Rows reach the list only through publishProgress, so they are added on the UI thread.
	 */
	public class LoadTask extends AsyncTask implements DialogInterface.OnCancelListener {

		@Override
		public Object doInBackground(Object[] params) {

			isLoading = true;
			// The distinct-number count is read only after a reset to 0. If the read fails,
			// totalCount stays 0 and nothing is loaded.
			if (totalCount == 0) {
				try {
					totalCount = callLogManager.countDistinctNumbers();
				} catch (Exception e) {
				}
			}
			if (totalCount > loadedCount) {
				try {
					ArrayList<CallLogEntry> l = callLogManager
							.loadCallLogs(context);
					Iterator<CallLogEntry> itrE = entries.iterator();
					for (CallLogEntry i : l) {
						if (entries.size() == 0) {
							loadedCount++;
						} else {
							while (itrE.hasNext()) {
								CallLogEntry j = itrE.next();
								if (PhoneNumberUtils.compare(i.number, j.number) == false) {
									publishProgress(new CallLogEntry[]{i});
									loadedCount++;
								}
							}
						}
					}
					// Runs only when at least one entry was loaded; it publishes every loaded
					// entry and adds the list size to loadedCount.
					if (entries.containsAll(l) == false && l.size() > 0) {
						for (int i = 0; i < l.size(); i++) {
							publishProgress(new CallLogEntry[]{l.get(i)});
						}
						loadedCount += l.size();
					}
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		public void onCancel(DialogInterface dialog) {

			cancel(true);
		}

		@Override
		public void onCancelled() {

			super.onCancelled();
		}

		@Override
		public void onPostExecute(Object result) {

			// Clearing the flag lets the next scroll to the end start another page.
			isLoading = false;
			adapter.notifyDataSetChanged();
			if (adapter.isEmpty()) {
				descriptionLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				if (editMode == EDIT_MODE_SELECT) {
					editMode = EDIT_MODE_DEFAULT;
					restoreDeleteLayout.setVisibility(View.GONE);
				}
				addEditLayout.setVisibility(View.VISIBLE);
			} else {
				if (editMode == EDIT_MODE_SELECT) {
					restoreDeleteLayout.setVisibility(View.VISIBLE);
					addEditLayout.setVisibility(View.GONE);
				} else {
					restoreDeleteLayout.setVisibility(View.GONE);
					addEditLayout.setVisibility(View.VISIBLE);
				}
				descriptionLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			// Once every counted row has been handled, the scroll listener is removed so no more
			// loads are requested.
			if (loadedCount >= totalCount) {
				listView.setOnScrollListener(null);
			}
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Object[] values) {

			// This local array hides the outer field of the same name, so the outer list is named
			// explicitly.
			CallLogEntry[] entries = (CallLogEntry[]) values;
			CallLogPrivateActivity.this.entries.add(entries[0]);
			adapter.notifyDataSetChanged();
			super.onProgressUpdate(entries);
		}

	}

	/**
	 * Built the same way as DeleteTask, with the same requirement that execute receive the
	 * constructor's list. Each number is passed to j.h, followed by a 300 ms pause.
	 */
	public final class RestoreTask extends AsyncTask {

		public WeakReference<Activity> activityRef;
		public Activity activity;
		public Resources resources;
		public String loadingText;
		public TextView percentText, percentNumberText, totalText, titleText;
		public ProgressBar progressBar;
		public int totalCount;
		public int processedCount;

		public RestoreTask(Activity activity, ArrayList<CallLogEntry> list) {

			this.activityRef = new WeakReference<>(activity);
			this.activity = activityRef.get();
			if (this.activity != null) {
				this.resources = this.activity.getResources();
			}
			loadingText = resources.getString(StringIds.box_loading);
			processedCount = 0;
			AppPrefs.getInstance(context).putBoolean(
					"add_delete_call_log_from_app", true);
			View view = View.inflate(CallLogPrivateActivity.this,
					LayoutIds.dialog_progress_horizen, null);
			percentText = (TextView) view
					.findViewById(ViewIds.progress_horizen_percent);
			percentNumberText = (TextView) view
					.findViewById(ViewIds.progress_horizen_percent_number);
			progressBar = (ProgressBar) view
					.findViewById(ViewIds.progress_horizen_progressbar);
			totalText = (TextView) view
					.findViewById(ViewIds.progress_horizen_percent_total);
			totalText.setText(StringUtils.newBuilder("/").append(Integer.toString(list.size())).toString());
			titleText = (TextView) view
					.findViewById(ViewIds.progress_horizen_title);
			titleText.setText(loadingText);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			this.totalCount = list.size();
			progressBar.setMax(this.totalCount);
			progressDialog = new Dialog(context);
			StringUtils.setWindowBackground(progressDialog,
					android.R.color.transparent);
			progressDialog.setContentView(view);
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			StringUtils.setWindowLayout(screenWidth, 13, 14,
					progressDialog.getWindow(),
					ViewGroup.LayoutParams.WRAP_CONTENT);

			progressDialog.setCancelable(false);
		}

		@Override
		public Object doInBackground(Object[] params) {

			ArrayList<CallLogEntry> list = ((ArrayList[]) params)[0];
			// Set true for the whole restore run and reset to false in onPostExecute.
			AppFlags.verbose = true;
			// One try surrounds the whole loop, so the first exception ends it with processedCount
			// equal to the number of entries done before it.
			try {
				if (!isCancelled()) {
					for (CallLogEntry i : list) {
						AppCompatDelegateImpl.j.h(context,
								i.number);
						// Sets a lower bound on run time; for example, 10 entries take at least 3
						// seconds.
						Thread.sleep(300);
						processedCount++;
						publishProgress(new Integer[]{processedCount});
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		public void onCancelled() {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}

		@Override
		public void onPostExecute(Object result) {

			// Waits 3 seconds before clearing the flag and dismissing the dialog.
			SystemClock.sleep(3000);
			AppFlags.verbose = false;
			adapter.notifyDataSetChanged();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (adapter.isEmpty()) {
				descriptionLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				// Unlike DeleteTask, the add/edit bar is made visible here only when leaving
				// select mode.
				if (editMode == EDIT_MODE_SELECT) {
					editMode = EDIT_MODE_DEFAULT;
					addEditLayout.setVisibility(View.VISIBLE);
					restoreDeleteLayout.setVisibility(View.GONE);
				}
			} else {
				if (editMode == EDIT_MODE_SELECT) {
					restoreDeleteLayout.setVisibility(View.VISIBLE);
					addEditLayout.setVisibility(View.GONE);
				} else {
					restoreDeleteLayout.setVisibility(View.GONE);
					addEditLayout.setVisibility(View.VISIBLE);
				}
				descriptionLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			buttonHandler.sendMessage(buttonHandler.obtainMessage());

			if (activity != null && !activity.isFinishing()) {
				Toast.makeText(
						activity,
						processedCount
								+ " "
								+ activity.getResources().getString(
										StringIds.call_log_count_restored),
						Toast.LENGTH_SHORT).show();
			}
			AppPrefs.getInstance(context).putBoolean(
					"add_delete_call_log_from_app", false);
			// The backup is started here before the list reload, the reverse of the order used in
			// DeleteTask.
			new BackupManager3.LocalBackupTask(context).execute(new Void[]{null, null, null});
			adapter.clear();
			loadedCount = 0;
			CallLogPrivateActivity.this.totalCount = 0;
			entries.clear();
			loadTask = new LoadTask();
			loadTask.execute(new Long[]{null, null, null});
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {

			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Object[] values) {

			Integer[] valueInts = (Integer[]) values;
			progressBar.setProgress(valueInts[0]);
			StringUtils.setPercentText(processedCount * 100, totalCount,
					StringUtils.newBuilder(""), "%", percentText);
			percentNumberText.setText(Integer.toString(processedCount));
			super.onProgressUpdate(valueInts);
		}
	}

	/**
	 * Holds a row's child views as its tag, so recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder {

		public ImageView avatarIcon;
		public ImageView callButton;
		public ImageView callTypeIcon;
		public TextView numberText;
		public TextView timeText;
		public CheckBox checkBox;
	}

	protected static final int EDIT_MODE_DEFAULT = 0;
	protected static final int EDIT_MODE_SELECT = 1;

	/**
	 * Request code for the import screen, matched in onActivityResult.
	 */
	private static final int ID_IMPORT_CALL_LOG = 112;

	/**
	 * Created while the activity is being constructed, so it runs messages on the main thread.
	 * Both tasks post to it once they finish.
	 */
	public final Handler buttonHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			restoreButton.setEnabled(false);
			deleteButton.setEnabled(false);
			restoreButton.setText(getResources().getString(
					StringIds.button_restore));
		}
	};
}
