/*
 * Shows message threads kept in the app's own database and lets the user open, delete or restore
 * them. LoadConversationsTask reads each conversation row with user_id 1, builds one
 * ConversationItem2 from the thread's newest message and streams it into the shared conversations
 * list that ConversationAdapter draws. DeleteTask and RestoreTask take items the caller has
 * already removed from that list and work in the background behind one shared progress dialog.
 * When they finish they clear the list and start a fresh load and a local backup. editMode
 * switches the bottom bar between its two sets of buttons and decides whether a row tap toggles
 * selection or opens the thread.
 */
package com.braverex.safebox.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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
import com.braverex.safebox.contact.ContactPrivateDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import unnamed.AppRefresher;
import unnamed.ContactDatabase;
import unnamed.ConversationItem2;
import unnamed.ConversationComparator;
import unnamed.AppPrefs;
import unnamed.DefaultSmsPromptListener;
import unnamed.AppPreferences;
import unnamed.SafeboxDbHelper;
import unnamed.SmsHelper;
import unnamed.StringUtils;
import unnamed.DeleteState;
import unnamed.BmsUtils;
import unnamed.ContactInfo;
import unnamed.ContactTaskManager;
import unnamed.ArrayRes;
import unnamed.BackupManager3;
import unnamed.DrawableRes4;
import unnamed.ResourceIds5;
import unnamed.LayoutIds3;
import unnamed.StringIds2;
import unnamed.MessageCipher;

public class SmsPrivateActivity extends Activity {
	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups; getView stores
	 * it as the row's tag.
	 */
	public static class ConversationViewHolder {
		public ImageView iconView;
		public TextView numberView, timeView, contentView;
		public CheckBox checkBox;
	}

	/**
	 * Builds one summary item per thread on a worker thread and hands each to the UI thread
	 * through publishProgress, so rows appear one by one. It appends to conversations without
	 * clearing it, so each caller clears the list first.
	 */
	public final class LoadConversationsTask extends
			AsyncTask<Void, ConversationItem2, Void> {
		public Context context;

		public LoadConversationsTask(Context context) {
			// Sets the activity's resources field, not a field of the task.
			resources = context.getResources();
			this.context = context;
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}

		@Override
		public Void doInBackground(Void... params) {
			// messageCount is rebuilt from zero on each load and grows by each thread's count;
			// threads of 3 and 5 messages leave it at 8.
			setMessageCount(SmsPrivateActivity.this, 0);
			// Kept in the activity's cursor field; column 0 of each conversation row is read as
			// the thread id.
			cursor = SafeboxDbHelper.getInstance(context).rawQuery(
					"SELECT * FROM conversation WHERE user_id = " + 1);
			// Both flags are checked before each row. onStop sets stopped and calls cancel(true),
			// so the loop returns at the next row without publishing more items.
			while (cursor.moveToNext()) {
				if (isCancelled()) {
					return null;
				}
				if (stopped) {
					return null;
				}
				try {
					int threadId = cursor.getInt(0);

					// Take total number of messages
					int total = -1;
					// If the count query throws, total keeps -1, and that value is both shown in
					// the row and added to messageCount; a query with no row gives 0.
					try {
						Cursor cursor = SafeboxDbHelper.getInstance(context)
								.rawQuery(
										"SELECT count(_id) FROM sms WHERE thread_id="
												+ threadId + " AND user_id="
												+ 1);
						if (cursor.moveToFirst()) {
							total = cursor.getInt(0);
						} else {
							total = 0;
						}
					} catch (Exception e) {
					}
					setMessageCount(SmsPrivateActivity.this, messageCount + total);

					// Newest message first, so moveToFirst below picks the latest message of the
					// thread for the preview, date and unread state.
					String sql = "SELECT * FROM sms WHERE thread_id="
							+ threadId + " AND user_id=" + 1 + " ORDER BY date DESC";

					Cursor smsCursor = SafeboxDbHelper.getInstance(context)
							.rawQuery(sql);
					if (smsCursor != null) {
						if (smsCursor.moveToFirst()) {
							// Columns are read by position from SELECT *, so these indexes follow
							// the sms table's column order: 0 id, 2 address, 3 date, 4 num_id, 5
							// unread, 6 body, 8 encrypted, 9 encryptSaved.
							long id = smsCursor.getLong(0);
							long date = smsCursor.getLong(3);
							Date d = new Date(date);
							String strDate = AppCompatDelegateImpl.j.a(d);

							String address = smsCursor.getString(2);
							String displayName = AppCompatDelegateImpl.j.e(context, address);
							// A number with no name found shows the number itself.
							if (displayName == null || displayName.equals(""))
								displayName = address;

							int unread = smsCursor.getInt(5);

							String body = smsCursor.getString(6);

							int encrypted = smsCursor.getInt(8);
							int encryptSaved = smsCursor.getInt(9);

							byte[] key = AppCompatDelegateImpl.j.d(context);
							// A body with encrypted 0 is passed to updateSmsBody and shown as
							// read. Otherwise it is decrypted with the key, and if decryption
							// throws, the stored text is shown unchanged.
							if (encrypted == 0) {
								messageDatabase.updateSmsBody(context, id,
										body);
							} else {
								try {
									body = MessageCipher.decrypt(key, body);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// Line breaks become spaces so the preview stays on one line.
							body = body.replace("\n", " ");
							body = body.replace("\r", " ");

							int num_id = smsCursor.getInt(4);
							// Published once per thread; a thread with no sms rows publishes
							// nothing and gets no row.
							publishProgress(new ConversationItem2(address,
									displayName, body, total, strDate, num_id,
									unread, threadId, date, encryptSaved));
						}
						smsCursor.close();
					}
				} catch (Exception e) {
					// A failure in one thread is printed and skipped so the remaining threads
					// still load.
					e.printStackTrace();
				}
			}
			cursor.close();
			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onPostExecute(Void result) {
			// Sorting waits until all items are in, so during loading the rows appear in the order
			// the conversation rows were read.
			Collections.sort(conversations, new ConversationComparator(this));
			adapter.notifyDataSetChanged();
			// The Add button is disabled once the safebox holds 150 or more messages
			if (conversationCount > 0 || messageDatabase.getSmsCount() < 150) {
				findViewById(ResourceIds5.ll_add_edit_help_add).setClickable(true);
			} else {
				findViewById(ResourceIds5.ll_add_edit_help_add).setClickable(false);
			}

			// With nothing to show, the description replaces the list and edit mode is left, as
			// nothing can be selected. Otherwise the bars follow the current mode.
			if (adapter.isEmpty()) {
				descriptionLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				if (editMode == MODE_EDIT) {
					editMode = MODE_ADD;
					restoreBar.setVisibility(View.GONE);
				}
				addEditBar.setVisibility(View.VISIBLE);
			} else {
				if (editMode == MODE_EDIT) {
					restoreBar.setVisibility(View.VISIBLE);
					addEditBar.setVisibility(View.GONE);
				} else {
					restoreBar.setVisibility(View.GONE);
					addEditBar.setVisibility(View.VISIBLE);
				}
				descriptionLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			// selectedPosition is set when a thread is opened, so the reload on return scrolls
			// back to that row; -1 means no thread was opened.
			if (getSelectedPosition(SmsPrivateActivity.this) > -1)
				listView.setSelection(getSelectedPosition(SmsPrivateActivity.this));

			super.onPostExecute(result);
		}

		@Override
		public void onProgressUpdate(ConversationItem2... items) {
			// Each item is added as it arrives. resultHandler disables restore and delete on every
			// item, so those buttons stay off while the list is rebuilt.
			conversations.add(items[0]);
			resultHandler.sendMessage(resultHandler.obtainMessage());
			adapter.notifyDataSetChanged();
			super.onProgressUpdate(items);
		}
	}

	/**
	 * Draws conversations by position. It holds the same list object the activity changes, so each
	 * add, remove or clear needs notifyDataSetChanged before it shows.
	 */
	public class ConversationAdapter extends BaseAdapter {

		public ArrayList<ConversationItem2> items;

		public ConversationAdapter(Context context,
				ArrayList<ConversationItem2> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the item; the click handlers read
			// conversations directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ConversationViewHolder holder;
			View cView = convertView;

			// A new row is inflated and its views cached in a holder; a recycled row takes its
			// holder back from the tag.
			if (cView == null) {
				cView = View.inflate(SmsPrivateActivity.this, LayoutIds3.row_sms_private, null);
				holder = new ConversationViewHolder();
				cView.setTag(holder);
				holder.numberView = (TextView) cView.findViewById(ResourceIds5.tv_row_sms_private_number);
				holder.timeView = (TextView) cView.findViewById(ResourceIds5.tv_row_sms_private_time);
				holder.contentView = (TextView) cView.findViewById(ResourceIds5.tv_row_sms_private_content);
				holder.checkBox = (CheckBox) cView.findViewById(ResourceIds5.cb_row_sms_private_check_box);
				holder.iconView = (ImageView) cView.findViewById(ResourceIds5.iv_row_sms_private_icon);
			} else {
				holder = (ConversationViewHolder) cView.getTag();
			}
			try {
				ConversationItem2 conver = items.get(position);
                String name = null;
				if (conver != null) {
					// The avatar cycles through seven drawables by list position, not by contact.
					// Position 8 gives 8 % 7 = 1 and person1, and positions 0 and 7 give person7.
					switch (position % 7) {
					case 0:
					default:
						holder.iconView.setBackgroundResource(DrawableRes4.person7);
						break;
					case 1:
						holder.iconView.setBackgroundResource(DrawableRes4.person1);
						break;
					case 2:
						holder.iconView.setBackgroundResource(DrawableRes4.person2);
						break;
					case 3:
						holder.iconView.setBackgroundResource(DrawableRes4.person3);
						break;
					case 4:
						holder.iconView.setBackgroundResource(DrawableRes4.person4);
						break;
					case 5:
						holder.iconView.setBackgroundResource(DrawableRes4.person5);
						break;
					case 6:
						holder.iconView.setBackgroundResource(DrawableRes4.person6);
						break;
					}
                    // A null name falls back to the number.
                    if(conver.name == null){
                        name = conver.number;
                    }else {
                        name = conver.name;
                    }
					String sNumber=name;
					// Names longer than 15 characters become their first 12 plus three dots, so a
					// 20-character name shows as 15 characters.
					if(name.length()>15) sNumber=name.substring(0,12)+"...";

					// The bracketed figure is the per-thread message total counted during loading.
					holder.numberView.setText(sNumber+" ("+conver.messageCount+")");
					// The preview text is set only when previewMode is 0.
					if(conver.previewMode==0){ 
						String p_conver=conver.body;
						p_conver=p_conver.replace("\n"," ");
						p_conver=p_conver.replace("\r"," ");
						
						holder.contentView.setText(p_conver);
					}
					String sdate=conver.dateText;
					
					Date now = new Date(System.currentTimeMillis());
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					String Date_now=sdf.format(now);
					// When the date text ends with today's date in dd/MM/yyyy form, everything
					// from the first occurrence of that date on is dropped, so today's messages
					// show only the part before it.
					if(sdate.endsWith(Date_now)){
						sdate=sdate.substring(0,sdate.indexOf(Date_now));
					}
					holder.timeView.setText(sdate);
					// An item whose read value is 0 is drawn bold.
					if (conver.read == 0) {
						holder.numberView.setTypeface(
								holder.numberView.getTypeface(), Typeface.BOLD);
					} else {
						holder.numberView.setTypeface(
								holder.numberView.getTypeface(),
								Typeface.NORMAL);
					}
					// In edit mode the checkbox replaces the time and mirrors the item's selected
					// flag. Outside it, the flag is cleared as each row is drawn, so selections
					// drop row by row as rows are redrawn.
					if (editMode == MODE_EDIT) {
						holder.timeView.setVisibility(View.GONE);
						holder.checkBox.setChecked(conver.selected);
						holder.checkBox.setVisibility(View.VISIBLE);
					} else {
						conver.selected = false;
						holder.checkBox.setChecked(false);
						holder.checkBox.setVisibility(View.INVISIBLE);
						holder.timeView.setVisibility(View.VISIBLE);
					}
				}
			} catch (RuntimeException e) {
				// A failure while filling a row is printed and the partly filled row is returned,
				// so one bad item does not stop the list.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cView;
		}
	}

	/**
	 * Deletes whole threads from the app's database in the background. It shows counts in a
	 * non-cancelable dialog that it stores in the activity's progressDialog field.
	 */
	public final class DeleteTask extends
			AsyncTask<Void, Integer, Void> {
		public Resources resources;
		public Context context;
		public Handler handler;
		public String loadingText;
		public TextView percentView;
		public TextView countView;
		public TextView totalView;
		public TextView titleView;
		public ProgressBar progressBar;
		public ArrayList<ConversationItem2> items;
		public int deletedCount;
		public int total;

		public DeleteTask(Context context,
				ArrayList<ConversationItem2> items, Handler handler) {
			this.items = items;
			resources = context.getResources();
			loadingText = resources.getString(StringIds2.box_loading);
			this.context = context;
			this.handler = handler;
			// This flag stays true from construction until onPostExecute sets it back to false.
			AppPrefs.getInstance(context).putBoolean("add_delete_sms_from_app", true);
			View view;
			deletedCount = 0;
			view = View.inflate(context, LayoutIds3.dialog_progress_horizen, null);
			percentView = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent);
			countView = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_number);
			progressBar = (ProgressBar) view.findViewById(ResourceIds5.progress_horizen_progressbar);
			totalView = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_total);
			// The total label reads "/" plus the item count, such as "/3" for three threads;
			// onProgressUpdate fills in the running count.
			totalView.setText(StringUtils.newBuilder("/").append(Integer.toString(items.size())).toString());
			titleView = (TextView) view.findViewById(ResourceIds5.progress_horizen_title);
			titleView.setText(loadingText);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int dialogWidth = dm.widthPixels;
			total = items.size();
			progressBar.setMax(total);
			// Built here but shown only in onPreExecute, on the UI thread just before the work
			// starts.
			progressDialog = new Dialog(context);
			StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
			progressDialog.setContentView(view);
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			StringUtils.setWindowLayout(dialogWidth, 13, 14, progressDialog.getWindow(), ViewGroup.LayoutParams.WRAP_CONTENT);
			progressDialog.setCancelable(false);
		}

		@Override
		public void onCancelled() {
			// isShowing keeps this from dismissing a dialog that is not up.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}

		@Override
		public Void doInBackground(Void... params) {
			if (isCancelled())
				return null;
			int count = items.size();
			// A thread's sms rows are deleted only when its conversation row was deleted, and only
			// then does deletedCount rise. Progress is published for every item that does not
			// throw, so the bar can run ahead of the deleted count.
			for (int index = 0; index < count; index++) {
				try {
					final ConversationItem2 conver = items.get(index);
					// Delete sms in a thread
					if (SafeboxDbHelper.getInstance(context).deleteConversation(
							conver.threadId) > 0) {
						SafeboxDbHelper.getInstance(context).deleteSmsByThread(
								conver.threadId);
						++deletedCount;
					}
					publishProgress(index + 1);
				} catch (Exception ex) {
					// Do nothing
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The caller already took these items out of the list, so this reflects what remains
			// until the reload below.
			if (adapter.isEmpty()) {
				descriptionLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				if (editMode == MODE_EDIT) {
					editMode = MODE_ADD;
					restoreBar.setVisibility(View.GONE);
					addEditBar.setVisibility(View.VISIBLE);
				}
			} else {
				if (editMode == MODE_EDIT) {
					restoreBar.setVisibility(View.VISIBLE);
					addEditBar.setVisibility(View.GONE);
				} else {
					restoreBar.setVisibility(View.GONE);
					addEditBar.setVisibility(View.VISIBLE);

				}
				descriptionLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			// The handler passed in (resultHandler from every caller here) disables restore and
			// delete, since the selected rows are gone.
			handler.sendMessage(handler.obtainMessage());
			// Shows the threads actually deleted, so three chosen threads with one
			// deleteConversation call returning 0 show 2.
			Toast.makeText(context, deletedCount + " "+context.getResources().getString(StringIds2.message_count_deleted), Toast.LENGTH_SHORT).show();
			AppPrefs.getInstance(context).putBoolean("add_delete_sms_from_app", false);
			// Clearing is needed before the new load because LoadConversationsTask appends without
			// clearing.
			conversations.clear();
			new LoadConversationsTask(SmsPrivateActivity.this).execute(null, null, null);
			// backup
			new BackupManager3.LocalBackupTask(context).execute(null, null,	null);
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			// Shown on the UI thread before doInBackground, and dismissed in onPostExecute or
			// onCancelled.
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			StringBuilder builder = StringUtils.newBuilder("");
			// The percentage uses deleted items, not processed ones: with 2 of 4 deleted it
			// receives 200 and 4.
			StringUtils.setPercentText(deletedCount * 100, total, builder, "%", percentView);
			countView.setText(Integer.toString(deletedCount));
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Passes each thread id to SmsHelper.syncUnsentToBox. It uses the same progress dialog and
	 * finishing steps as DeleteTask, and on API 21+ it can add a default-SMS prompt at the end.
	 */
	public final class RestoreTask extends
			AsyncTask<Void, Integer, Void> {
		public Resources resources;
		public Context context;
		public Handler handler;
		public String loadingText;
		public ProgressBar progressBar;
		public TextView percentView;
		public TextView countView;
		public TextView totalView;
		public TextView titleView;
		public ArrayList<ConversationItem2> items;
		public int restoredCount;
		public int total;

		public RestoreTask(Context context,
				ArrayList<ConversationItem2> items, Handler handler) {
			resources = context.getResources();
			loadingText = resources.getString(StringIds2.box_loading);
			this.context = context;
			this.handler = handler;
			restoredCount = 0;
			this.items = items;
			AppPrefs.getInstance(context).putBoolean("add_delete_sms_from_app", true);

			View view = View.inflate(context, LayoutIds3.dialog_progress_horizen, null);
			percentView = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent);
			countView = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_number);
			progressBar = (ProgressBar) view.findViewById(ResourceIds5.progress_horizen_progressbar);
			totalView = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_total);
			totalView.setText(StringUtils.newBuilder("/").append(Integer.toString(items.size())).toString());
			titleView = (TextView) view.findViewById(ResourceIds5.progress_horizen_title);
			titleView.setText(loadingText);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int dialogWidth = dm.widthPixels;
			total = items.size();
			progressBar.setMax(total);
			progressDialog = new Dialog(context);
			StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
			progressDialog.setContentView(view);
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			StringUtils.setWindowLayout(dialogWidth, 13, 14, progressDialog.getWindow(), ViewGroup.LayoutParams.WRAP_CONTENT);
			progressDialog.setCancelable(false);
		}

		@Override
		public Void doInBackground(Void... params) {
			if (isCancelled())
				return null;
			// DeleteState.inProgress is true only while one thread is handled, and finally resets
			// it even when the call throws. A checked exception skips the item without counting
			// it; a RuntimeException propagates out of doInBackground and ends the loop.
			for (final ConversationItem2 conver : items) {
				try {
					DeleteState.inProgress = true;
					SmsHelper.syncUnsentToBox(context, conver.threadId);
					++restoredCount;
					// Progress and the count label both use restoredCount, so they always match.
					publishProgress(restoredCount);
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception ex) {
					// Do nothing
				} finally {
					DeleteState.inProgress = false;
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (adapter.isEmpty()) {
				descriptionLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				if (editMode == MODE_EDIT) {
					editMode = MODE_ADD;
					restoreBar.setVisibility(View.GONE);
					addEditBar.setVisibility(View.VISIBLE);
				}
			} else {
				if (editMode == MODE_EDIT) {
					restoreBar.setVisibility(View.VISIBLE);
					addEditBar.setVisibility(View.GONE);

				} else {
					restoreBar.setVisibility(View.GONE);
					addEditBar.setVisibility(View.VISIBLE);

				}
				descriptionLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}

			adapter.notifyDataSetChanged();
			handler.sendMessage(handler.obtainMessage());
			Toast.makeText(context, restoredCount + " "+context.getResources().getString(StringIds2.message_count_restored), Toast.LENGTH_SHORT).show();
			AppPrefs prefs = AppPrefs.getInstance(context);
			prefs.putBoolean("add_delete_sms_from_app", false);
			// Cleared so the reload below starts from an empty list.
			conversations.clear();
			
			adapter.notifyDataSetChanged();
			new LoadConversationsTask(SmsPrivateActivity.this)
					.execute(null,null, null);
			new BackupManager3.LocalBackupTask(context).execute(null, null,null);

			// No prompt on vendor builds or before API 21. Otherwise, if this app still holds the
			// default SMS role after restoring, a dialog shows the re_set_default_sms text, and
			// DefaultSmsPromptListener handles its OK button.
			if (AppPreferences.getInstance(context).isVendorPhoneBuild(Boolean.valueOf(false))
					|| Build.VERSION.SDK_INT < 21) {
			} else {
				String defSms = Telephony.Sms.getDefaultSmsPackage(context);
				if (defSms.equals(context.getPackageName())) {
					final View content = View.inflate(SmsPrivateActivity.this,
							LayoutIds3.dialog_info_nocancle, null);
					final TextView message = (TextView) content
							.findViewById(ResourceIds5.dialog_info_no_cancle_message);
					final Button btnOK = (Button) content
							.findViewById(ResourceIds5.dialog_info_no_cancle_btnok);
					message.setText(getString(StringIds2.re_set_default_sms));
					final Dialog dialog = new Dialog(SmsPrivateActivity.this);
					dialog.getWindow()
							.getDecorView()
							.setBackgroundResource(
									android.R.color.transparent);
					dialog.setContentView(content);
					dialog.show();
					btnOK.setOnClickListener(new DefaultSmsPromptListener(this, prefs, dialog));
				}
			}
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
		public void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			StringBuilder builder = StringUtils.newBuilder("");
			StringUtils.setPercentText(restoredCount * 100, total, builder, "%", percentView);
			countView.setText(Integer.toString(restoredCount));
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Static accessors let the inner tasks reach the activity's fields through an explicit
	 * instance; setMessageCount returns the value it stored.
	 */
	public static int setMessageCount(SmsPrivateActivity activity, int count) {
		activity.messageCount = count;
		return count;
	}

	public static int getSelectedPosition(SmsPrivateActivity activity) {
		return activity.selectedPosition;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results that carry an intent are handled; anything else is ignored.
		if (resultCode != RESULT_OK || data == null)
			return;
		switch (requestCode) {
		// The import screen returns the picked numbers as number_list, which are passed on with 1
		// as the second argument.
		case REQUEST_CODE_ADD_THREAD:
			ArrayList<String> list = data
					.getStringArrayListExtra("number_list");
			ContactPrivateActivity.promptAddContacts(this,
					1, list);
			break;

		// After the contact detail screen, number_list and number_count (0 if absent) go to the
		// added-contacts dialog.
		case REQUEST_CODE_CONTACT_DETAIL:
			ArrayList<String> resultNumber = data
					.getStringArrayListExtra("number_list");
			int resultCount = data.getIntExtra(
					"number_count", 0);
			ContactPrivateActivity.showContactsAddedDialog(this, resultNumber,
					resultCount);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// The literals 1 and 0 are the values of MODE_EDIT and MODE_ADD.
		if (editMode == 1) {
			editMode = 0;
			addEditBar.setVisibility(View.VISIBLE);
			restoreBar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
		super.onBackPressed();
	}

	public void onClickAdd(View view) {
		// The result returns to onActivityResult under REQUEST_CODE_ADD_THREAD.
		startActivityForResult(new Intent(context,
				SmsPrivateThreadImportActivity.class),
				REQUEST_CODE_ADD_THREAD);
	}

	public void onClickEdit(View view) {
		// Entering edit mode disables restore and delete because no row is selected yet.
		// notifyDataSetChanged redraws the rows so checkboxes appear, or selections are cleared on
		// leaving.
		if (editMode == MODE_ADD) {
			editMode = MODE_EDIT;
			addEditBar.setVisibility(View.GONE);
			restoreBar.setVisibility(View.VISIBLE);
			restoreButton.setText(resources.getString(StringIds2.button_restore));
			restoreButton.setEnabled(false);
			deleteButton.setText(resources.getString(StringIds2.button_delete));
			deleteButton.setEnabled(false);
		} else {
			editMode = MODE_ADD;
			addEditBar.setVisibility(View.VISIBLE);
			restoreBar.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	public void onClickHelp(View view) {
		// Shows the help text with an empty title.
		BmsUtils.showDialogWithFlag(this, "", getString(StringIds2.help_message), true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts false so the first onResume does not try a restore.
		needsRefresh = false;
		setContentView(LayoutIds3.layout_main_notice_listview_not_home);
		AppRefresher.init(getApplicationContext());
		((TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title)).setText(getString(StringIds2.message_msg_call));
		((ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title)).setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_sms_title));
		((ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// These helpers are set before the adapter, listeners and tasks that read them.
		resources = getResources();
		preferences = AppPrefs.getInstance(this);
		ContactTaskManager.getInstance(this);
		contactHelper = ContactDatabase.getInstance(this);
		messageDatabase = SafeboxDbHelper.getInstance(this);

		// context is the activity itself; the listeners and tasks below use it in place of this.
		context = this;
		editMode = MODE_ADD;
		// -1 means no thread was opened yet, so the first load does not scroll.
		selectedPosition = -1;

		addEditBar = (LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help);
		restoreBar = (LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel);

		addEditBar.setVisibility(View.VISIBLE);
		restoreBar.setVisibility(View.GONE);

		AppPreferences preferences1 = AppPreferences.getInstance(context);
		// On vendor builds defaultSmsPackage stays null. On API 21+ the current default SMS
		// package is read and also saved under default_sms. On older versions the field holds the
		// text "null".
		if (preferences1.isVendorPhoneBuild(Boolean.valueOf(false))) {

		} else {
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
				preferences.putString("default_sms", defaultSmsPackage);
			} else {
				defaultSmsPackage = "null";
			}
		}

		descriptionLayout = (RelativeLayout) findViewById(ResourceIds5.layout_description);
		TextView descriptionTextView = (TextView) findViewById(ResourceIds5.description_tv);
		descriptionTextView.setText(Html.fromHtml(getString(StringIds2.message_description)));
		// Created once and shared by the adapter and every task; it is never replaced after this,
		// only changed in place.
		conversations = new ArrayList<ConversationItem2>();

		messageDatabase = SafeboxDbHelper.getInstance(this);

		adapter = new ConversationAdapter(this, conversations);
		listView = (ListView) findViewById(ResourceIds5.lv_layout_main_listview_content);
		listView.setAdapter(adapter);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {

				final ConversationItem2 conver = conversations.get(arg2);
				// In edit mode a tap flips the row's selected flag and its checkbox directly. It
				// then scans the list, and restore and delete stay enabled while at least one row
				// is selected.
				if (editMode == MODE_EDIT) {
					CheckBox checkBox = (CheckBox) view.findViewById(ResourceIds5.cb_row_sms_private_check_box);
					if (conver.selected) {
						conver.selected = false;
						checkBox.setChecked(false);
					} else {
						conver.selected = true;
						checkBox.setChecked(true);
					}
					boolean enabled = false;
					for (int i = 0; i < conversations.size(); ++i) {
						if (conversations.get(i).selected) {
							enabled = true;
							break;
						}
					}
					if (enabled) {
						deleteButton.setEnabled(true);
						restoreButton.setEnabled(true);
						restoreButton.setText(getResources().getString(StringIds2.button_restore));
					} else {
						deleteButton.setEnabled(false);
						restoreButton.setEnabled(false);
						restoreButton.setText(getResources().getString(StringIds2.button_restore));
					}
				} else {
					// Outside edit mode a tap opens the thread with its id, number, name and
					// position. It also remembers the position for the scroll after the reload in
					// onResume, and marks the thread read before starting.
					Intent bkavMessageIntent = new Intent(context, BkavMessageActivity.class);
					int threadId = conversations.get(arg2).threadId;
					String number = conversations.get(arg2).number;
					String name = conversations.get(arg2).name;
					bkavMessageIntent.putExtra("thread_id", threadId);
					bkavMessageIntent.putExtra("number", number);
					bkavMessageIntent.putExtra("position", arg2);
					bkavMessageIntent.putExtra("name", name);
					selectedPosition = arg2;
					messageDatabase.markThreadRead(threadId);
					context.startActivity(bkavMessageIntent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int position, long arg3) {
				// A long press builds a list dialog titled with the name, or with the number when
				// the name is empty or equals it. Its items come from one of two string arrays,
				// chosen by whether the number is found in the contact store.
				final ArrayAdapter<CharSequence> menuAdapter = new ArrayAdapter<CharSequence>(
						SmsPrivateActivity.this.context, LayoutIds3.dialog_listview_item);
				final View content = View.inflate(SmsPrivateActivity.this.context, LayoutIds3.dialog_listview_title, null);
				final TextView textView = (TextView) content.findViewById(ResourceIds5.title);
				final ListView menu = (ListView) content.findViewById(ResourceIds5.dialog_listview_content);
				final ConversationItem2 conver = conversations.get(position);
				String name = conver.name;
				String number = conver.number;
				contextMenuDialog = new Dialog(context);
				StringUtils.setWindowBackground(contextMenuDialog,
						android.R.color.transparent);
				contextMenuDialog.setContentView(content);
				contextMenuDialog.show();
				// Kept in a field because the menu's click handler runs later and reads the
				// conversation through it.
				contextMenuPosition = position;
				menu.setAdapter(menuAdapter);
				if (name.equals("") || name.equals(number)) {
					textView.setText(number);
				} else {
					textView.setText(name);
				}
				ContactInfo contactInfo = contactHelper.findContact(context, number);
				CharSequence[] menuItems = null;
				if (contactInfo == null) {
					menuItems = getResources().getStringArray(ArrayRes.message_context_menu_not_in_contact);
				} else {
					menuItems = getResources().getStringArray(ArrayRes.message_context_menu);
				}

				for (int i = 0; i < menuItems.length; ++i) {
					menuAdapter.add(menuItems[i]);
				}

				menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						contextMenuDialog.dismiss();
						String optionTitle = menuAdapter.getItem(arg2).toString();
						// Load information of this thread for selected
						// option
						ConversationItem2 selectedConversation = conversations.get(contextMenuPosition);
						// Perform the command
						final ArrayList<ConversationItem2> temp = new ArrayList<ConversationItem2>();
						temp.add(selectedConversation);
						// Options are chosen by index, so both string arrays must list their
						// entries as contact, call, delete, restore.
						switch (arg2) {
							case 0:
								// Both branches open the contact detail screen as a new contact.
								// Only the add-to-contact title waits for a result, which
								// onActivityResult handles under REQUEST_CODE_CONTACT_DETAIL.
								if (optionTitle.equals(getString(StringIds2.message_add_to_contact))) {
									Intent intent = new Intent(context, ContactPrivateDetailActivity.class);
									intent.putExtra("extra_phone_number", selectedConversation.number);
									intent.putExtra("extra_name", selectedConversation.name);
									intent.putExtra("extra_is_new_contact", true);
									startActivityForResult(intent, REQUEST_CODE_CONTACT_DETAIL);
								} else {
									Intent intent = new Intent(context, ContactPrivateDetailActivity.class);
									intent.putExtra("extra_phone_number", selectedConversation.number);
									intent.putExtra("extra_name", selectedConversation.name);
									intent.putExtra("extra_is_new_contact", true);
									startActivity(intent);
								}
								break;
							case 1:
								BmsUtils.callNumber(context, selectedConversation.number);
								break;
							case 2:
								// Delete from this menu runs with no confirmation, unlike the
								// delete button, and removes the row at once before the task
								// starts.
								conversations.removeAll(temp);
								adapter.notifyDataSetChanged();
							
								new DeleteTask(context, temp, resultHandler).execute(null,
										null, null);
								break;
							case 3:
								// Restore runs at once on vendor builds, before API 21, or when
								// this app is the default SMS app. Otherwise the user is sent to
								// change the default, and onResume retries the restore.
								if (AppPreferences.getInstance(context).isVendorPhoneBuild(
										Boolean.valueOf(false)) || Build.VERSION.SDK_INT < 21) {
									conversations.removeAll(temp);
									adapter.notifyDataSetChanged();
									new RestoreTask(context, temp, resultHandler).execute(null, null, null);
								} else {
									String defSms = AppRefresher.getDefaultSmsPackage(context);
									if (defSms.equals(context.getPackageName())) {
										conversations.removeAll(temp);
										adapter.notifyDataSetChanged();
										new RestoreTask(context, temp, resultHandler).execute(null, null, null);
									} else {
										final View content = View.inflate(SmsPrivateActivity.this, LayoutIds3.dialog_info_nocancle, null);
										final TextView message = (TextView) content.findViewById(ResourceIds5.dialog_info_no_cancle_message);
										final Button btnOK = (Button) content.findViewById(ResourceIds5.dialog_info_no_cancle_btnok);
										message.setText(getString(StringIds2.set_default_sms));
										final Dialog dialog = new Dialog(SmsPrivateActivity.this);
										dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
										dialog.setContentView(content);
										dialog.show();
										btnOK.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												AppPrefs.getInstance(SmsPrivateActivity.this.context).putString("default_sms",
														AppRefresher.getDefaultSmsPackage(context));
												Intent intent = new Intent(
														"android.provider.Telephony.ACTION_CHANGE_DEFAULT");
												intent.putExtra("package",
														SmsPrivateActivity.this.context.getPackageName());

												// Request code 11 is not handled in
												// onActivityResult. Instead, needsRefresh makes
												// onResume retry the restore for this thread and
												// for rows whose selected flag is set.
												pendingRestore = temp.get(0);
												startActivityForResult(intent,11);
												dialog.dismiss();
												needsRefresh = true;
											}
										});
									}
								}
								break;
							default:
								break;
						}
					}
				});
				return true;
			}
		});

		restoreButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
		restoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (AppPreferences.getInstance(context).isVendorPhoneBuild(
						Boolean.valueOf(false)) || Build.VERSION.SDK_INT < 21) {
					// Collects every selected row. Both branches run the same code; they differ
					// only in whether the default-SMS check must pass first.
					int sCount = conversations.size();
					if (sCount <= 0)
						return;
					final ArrayList<ConversationItem2> newArray = new ArrayList<ConversationItem2>();
					for (int i = 0; i < sCount; ++i) {
						if (conversations.get(i).selected) newArray.add(conversations.get(i));
					}
					if (newArray.size() > 0) {
						conversations.removeAll(newArray);
						adapter.notifyDataSetChanged();
						restoreTask = new RestoreTask(context, newArray, resultHandler);
						restoreTask.execute(null, null, null);
					}
				} else {
					String defSms = AppRefresher.getDefaultSmsPackage(context);
					if (defSms.equals(context.getPackageName())) {
						int sCount = conversations.size();
						if (sCount <= 0)
							return;
						final ArrayList<ConversationItem2> newArray = new ArrayList<ConversationItem2>();
						for (int i = 0; i < sCount; ++i) {
							if (conversations.get(i).selected) newArray.add(conversations.get(i));
						}
						if (newArray.size() > 0) {
							conversations.removeAll(newArray);
							adapter.notifyDataSetChanged();
							restoreTask = new RestoreTask(context, newArray, resultHandler);
							restoreTask.execute(null, null, null);
						}
					} else {
						final View content = View.inflate(SmsPrivateActivity.this, LayoutIds3.dialog_info_nocancle, null);
						final TextView message = (TextView) content.findViewById(ResourceIds5.dialog_info_no_cancle_message);
						final Button btnOK = (Button) content.findViewById(ResourceIds5.dialog_info_no_cancle_btnok);
						message.setText(getString(StringIds2.set_default_sms));
						final Dialog dialog = new Dialog(SmsPrivateActivity.this);
						dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
						dialog.setContentView(content);
						dialog.show();
						// Unlike the long-press path, this leaves pendingRestore unchanged, so
						// onResume relies on the rows' selected flags.
						btnOK.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(
										"android.provider.Telephony.ACTION_CHANGE_DEFAULT");
								intent.putExtra("package",
										SmsPrivateActivity.this.context.getPackageName());
								startActivityForResult(intent,11);
								dialog.dismiss();
								needsRefresh = true;
							}
						});
					}
				}
			}
		});

		deleteButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Delete asks for confirmation first. The selection is read only when OK is
				// pressed, so it reflects the state at that moment.
				final View content = View.inflate(context,
						LayoutIds3.dialog_info, null);
				final TextView title = (TextView) content.findViewById(ResourceIds5.dialog_info_title);
				final TextView message = (TextView) content.findViewById(ResourceIds5.dialog_info_message);
				final Button btnOK = (Button) content
						.findViewById(ResourceIds5.dialog_info_btnok);
				final Button btnCancel = (Button) content
						.findViewById(ResourceIds5.dialog_info_btn_cancle);
				title.setText(getString(StringIds2.app_name));
				message.setText(getString(StringIds2.confirm_delete_private_sms));
				final Dialog dialog = new Dialog(context);
				dialog.getWindow().getDecorView()
						.setBackgroundResource(android.R.color.transparent);
				dialog.setContentView(content);
				dialog.show();
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The dialog closes before the work; with no selected rows nothing else
						// happens.
						dialog.cancel();
						int sCount = conversations.size();
						if (sCount <= 0)
							return;
						final ArrayList<ConversationItem2> newArray = new ArrayList<ConversationItem2>();
						for (int i = 0; i < sCount; ++i) {
							if (conversations.get(i).selected) newArray.add(conversations.get(i));
						}
						if (newArray.size() > 0) {
							conversations.removeAll(newArray);
							adapter.notifyDataSetChanged();
							deleteTask = new DeleteTask(context, newArray, resultHandler);
							deleteTask.execute(null, null, null);
						}
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
			}
		});

		cancelButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the mode the same way as onClickEdit but leaves the button states as
				// they are.
				if (editMode == MODE_ADD) {
					editMode = MODE_EDIT;
					addEditBar.setVisibility(View.GONE);
					restoreBar.setVisibility(View.VISIBLE);
				} else {
					editMode = MODE_ADD;
					addEditBar.setVisibility(View.VISIBLE);
					restoreBar.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();

			}
		});
		intentFilter = new IntentFilter();
		// The largest int priority puts this receiver first among ordered receivers for the
		// action.
		intentFilter.setPriority(2147483647);
		intentFilter.addAction("bkav.bpb.main.update.sms");

		// Each matching broadcast posts a delayed message to reloadHandler instead of reloading at
		// once, so a burst of updates lands after a one-second gap.
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("bkav.bpb.main.update.sms")) {
					reloadHandler.sendMessageDelayed(reloadHandler.obtainMessage(), 1000);
				}

			}
		};
		// The first load starts here, and onResume skips its own reload while this one is still
		// running.
		loadTask = new LoadConversationsTask(this);
		loadTask.execute(null, null, null);
	}

	@Override
	public void onDestroy() {
		// DeleteTask and RestoreTask share progressDialog; dismissing it here keeps a showing
		// dialog from outliving the activity's window.
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Request codes that onActivityResult handles.
	 */
	static final int REQUEST_CODE_CONTACT_DETAIL = 5;
	static final int REQUEST_CODE_ADD_THREAD = 111;

	/**
	 * Set in onStop and cleared in onResume; LoadConversationsTask stops between rows while it is
	 * true.
	 */
	public boolean stopped;
	/**
	 * Read in LoadConversationsTask.onPostExecute, where any value above zero keeps the add
	 * control clickable whatever the stored message count.
	 */
	public int conversationCount;
	/**
	 * Holds the conversation-table cursor of the current load.
	 */
	public Cursor cursor;
	public RestoreTask restoreTask;

	public DeleteTask deleteTask;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On KEYCODE_HOME the home screen is launched and this activity finished, and the key
		// still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startActivity(startMain);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * MODE_ADD or MODE_EDIT; it drives both bars, the row checkboxes and what a row tap does.
	 */
	public int editMode;
	/**
	 * Index into conversations of the long-pressed row, read when a menu option is picked.
	 */
	public int contextMenuPosition;
	public int selectedPosition;
	public Resources resources;
	public Context context;
	public ListView listView;
	public ConversationAdapter adapter;
	public Button restoreButton, deleteButton, cancelButton;
	public ArrayList<ConversationItem2> conversations;
	public Dialog contextMenuDialog;
	public SafeboxDbHelper messageDatabase;
	public Dialog progressDialog;

	public BroadcastReceiver updateReceiver;

	public LinearLayout addEditBar;
	public LinearLayout restoreBar;
	public RelativeLayout descriptionLayout;
	public ContactDatabase contactHelper;
	public LoadConversationsTask loadTask;
	public IntentFilter intentFilter;
	public AppPrefs preferences;
	
	public String defaultSmsPackage;
	public boolean needsRefresh = false;
	/**
	 * Thread picked for restore in the long-press menu before the default-SMS prompt. onResume
	 * matches it by reference, so it matches only while the list still holds that same item
	 * object.
	 */
	private ConversationItem2 pendingRestore;
	/**
	 * Clears the list at once but starts a new load only when a previous task exists and is not
	 * running. A message during a load leaves that running task to refill the list with its
	 * remaining items.
	 */
	public Handler reloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			conversations.clear();

			adapter.notifyDataSetChanged();

			if (loadTask == null
					|| loadTask.getStatus() == AsyncTask.Status.RUNNING)
				return;
			loadTask = new LoadConversationsTask(context);
			loadTask.execute(null, null, null);
		}
	};
	/**
	 * Sets restore and delete back to disabled. It is sent after each loaded item and after each
	 * delete or restore.
	 */
	public final Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			restoreButton.setEnabled(false);
			deleteButton.setEnabled(false);
			restoreButton.setText(getResources().getString(StringIds2.button_restore));
		}
	};

	 @Override
		public void onPause() {
		 // The receiver is registered only between onResume and onPause.
		 unregisterReceiver(updateReceiver);
		super.onPause();
	}  

	@Override
	public void onResume() {
		super.onResume();
		// Cleared so that a load started below is not stopped at its first row.
		stopped = false;
		// Registered before the returns below, as onPause always unregisters it.
		registerReceiver(updateReceiver, intentFilter);
		// This runs after returning from the default-SMS prompt. It repeats the restore only for
		// selected rows or the thread picked from the long-press menu, and only if the role
		// check now passes.
		if(needsRefresh){
			needsRefresh = false;
			// The two branches repeat the restore-button logic and also take the pendingRestore
			// item. If the role check still fails, nothing is restored and needsRefresh stays
			// cleared.
			if (AppPreferences.getInstance(context).isVendorPhoneBuild(Boolean.valueOf(false)) || Build.VERSION.SDK_INT < 21) {
				int sCount = conversations.size();
				if (sCount <= 0)
					return;
				final ArrayList<ConversationItem2> newArray = new ArrayList<ConversationItem2>();
				for (int i = 0; i < sCount; ++i) {
					if (conversations.get(i).selected || conversations.get(i) == pendingRestore) newArray.add(conversations.get(i));
				}
				if (newArray.size() > 0) {
					conversations.removeAll(newArray);
					adapter.notifyDataSetChanged();
					restoreTask = new RestoreTask(context, newArray, resultHandler);
					restoreTask.execute(null,null, null);
				}
			} else {
				String defSms = AppRefresher.getDefaultSmsPackage(context);
				if (defSms.equals(context.getPackageName())) {
					int sCount = conversations.size();
					if (sCount <= 0)
						return;
					final ArrayList<ConversationItem2> newArray = new ArrayList<ConversationItem2>();
					for (int i = 0; i < sCount; ++i) {
						if (conversations.get(i).selected || conversations.get(i) == pendingRestore) newArray.add(conversations.get(i));
					}
					if (newArray.size() > 0) {
						conversations.removeAll(newArray);
						adapter.notifyDataSetChanged();
						restoreTask = new RestoreTask(context, newArray, resultHandler);
						restoreTask.execute(null,null, null);
					}
				} 
			}
		}
		// Each resume reloads from scratch unless a load is running, so changes made in an opened
		// thread show on return.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            conversations.clear();
            adapter.notifyDataSetChanged();
            loadTask = new LoadConversationsTask(this);
            loadTask.execute(null, null, null);
        }
        BmsUtils.finishIfNotActivated(SmsPrivateActivity.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
		// cancel(true) together with stopped ends the load loop at its next row; onCreate always
		// creates loadTask, so it is set here.
		loadTask.cancel(true);
	}

	/**
	 * Total messages over all threads, rebuilt by each load through setMessageCount.
	 */
	public int messageCount;

	/**
	 * The two values of editMode; onBackPressed uses the same numbers as literals.
	 */
	private static final int MODE_ADD = 0;

	private static final int MODE_EDIT = 1;
}
