/*
 * Lists the phone's SMS conversations and lets the user pick some, then either moves their
 * messages into the app's private store (import_to 1) or adds their senders as contacts (import_to
 * 2). LoadThreadsTask reads the SMS provider in the background and streams each conversation to
 * the UI thread, which appends it to threads, the same list ThreadAdapter renders. Selection lives
 * in each ConversationItem's selected flag, toggled by row or checkbox taps, and the import button
 * hands the selected items to MessageImportTask or ContactImportTask. Each of these shows a
 * progress dialog, then returns the chosen numbers as the activity result and finishes.
 */
package com.braverex.safebox.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AppPrefs;
import unnamed.AppRefresher;
import unnamed.BackupManager3;
import unnamed.BmsUtils;
import unnamed.ContactDatabase;
import unnamed.ContactInfo;
import unnamed.ConversationItem;
import unnamed.DrawableRes4;
import unnamed.FinishAndDismissListener;
import unnamed.LayoutIds3;
import unnamed.ResourceIds5;
import unnamed.SafeboxDbHelper;
import unnamed.SmsHelper;
import unnamed.StringIds2;
import unnamed.StringUtils;

public class SmsPrivateThreadImportActivity extends Activity implements
		AbsListView.OnScrollListener {

	/**
	 * Static so other classes can read it; MessageImportTask sets it in onPreExecute, and both
	 * import tasks clear it in onPostExecute.
	 */
	public static boolean importing;
	/**
	 * Base SMS provider URI, queried once per thread for that thread's newest message.
	 */
	public final Uri smsUri = Uri.parse("content://sms/");
	public ThreadAdapter adapter;
	public ListView listView;
	public Button importButton;
	/**
	 * The same instance is passed to ThreadAdapter, so adding to it and calling
	 * notifyDataSetChanged shows the new row; it is only changed on the UI thread.
	 */
	public ArrayList<ConversationItem> threads;
	/**
	 * Set in onStop and cleared in onResume; LoadThreadsTask polls it so a load stops once the
	 * activity is no longer visible.
	 */
	public boolean stopped;
	/**
	 * True while a LoadThreadsTask is in doInBackground; onScroll checks it so reaching the list
	 * end does not start an overlapping load.
	 */
	public boolean loading = false;
	/**
	 * 1 imports messages, 2 imports contacts; any other value leaves the title unchanged and makes
	 * both the import button and row taps do nothing.
	 */
	public int importTarget;
	public SafeboxDbHelper safeBoxHelper;
	public LoadThreadsTask loadTask;
	/**
	 * Addresses already shown in the list. Every LoadThreadsTask rescans all conversations, so
	 * this list is what keeps reloads from adding the same address twice.
	 */
	public ArrayList<String> addedNumbers;

	/**
	 * Static accessors let code outside the instance reach these fields; setLoading returns the
	 * value it stored.
	 */
	public static boolean setLoading(SmsPrivateThreadImportActivity activity, boolean value) {
		activity.loading = value;
		return value;
	}

	public static ThreadAdapter getAdapter(SmsPrivateThreadImportActivity activity) {
		return activity.adapter;
	}

	public static SafeboxDbHelper getDbHelper(SmsPrivateThreadImportActivity activity) {
		return activity.safeBoxHelper;
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds3.layout_main_listview_not_home);

		try {
			// Forces the AsyncTask class to load on the thread running onCreate; a failure is only
			// logged.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// A missing extra counts as 1, so the screen defaults to message import.
		importTarget = this.getIntent().getIntExtra("import_to", 1);
		if (importTarget == 1) {
			((TextView) findViewById(ResourceIds5.tv_banner_bms_back_title)).setText(getResources()
					.getString(StringIds2.message_select_sms_to_import));
		} else if (importTarget == 2) {
			((TextView) findViewById(ResourceIds5.tv_banner_bms_back_title)).setText(getResources()
					.getString(StringIds2.contact_get_from_message));
		}
		((ImageButton) findViewById(ResourceIds5.ib_banner_bms_back_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SmsPrivateThreadImportActivity.this.finish();
					}
				});
		safeBoxHelper = SafeboxDbHelper.getInstance(this);

		threads = new ArrayList<ConversationItem>();

		// Row layout with a checkbox, shared by the adapter and the bottom bar setup below.
		int layoutId = LayoutIds3.row_main_bms_check_box;
		((LinearLayout) SmsPrivateThreadImportActivity.this
				.findViewById(ResourceIds5.ll_layout_add_edit_help)).setVisibility(View.GONE);
		((LinearLayout) SmsPrivateThreadImportActivity.this
				.findViewById(ResourceIds5.ll_layout_restore_delete_cancel))
				.setVisibility(View.VISIBLE);
		Button deleteBtn = (Button) SmsPrivateThreadImportActivity.this
				.findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
		deleteBtn.setVisibility(View.GONE);

		importButton = (Button) SmsPrivateThreadImportActivity.this
				.findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
		importButton.setText(getText(StringIds2.button_import));
		importButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the selected conversations in list order, with a parallel list of their
				// numbers that the task later returns to the caller; with nothing selected the
				// click does nothing.
				ArrayList<ConversationItem> conversations = new ArrayList<ConversationItem>();
				Iterator<ConversationItem> iterator = threads.iterator();
				ArrayList<String> numbers = new ArrayList<String>();
				while (iterator.hasNext()) {
					ConversationItem thread = iterator.next();
					if (thread.selected) {
						conversations.add(thread);
						numbers.add(thread.number);
					}
				}
				if (conversations.size() > 0) {
					if (importTarget == 1) {
						new MessageImportTask(SmsPrivateThreadImportActivity.this, numbers)
								.execute(conversations);
					} else if (importTarget == 2) {
						new ContactImportTask(SmsPrivateThreadImportActivity.this, numbers)
								.execute(conversations);
					}
				}
			}
		});
		((Button) SmsPrivateThreadImportActivity.this
				.findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SmsPrivateThreadImportActivity.this.finish();
					}
				});

		adapter = new ThreadAdapter(this, layoutId, threads);
		listView = (ListView) findViewById(ResourceIds5.lv_layout_main_listview_content);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		// For target 1 a row tap opens the per-thread screen; for target 2 it toggles selection,
		// because getView makes the checkbox unclickable for that target.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// Any exception thrown while handling the tap is caught and ignored.
				try {
					if (importTarget == 1) {
						Intent openImport = new Intent(getApplicationContext(),
								SmsPrivateImportActivity.class);
						ConversationItem thread = threads.get(index);
						openImport.putExtra("thread_id", thread.threadId);
						openImport.putExtra("msg_count", thread.messageCount);
						openImport.putExtra("number", thread.number);
						startActivity(openImport);
						// Zero animation ids suppress the transition animation when the thread
						// screen opens.
						overridePendingTransition(0, 0);
					} else if (importTarget == 2) {
						CheckBox checkBox = (CheckBox) arg1
								.findViewById(ResourceIds5.cb_row_main_bms_check_box);
						ConversationItem selectedThread = threads.get(index);
						if (selectedThread.selected) {
							selectedThread.selected = false;
							checkBox.setChecked(false);
						} else {
							selectedThread.selected = true;
							checkBox.setChecked(true);
						}

						// Recounts over the whole list rather than tracking deltas; with 3 rows
						// selected the button reads the import label followed by " (3)", and with
						// none it is disabled and shows the bare label.
						int selectCount = 0;
						for (int i = 0; i < threads.size(); i++) {
							if (threads.get(i).selected) {
								selectCount++;
							}
						}
						if (selectCount > 0) {
							importButton.setEnabled(true);
							importButton.setText(getResources().getString(
									StringIds2.button_import)
									+ " (" + selectCount + ")");
						} else {
							importButton.setEnabled(false);
							importButton.setText(getResources().getString(
									StringIds2.button_import));
						}
					}
				} catch (Exception e) {
				}
			}
		});

		addedNumbers = new ArrayList<String>();
		// execute() marks the task RUNNING at once, so the onResume that follows onCreate sees it
		// running and does not start a second load.
		loadTask = new LoadThreadsTask();
		loadTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If a HOME key event reaches this activity, it launches the home screen and finishes,
		// then still passes the event on.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		stopped = false;

		// Restarts loading after onStop cancelled it; since addedNumbers is kept, the rescan only
		// appends conversations not yet listed.
		if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new LoadThreadsTask();
			loadTask.execute();
		}
		BmsUtils.finishIfNotActivated(this);
		super.onResume();
	}

	public static ArrayList<String> getAddedNumbers(SmsPrivateThreadImportActivity activity) {
		return activity.addedNumbers;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row is visible, e.g. first 10 + visible 5 == total 15, and also when
		// the list is empty (0 + 0 == 0) or all rows fit on screen; each trigger is a full rescan,
		// not a next page.
		if (firstVisibleItem + visibleItemCount == totalItemCount && !loading
				&& loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new LoadThreadsTask();
			loadTask.execute();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
		// cancel(true) may interrupt the background thread; the stopped flag set above covers
		// loops that check it between queries.
		loadTask.cancel(true);
	}

	/**
	 * Two passes: first gather distinct thread ids newest first, then fetch each thread's newest
	 * message and publish one ConversationItem per address not seen before.
	 */
	public class LoadThreadsTask extends AsyncTask<Object, ConversationItem, Object> {
		/**
		 * Holds the cursor of the second pass; the first pass uses a local cursor of the same
		 * name.
		 */
		public Cursor cursor = null;
		public SmsPrivateThreadImportActivity activity = SmsPrivateThreadImportActivity.this;

		@Override
		public Object doInBackground(Object... params) {
			// Set from the background thread; onPostExecute clears it, and that only runs when the
			// task was not cancelled.
			loading = true;
			ArrayList<Integer> ids = new ArrayList<Integer>();
			try {
				Uri uri = Uri.parse("content://sms/conversations");
				Cursor cursor = getContentResolver().query(uri,
						new String[] { "thread_id" }, null,
						null, "date desc");
				if (cursor != null) {
					// Thread ids can repeat in this cursor, so each is kept once, in
					// date-descending order.
					while (cursor.moveToNext()) {
						// Returning here ends the scan; after cancel(true) AsyncTask calls
						// onCancelled instead of onPostExecute.
						if (isCancelled() || stopped) {
							return null;
						}
						if (!ids.contains(cursor.getInt(0))) {
							ids.add(cursor.getInt(0));
						}
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				for (int i = 0; i < ids.size(); i++) {
					if (isCancelled() || stopped) {
						return null;
					}
					// The limit is appended to the sort order so the provider returns only the
					// thread's newest message.
					cursor = getContentResolver().query(
							smsUri,
							null,
							"thread_id = ?",
							new String[] { String.valueOf(ids.get(i)) },
							"date desc" + " limit 1 ");
					if (cursor != null) {
						if (cursor.moveToNext()) {
							int id = cursor.getInt(cursor
									.getColumnIndex("thread_id"));
							int count = cursor.getInt(1); 
							String number = cursor
									.getString(cursor
											.getColumnIndex("address"));
							// Line breaks become spaces so the snippet shows as one line in the
							// row.
							String text = cursor
									.getString(
											cursor.getColumnIndex("body"))
									.replace("\n", " ").replace("\r", " ");
							String name;
							// If the contact lookup throws, the raw address is shown as the name.
							try {
								name = BmsUtils.getContactName(
										getApplicationContext(), number);
							} catch (Exception e) {
								name = number;
							}
							ConversationItem newThread = new ConversationItem(
									id, count, text, number, name);
							// Because ids come newest first, when two threads share an address
							// only the more recent one is listed; this check also blocks repeats
							// across reloads.
							if (!getAddedNumbers(SmsPrivateThreadImportActivity.this)
									.contains(newThread.number)) {
								getAddedNumbers(SmsPrivateThreadImportActivity.this)
										.add(newThread.number);
								publishProgress(newThread);
							}
						}
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			loading = false;
			// Runs after every completed load, not only the first, so an empty list at the end of
			// any load shows the no-SMS dialog.
			if (SmsPrivateThreadImportActivity.getAdapter(SmsPrivateThreadImportActivity.this).isEmpty()) {
				final Dialog dlg = new Dialog(SmsPrivateThreadImportActivity.this);
				AppRefresher.showMessageDialog(
						SmsPrivateThreadImportActivity.this, dlg,
						getString(StringIds2.message_no_sms),
						new FinishAndDismissListener(this, dlg));
			}
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(ConversationItem... thread) {
			// publishProgress is always called with one item, so only the first element is read.
			threads.add(thread[0]);
			SmsPrivateThreadImportActivity.getAdapter(SmsPrivateThreadImportActivity.this).notifyDataSetChanged();
			super.onProgressUpdate(thread);
		}
	}

	/**
	 * Moves the selected conversations' messages from the system SMS store into the app's private
	 * threads, creating a private thread where none exists for the address.
	 */
	public final class MessageImportTask extends AsyncTask<ArrayList<ConversationItem>, Integer, Object> {

		public Context context;
		/**
		 * Counts only private conversations created by this task, while importMsgCount sums
		 * messages moved into new and existing threads alike.
		 */
		public int count;
		/**
		 * Holds the number of selected conversations; it is the progress bar maximum and the
		 * divisor passed for the percentage text.
		 */
		public int percent;
		public int importMsgCount;
		public ProgressBar progressHorizen;
		public Dialog progressDlg;
		public TextView tvPercent;
		public TextView tvNumber;
		public TextView tvTotal;
		public ArrayList<String> numbers;

		public MessageImportTask(Context context, ArrayList<String> numbers) {
			this.numbers = numbers;
			this.context = context;
			count = 0;
			importMsgCount = 0;
			// Sets the add_delete_sms_from_app preference to true as soon as the task is built,
			// before any message moves.
			AppPrefs.getInstance(context).putBoolean(
					"add_delete_sms_from_app", true);

			View layout = View.inflate(context,
					LayoutIds3.dialog_progress_horizen, null);
			tvPercent = (TextView) layout
					.findViewById(ResourceIds5.progress_horizen_percent);
			tvNumber = (TextView) layout
					.findViewById(ResourceIds5.progress_horizen_percent_number);
			progressHorizen = (ProgressBar) layout
					.findViewById(ResourceIds5.progress_horizen_progressbar);
			tvTotal = (TextView) layout
					.findViewById(ResourceIds5.progress_horizen_percent_total);
			// Shows the total as "/" plus the selection size, e.g. "/4" for four conversations.
			tvTotal.setText(
					StringUtils.newBuilder("/").append(
							Integer.toString(numbers.size()))
							.toString());
			((TextView) layout.findViewById(ResourceIds5.progress_horizen_title))
					.setText(context.getString(StringIds2.box_loading));
			DisplayMetrics displayMetrix = getResources().getDisplayMetrics();
			int screenWidth = displayMetrix.widthPixels;
			percent = numbers.size();
			progressHorizen.setMax(percent);

			progressDlg = new Dialog(context);
			StringUtils.setWindowBackground(progressDlg, android.R.color.transparent);
			progressDlg.setContentView(layout);
			progressDlg.setCancelable(false);
			progressDlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			// Sizes the dialog window from the screen width through StringUtils.setWindowLayout,
			// with content-wrapping height.
			StringUtils.setWindowLayout(screenWidth,
					13, 14, progressDlg.getWindow(),
					LayoutParams.WRAP_CONTENT);
			progressDlg.setCancelable(false);

		}

		@Override
		public Object doInBackground(ArrayList<ConversationItem>... params) {

			if (!isCancelled()) {
				Iterator<ConversationItem> iterator = params[0].iterator();
				while (iterator.hasNext()) {
					ConversationItem item = iterator.next();
					String number = item.number;
					// id is the system SMS thread for the address and idx the private thread for
					// it; a positive idx means a private thread already exists and messages are
					// moved into it.
					int id = SmsHelper.getThreadIdForAddress(context, number);
					int idx = safeBoxHelper.getThreadIdByAddress(number);
					
					if (idx > 0) {
						int moved = SmsHelper.moveThreadMessages(context, id, idx);
						importMsgCount += moved;
						if (moved > 0) {
							// Originals are deleted only when at least one message was moved, so a
							// thread whose move returned zero keeps its messages.
							SmsHelper.deleteThreadMessages(context, id);
						}
					} else {
						// With no private thread yet, reads the conversation's msg_count to create
						// one, then moves into the new id; if the cursor is empty the conversation
						// is skipped.
						Cursor cursor = SmsHelper.queryConversationCursor(context, id);
						if (cursor != null) {
							if (cursor.moveToFirst()) {	 
								idx = (int)safeBoxHelper.insertConversation(context, item.getAddress(),
										cursor.getInt(cursor.getColumnIndex("msg_count")));
								
								int moved = SmsHelper.moveThreadMessages(context, id, idx);
								importMsgCount += moved;
								if (moved > 0) {
									SmsHelper.deleteThreadMessages(context, id);
								}
								count++;
							} 
							cursor.close();
						}
					}
						// Published once per selected conversation with the current count of new
						// conversations.
						publishProgress(count);
					}
				}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {

			if (progressDlg != null && progressDlg.isShowing())
				progressDlg.dismiss();

			// Toast text starts with count, then the conversation label added through
			// StringUtils.appendResString, then importMsgCount with the message and imported
			// labels; 2 new conversations and 15 moved messages give a text starting "2 " and
			// containing "15 ".
			StringBuilder message = new StringBuilder()
					.append(count)
					.append(" ");
			StringUtils.appendResString(context,
					StringIds2.message_conversation, message, ", ");
			Toast.makeText(
					context,
					message.append(importMsgCount).append(" ")
							.append(getString(StringIds2.message_message))
							.append(" ")
							.append(context.getString(StringIds2.imported))
							.toString(), Toast.LENGTH_LONG).show();

			// Refreshes the app, then starts a local backup task with three null arguments.
			AppRefresher.refreshApp(context, false);
			new BackupManager3.LocalBackupTask(context).execute(new Void[] { null, null, null });

			importing = false;

			Intent returnIntent = new Intent();
			// Returns every selected number, including ones whose messages did not move, then
			// finishes with RESULT_OK.
			returnIntent.putStringArrayListExtra("number_list", numbers);
			SmsPrivateThreadImportActivity.this.setResult(RESULT_OK, returnIntent);
			SmsPrivateThreadImportActivity.this.finish();
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			importing = true;
			if (progressDlg != null && !progressDlg.isShowing())
				progressDlg.show();
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			progressHorizen.setProgress(values[0].intValue());
			// Passes count*100 and the total to StringUtils.setPercentText; with 1 of 4 done it
			// gets 100 and 4.
			StringUtils.setPercentText(count * 100, percent, StringUtils.newBuilder(""),
					"%", tvPercent);
			tvNumber.setText(Integer.toString(count));
			super.onProgressUpdate(values);
		}

		@Override
		public void onCancelled() {
			// Only the dialog is closed on cancel; importing is not reset here.
			if (progressDlg != null && progressDlg.isShowing())
				progressDlg.dismiss();
			super.onCancelled();
		}

	}

	/**
	 * Adds the selected conversations' senders to the app's contact database, skipping numbers
	 * already stored.
	 */
	public final class ContactImportTask extends
			AsyncTask<ArrayList<ConversationItem>, Integer, Object> {

		public Context context;
		/**
		 * Counts only contacts actually inserted, and drives both the progress bar and the final
		 * toast.
		 */
		public int count;
		public int percent;
		public ProgressBar progressHorizen;
		public Dialog progressDlg;
		public TextView tvPercent;
		public TextView tvNumber;
		public ArrayList<String> numbers;

		public ContactImportTask(Context context, ArrayList<String> numbers) {
			this.context = context;
			this.numbers = numbers;
			count = 0;

			View layout = LayoutInflater.from(context).inflate(
					LayoutIds3.dialog_progress_horizen, null);
			tvPercent = (TextView) layout
					.findViewById(ResourceIds5.progress_horizen_percent);
			tvNumber = (TextView) layout
					.findViewById(ResourceIds5.progress_horizen_percent_number);
			progressHorizen = (ProgressBar) layout
					.findViewById(ResourceIds5.progress_horizen_progressbar);
			((TextView) layout
					.findViewById(ResourceIds5.progress_horizen_percent_total)).setText(
					StringUtils.newBuilder("/").append(
							Integer.toString(numbers.size()))
							.toString());
			((TextView) layout.findViewById(ResourceIds5.progress_horizen_title))
					.setText(context.getString(StringIds2.box_loading));
			DisplayMetrics displayMetrix = getResources().getDisplayMetrics();
			int screenWidth = displayMetrix.widthPixels;
			percent = numbers.size();
			progressHorizen.setMax(percent);

			progressDlg = new Dialog(context);
			StringUtils.setWindowBackground(progressDlg, android.R.color.transparent);
			progressDlg.setContentView(layout);
			progressDlg.setCancelable(false);
			progressDlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			StringUtils.setWindowLayout(screenWidth,
					13, 14, progressDlg.getWindow(),
					LayoutParams.WRAP_CONTENT);
			progressDlg.setCancelable(false);

		}

		@Override
		public Object doInBackground(ArrayList<ConversationItem>... params) {
			if (!isCancelled()) {
				ContactDatabase database = ContactDatabase.getInstance(context);
				Iterator<ConversationItem> iterator = params[0].iterator();
				while (iterator.hasNext()) {
					try {
						ConversationItem con = iterator.next();
						String name = con.name;
						String number = con.number;
						// The number is normalized before both lookup and insert, so the duplicate
						// check compares normalized forms.
						number = AppRefresher.normalizePhoneNumber(number);
						long newId;
						if (name != null && !name.equals("")) {
							ContactInfo contact = new ContactInfo(name, number, 0L, 0L);
							// findContact returning null means the number is new; otherwise -1
							// marks it as existing and nothing is inserted.
							newId = database.findContact(context, number) == null
									? database.insertContact(context, contact) : -1L;
							new ContentValues();
							String contactNumber = contact.number;

							if (contactNumber.length() > 6) {
								String tail = contactNumber.substring(contactNumber.length() - 6);
								StringBuffer sb = new StringBuffer(tail);
								sb.reverse();
								String reversed = contactNumber.substring(0,
										contactNumber.length() - 6) + sb.toString();
							}
						} else {
							// With a null or empty name the number is stored as the contact's name
							// as well.
							ContactInfo contact = new ContactInfo(number, number, 0L, 0L);
							newId = database.findContact(context, number) == null
									? database.insertContact(context, contact) : -1L;
						}
						// Progress is published only for inserted contacts, so the bar tracks new
						// contacts, not conversations processed.
						if (newId > -1) {
							AppCompatDelegateImpl.j.d(context, number);
							count++;
							publishProgress(count);
						}
					} catch (Exception e) {
					}
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {

			if (progressDlg != null && progressDlg.isShowing())
				progressDlg.dismiss();

			// Any inserted contact shows the success toast; if every number already existed, the
			// already-exists toast is shown.
			if (count > 0) {
				Toast toast = Toast.makeText(context,
						context.getString(StringIds2.contact_add_success),
						Toast.LENGTH_LONG);
				toast.show();
			} else {
				Toast toast = Toast.makeText(context,
						context.getString(StringIds2.contact_exist),
						Toast.LENGTH_LONG);
				toast.show();
			}
			new BackupManager3.LocalBackupTask(context).execute(new Void[] { null, null, null });

			importing = false;
			Intent returnIntent = new Intent();
			returnIntent.putStringArrayListExtra("number_list", numbers);
			// number_count tells the caller how many contacts were actually added, while
			// number_list carries every selected number.
			returnIntent.putExtra("number_count", count);
			SmsPrivateThreadImportActivity.this.setResult(RESULT_OK, returnIntent);
			SmsPrivateThreadImportActivity.this.finish();
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			if (progressDlg != null && !progressDlg.isShowing())
				progressDlg.show();
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			progressHorizen.setProgress(values[0].intValue());
			StringUtils.setPercentText(count * 100, percent, StringUtils.newBuilder(""),
					"%", tvPercent);
			tvNumber.setText(Integer.toString(count));
			super.onProgressUpdate(values);
		}

		@Override
		public void onCancelled() {
			if (progressDlg != null && progressDlg.isShowing())
				progressDlg.dismiss();
			super.onCancelled();
		}

	}

	/**
	 * Renders conversations with a checkbox and a rotating avatar; it keeps its own reference to
	 * the activity's list, so getCount follows it directly.
	 */
	public class ThreadAdapter 
			extends ArrayAdapter<ConversationItem> {

		public ArrayList<ConversationItem> threads;
		public Context context;

		public ThreadAdapter(Context context, int textViewResourceId,
				ArrayList<ConversationItem> objects) {
			super(context, textViewResourceId, objects);
			threads = objects;
			this.context = context;
		}

		@Override
		public int getCount() {
			return threads.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, LayoutIds3.row_main_bms_check_box, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(ResourceIds5.tv_row_main_bms_title);
				holder.content = (TextView) convertView
						.findViewById(ResourceIds5.tv_row_main_bms_content);
				holder.checkBox = (CheckBox) convertView
						.findViewById(ResourceIds5.cb_row_main_bms_check_box);
				holder.icon = (ImageView) convertView
						.findViewById(ResourceIds5.iv_row_main_bms_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The avatar depends only on row position: position 9 gives 9 % 7 = 2 and person2,
			// while positions 0, 7, 14 use person7.
			switch (position % 7) {
			case 0: 
			default:
				holder.icon.setBackgroundResource(DrawableRes4.person7);
				break;

			case 1:
				holder.icon.setBackgroundResource(DrawableRes4.person1);
				break;

			case 2:
				holder.icon.setBackgroundResource(DrawableRes4.person2);
				break;

			case 3:
				holder.icon.setBackgroundResource(DrawableRes4.person3);
				break;

			case 4:
				holder.icon.setBackgroundResource(DrawableRes4.person4);
				break;

			case 5:
				holder.icon.setBackgroundResource(DrawableRes4.person5);
				break;

			case 6:
				holder.icon.setBackgroundResource(DrawableRes4.person6);
				break;
			}

			final ConversationItem thread = threads.get(position);
			if (thread != null) {
				
				// An empty name falls back to the number as the title.
				if (thread.name.length() < 1) {
					holder.title.setText(thread.number);
				} else {
					holder.title.setText(thread.name);
				}
				holder.content.setText(thread.snippet);
			}
			final CheckBox checkBox = holder.checkBox;
			if (checkBox != null) {
				// Recycled row views keep the previous row's check state, so it is reset from the
				// model each time.
				checkBox.setChecked(thread.selected);
				if (importTarget == 1) {
					// For target 1 the checkbox alone toggles selection, since a row tap opens the
					// thread instead; v is the checkbox, and View.findViewById returns the view
					// itself when its own id matches.
					holder.checkBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CheckBox checkBox = (CheckBox) v
									.findViewById(ResourceIds5.cb_row_main_bms_check_box);
							ConversationItem selectedThread = thread;
							if (selectedThread.selected) {
								selectedThread.selected = false;
								checkBox.setChecked(false);
							} else {
								selectedThread.selected = true;
								checkBox.setChecked(true);
							}

							int selectCount = 0;
							for (int i = 0; i < threads.size(); i++) {
								if (threads.get(i).selected) {
									selectCount++;
								}
							}
							if (selectCount > 0) {
								importButton.setEnabled(true);
								importButton.setText(getResources().getString(
										StringIds2.button_import)
										+ " (" + selectCount + ")");
							} else {
								importButton.setEnabled(false);
								importButton.setText(getResources().getString(
										StringIds2.button_import));
							}
						}
					});
				} else if (importTarget == 2) {
					// For target 2 the checkbox cannot take clicks or focus, so the tap reaches
					// the list's item click listener, which does the toggle.
					checkBox.setFocusable(false);
					checkBox.setClickable(false);
					checkBox.setFocusableInTouchMode(false);
				}
			}
			return convertView;
		}

	}

	/**
	 * Cached in each row view's tag so recycled rows skip repeated findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView title;
		public TextView content;
		public CheckBox checkBox;
		public ImageView icon;
	}

}
