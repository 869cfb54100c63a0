/*
 * Shows the stored private contacts as a paged, sortable list and lets the user call, message,
 * open, restore or delete them, one at a time or after selecting several. LoadContactsTask reads
 * rows from ContactDatabase on a background thread, publishes each as a ContactItem into the
 * shared contacts list, then sorts and posts a message to messageHandler, which refreshes buttons
 * and layouts. Restore and delete take the chosen items out of contacts before handing them to
 * ContactTaskManager tasks together with messageHandler. The static members appContext,
 * appResources, popupDialog and contactTasks are set while the activity runs and are read by the
 * static dialog helpers, so onCreate must have run first. editMode (0 normal, 1 multi-select)
 * decides which bottom bar shows and how each row is drawn.
 */
package com.braverex.safebox.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import com.braverex.safebox.message.BkavMessageActivity;
import com.braverex.util.ui.ContactsActivity;
import com.braverex.util.ui.DialogWithListview;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppRefresher;
import unnamed.ContactDatabase;
import unnamed.AppPrefs;
import unnamed.SafeboxDbHelper;
import unnamed.ConfirmDialog;
import unnamed.StringUtils;
import unnamed.BmsUtils;
import unnamed.ContactInfo;
import unnamed.ContactTaskManager;
import unnamed.ArrayRes;
import unnamed.BackupManager3;
import unnamed.ContactItem;
import unnamed.DrawableRes4;
import unnamed.ContactAddConfirmListener;
import unnamed.ResourceIds5;
import unnamed.ContactNameComparator;
import unnamed.LayoutIds3;
import unnamed.AddContactsTask;
import unnamed.StringIds2;
import unnamed.MessageCipher;

/**
 * Implements OnScrollListener itself so reaching the end of the list can start another load.
 */
public class ContactPrivateActivity extends Activity implements OnScrollListener {
	/**
	 * Shared through statics so the handler and static helpers can start phone, restore and delete
	 * tasks without an activity reference.
	 */
	public static ContactTaskManager contactTasks;
	public static Dialog popupDialog;
	public static Resources appResources;
	/**
	 * Set to this activity in onCreate; the static dialog helpers build their dialogs on it.
	 */
	public static Context appContext;
	/**
	 * Backed by the same list object as contacts, so changes to contacts show after
	 * notifyDataSetChanged.
	 */
	public ContactAdapter adapter;
	public ArrayList<ContactItem> contacts;
	public ArrayList<String> pendingNumbers;
	public ListView listView;
	public Button restoreButton;
	public Button deleteButton;
	public Button cancelButton;
	public LinearLayout restoreDeleteLayout;
	public LinearLayout addEditHelpLayout;
	public RelativeLayout layoutDes;
	public LoadContactsTask loadTask;
	public ContactDatabase contactDatabase;
	public SafeboxDbHelper messageDb;
	/**
	 * 0 shows the add/edit/help bar and call/SMS icons per row; 1 shows check boxes and the
	 * restore/delete/cancel bar.
	 */
	public int editMode;
	public AppPrefs configurationsPref;
	public boolean loadPaused;
	public int selectedPosition;
	public int batchCount;
	public int dayExpired;
	/**
	 * Raised by doInBackground and lowered in onPostExecute; onScroll checks it so two loads do
	 * not append the same rows.
	 */
	public boolean loadingInProgress = false;
	/**
	 * Row count from the first query; 0 makes the next load run the query again.
	 */
	public int totalCount = 0;
	/**
	 * How many rows have been appended so far; once it reaches totalCount the scroll listener is
	 * removed.
	 */
	public int offset = 0;

	/**
	 * Caches a row's child views once at inflation and is stored in the row's tag, so recycled
	 * rows skip findViewById.
	 */
	public static class ViewHolder {
		public CheckBox checkBox;
		public LinearLayout callSmsLayout;
		public ImageView smsIcon;
		public ImageView callIcon;
		public TextView nameText;
		public TextView numberText;
		public ImageView avatarIcon;

		public ViewHolder() {
		}
	}

	/**
	 * Renders each ContactItem as an avatar, name, number and, depending on editMode, a check box
	 * or call/SMS icons.
	 */
	public class ContactAdapter extends ArrayAdapter<ContactItem> {
		public ArrayList<ContactItem> items;
		public Context context;

		public ContactAdapter(Context context, int textViewResourceId,
				ArrayList<ContactItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Counts the list passed to the constructor, which is the activity's contacts list.
			return items.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// Inflates and caches views only for new rows; a recycled convertView already carries
			// its ViewHolder in the tag.
			if (view == null) {
				view = View.inflate(context, LayoutIds3.row_contact_private, null);

				holder = new ViewHolder();
				holder.avatarIcon = (ImageView) view
						.findViewById(ResourceIds5.iv_row_contact_private_icon);
				holder.nameText = (TextView) view
						.findViewById(ResourceIds5.tv_row_contact_private_name);
				holder.numberText = (TextView) view
						.findViewById(ResourceIds5.tv_row_contact_private_number);
				holder.checkBox = (CheckBox) view
						.findViewById(ResourceIds5.cb_row_contact_private_check_box);
				holder.smsIcon = (ImageView) view
						.findViewById(ResourceIds5.iv_row_contact_private_sms);
				holder.callIcon = (ImageView) view
						.findViewById(ResourceIds5.iv_row_contact_private_call);
				holder.callSmsLayout = (LinearLayout) view
						.findViewById(ResourceIds5.ll_row_contact_private_call_sms);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			ContactItem info = items.get(position);
			if (info != null) {
				// Cycles through seven avatar images by position: position 8 gives 8 % 7 = 1 and
				// person1, position 14 gives 0 and falls to the default person7.
				switch (position % 7) {
				case 1:
					holder.avatarIcon
							.setBackgroundResource(DrawableRes4.person1);
					break;
				case 2:
					holder.avatarIcon
							.setBackgroundResource(DrawableRes4.person2);
					break;
				case 3:
					holder.avatarIcon
							.setBackgroundResource(DrawableRes4.person3);
					break;
				case 4:
					holder.avatarIcon
							.setBackgroundResource(DrawableRes4.person4);
					break;
				case 5:
					holder.avatarIcon
							.setBackgroundResource(DrawableRes4.person5);
					break;
				case 6:
					holder.avatarIcon
							.setBackgroundResource(DrawableRes4.person6);
					break;
				default:
					holder.avatarIcon
							.setBackgroundResource(DrawableRes4.person7);
					break;
				}

				final String name = info.name;
				final String number = info.number;
				// A contact without a stored name shows its number in both text fields.
				if (name == null || name.equals("")) {
					holder.nameText.setText(number);
				} else {
					holder.nameText.setText(name);
				}
				holder.numberText.setText(number);

				if (editMode == 1) {
					holder.checkBox.setChecked(info.selected);
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.callSmsLayout.setVisibility(View.INVISIBLE);
				} else {
					// Drawing a row outside edit mode clears its selection, so leaving edit mode
					// drops earlier choices as rows are redrawn.
					info.selected = false;
					holder.checkBox.setChecked(false);
					holder.checkBox.setVisibility(View.INVISIBLE);
					holder.callSmsLayout.setVisibility(View.VISIBLE);
				}

				// Listeners are set again on every bind so a recycled row calls and texts its
				// current number, not the one it showed before.
				holder.callIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						BmsUtils.callNumber(context, number);
					}
				});

				holder.smsIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, BkavMessageActivity.class);
						// Looks up the message thread for this number and marks it read before
						// opening the conversation screen.
						int threadID = messageDb.getThreadIdByAddress(number);

						intent.putExtra("thread_id", threadID);
						intent.putExtra("number", number);
						intent.putExtra("name", name);
						
						intent.putExtra("open_from_contact", true);

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						messageDb.markThreadRead(threadID);

						context.startActivity(intent);
					}
				});

			}
			return view;
		}

	}

	// arg1 1991 offers to act on the added numbers, 1993 reloads the list;
	// every other message only refreshes the buttons and layouts.
	@SuppressLint("HandlerLeak")
	public final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Builds a non-cancelable info dialog, so only its OK or Cancel button closes it.
			if (msg.arg1 == 1991) {
				View inflater = View.inflate(appContext, LayoutIds3.dialog_info, null);

				TextView title = (TextView) inflater
						.findViewById(ResourceIds5.dialog_info_title);
				TextView text = (TextView) inflater
						.findViewById(ResourceIds5.dialog_info_message);
				Button btn = (Button) inflater
						.findViewById(ResourceIds5.dialog_info_btnok);
				Button btnCancel = (Button) inflater
						.findViewById(ResourceIds5.dialog_info_btn_cancle);

				title.setText(appResources
						.getString(StringIds2.contact_dialog_contact_added));
				text.setText(appResources
						.getString(StringIds2.contact_dialog_contact_added_delete));
				popupDialog = new Dialog(appContext);
				StringUtils.setWindowBackground(popupDialog,
						android.R.color.transparent);

				popupDialog.setContentView(inflater);

				int getWidth = getResources().getDisplayMetrics().widthPixels;
				popupDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
				StringUtils.setWindowLayout(getWidth, 13, 14, popupDialog.getWindow(),
						LayoutParams.WRAP_CONTENT);
				popupDialog.setCancelable(false);
				popupDialog.show();

				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// OK starts a phone delete for pendingNumbers, and only when that list has
						// entries; either way the dialog closes.
						if (pendingNumbers != null && pendingNumbers.size() > 0) {
							contactTasks
									.startPhoneDelete(appContext,
											pendingNumbers, false)
									.execute(null, null, null);
						}

						popupDialog.cancel();
					}
				});

				btnCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupDialog.cancel();
					}
				});
			} else {
				// Both action buttons start disabled because no row is selected after a refresh.
				restoreButton.setEnabled(false);
				deleteButton.setEnabled(false);
				restoreButton.setText(getResources().getString(
						StringIds2.button_restore));

				// An empty list swaps to the description panel and forces edit mode off, since
				// nothing is left to select.
				if (adapter.isEmpty()) {
					layoutDes.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);

					if (editMode == 1) {
						editMode = 0;
						restoreDeleteLayout.setVisibility(View.GONE);
					}

					addEditHelpLayout.setVisibility(View.VISIBLE);
				} else {
					if (editMode == 1) {
						restoreDeleteLayout.setVisibility(View.VISIBLE);
						addEditHelpLayout.setVisibility(View.GONE);
					} else {
						restoreDeleteLayout.setVisibility(View.GONE);
						addEditHelpLayout.setVisibility(View.VISIBLE);
					}

					layoutDes.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}

				adapter.notifyDataSetChanged();
			}

			// Runs after the refresh above: clears the list and counters so a new load starts from
			// the first row.
			if (msg.arg1 == 1993) {
				contacts.clear();
				totalCount = 0;
				offset = 0;

				loadTask = new LoadContactsTask(ContactPrivateActivity.this);
				loadTask.execute(null, null, null);
			}
		}
	};

	/**
	 * Offers two add sources in a list dialog; the chosen index is mapped through the
	 * add_contact_private_type array to "Contact" or "Manual".
	 */
	public void onClickAdd(View view) {
		String fromContacts = getString(StringIds2.contact_get_from_contact);
		String fromManual = getString(StringIds2.contact_get_from_manual);
		ArrayList<String> items = new ArrayList<String>();
		items.add(fromContacts);
		items.add(fromManual);
		ArrayList<Integer> icons = new ArrayList<Integer>();
		icons.add(DrawableRes4.add_contact_danhba);
		icons.add(DrawableRes4.add_contact_newnumber);
		BmsUtils.showIndexedListDialog(this,
				appResources.getString(StringIds2.contact_get_from), items,
				icons, new DialogWithListview.ItemClickCallback() {

					@Override
					public void OnClickListview(int position) {
						String type = getResources().getStringArray(
								ArrayRes.add_contact_private_type)[position];
						// Any value other than the two cases does nothing; request code 101
						// returns picked numbers to onActivityResult, 333 opens the manual entry
						// screen.
						switch (type) {
						case "Contact":
							Intent contactsIntent = new Intent(
									ContactPrivateActivity.this,
									ContactsActivity.class);
							contactsIntent.putExtra("contacts_add", 3);
							startActivityForResult(contactsIntent, 101);
							break;
						case "Manual":
							Intent manualIntent = new Intent(
									ContactPrivateActivity.this,
									ContactPrivateDetailActivity.class);
							startActivityForResult(manualIntent, 333);
							break;
						default:
							break;
						}
					}
				}, false);
	}

	/**
	 * Toggles edit mode; entering it resets both action labels and disables them until a row is
	 * checked.
	 */
	public void onClickEdit(View view) {
		if (editMode == 0) {
			editMode = 1;
			addEditHelpLayout.setVisibility(View.GONE);
			restoreDeleteLayout.setVisibility(View.VISIBLE);
			restoreButton.setText(appResources.getString(StringIds2.button_restore));
			restoreButton.setEnabled(false);
			deleteButton.setText(appResources.getString(StringIds2.button_delete));
			deleteButton.setEnabled(false);
		} else {
			editMode = 0;
			addEditHelpLayout.setVisibility(View.VISIBLE);
			restoreDeleteLayout.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
	}

	public void onClickHelp(View view) {
		BmsUtils.showDialogWithFlag(this, "",
				getString(StringIds2.contact_description_help), true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		setContentView(LayoutIds3.layout_main_notice_listview_not_home);

		TextView tvTitle = (TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title);
		tvTitle.setText(getString(StringIds2.contact_title));

		ImageView imgBg = (ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);
		imgBg.setBackground(getResources().getDrawable(
				DrawableRes4.bg_safe_box_contact_title));

		final ImageButton btnBack = (ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back);
		btnBack.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Loads the AsyncTask class by name; a failure is only printed and setup goes on.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		contactTasks = ContactTaskManager.getInstance(this);
		loadingInProgress = false;
		totalCount = 0;
		offset = 0;

		appResources = getResources();

		contactDatabase = ContactDatabase.getInstance(this);
		messageDb = SafeboxDbHelper.getInstance(this);

		configurationsPref = AppPrefs.getInstance(this);
		// A missing preference reads as 0, which counts as not licensed and later drives the
		// 100-contact limit in onPostExecute.
		dayExpired = configurationsPref.prefs.getInt("DayExpired", 0);

		if (dayExpired <= 0) {
			contactDatabase.countAll();
		}

		restoreDeleteLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel);
		addEditHelpLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help);
		addEditHelpLayout.setVisibility(View.VISIBLE);
		restoreDeleteLayout.setVisibility(View.GONE);

		layoutDes = (RelativeLayout) findViewById(ResourceIds5.layout_description);

		TextView description = (TextView) findViewById(ResourceIds5.description_tv);
		description.setText(Html.fromHtml(getString(StringIds2.contact_description)));
		contacts = new ArrayList<ContactItem>();
		// The adapter wraps the same contacts list the load task fills, so the two must stay the
		// same object.
		adapter = new ContactAdapter(this, LayoutIds3.row_contact_private, contacts);

		restoreButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
		restoreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects every checked item; with none checked nothing is removed and no task
				// starts.
				if (contacts.size() <= 0) {
					return;
				}

				ArrayList<ContactItem> list = new ArrayList<ContactItem>();

				for (ContactItem contact : contacts) {
					if (contact.selected)
						list.add(contact);
				}

				if (list.size() > 0) {
					// Items leave the visible list before the restore task runs, so the list no
					// longer shows them even before a reload.
					contacts.removeAll(list);
					contactTasks.startRestoreTask(ContactPrivateActivity.this,
							list, messageHandler).execute(null, null, null);
				}
			}
		});

		deleteButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deleting asks for confirmation first; the same selection and removal as restore
				// runs only on confirm.
				BmsUtils.showDialogWithTwoButtons(
						ContactPrivateActivity.this,
						getResources().getString(
								StringIds2.confirm_delete_private_contact),
						getResources().getString(StringIds2.box_ok),
						getResources().getString(StringIds2.box_cancel),
						new ConfirmDialog.ConfirmListener() {

							@Override
							public void onConfirm() {
								if (contacts.size() <= 0) {
									return;
								}

								ArrayList<ContactItem> list = new ArrayList<ContactItem>();

								for (ContactItem contact : contacts) {
									if (contact.selected)
										list.add(contact);
								}

								if (list.size() > 0) {
									contacts.removeAll(list);
									contactTasks.startPrivateDelete(
											ContactPrivateActivity.this, list,
											messageHandler).execute(null, null,
											null);
								}
							}

							@Override
							public void onCancel() {
							}
						});
			}
		});

		cancelButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles edit mode like onClickEdit but leaves the action button labels and state
				// as they are.
				if (editMode == 0) {
					editMode = 1;
					addEditHelpLayout.setVisibility(View.GONE);
					restoreDeleteLayout.setVisibility(View.VISIBLE);
				} else {
					editMode = 0;
					addEditHelpLayout.setVisibility(View.VISIBLE);
					restoreDeleteLayout.setVisibility(View.GONE);
				}

				adapter.notifyDataSetChanged();
			}
		});

		listView = (ListView) findViewById(ResourceIds5.lv_layout_main_listview_content);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Any exception from a tap, such as a stale position after the list shrank, is
				// swallowed and the tap is ignored.
				try {
					ContactItem contact = contacts.get(position);

					if (editMode == 1) {
						CheckBox cb = (CheckBox) view
								.findViewById(ResourceIds5.cb_row_contact_private_check_box);
						if (contact.selected) {
							contact.selected = false;
							cb.setChecked(false);
						} else {
							contact.selected = true;
							cb.setChecked(true);
						}

						// Scans the whole list so both action buttons stay enabled while at least
						// one row is checked anywhere.
						boolean selected = false;
						for (int i = 0; i < contacts.size(); i++) {
							ContactItem item = contacts.get(i);

							if (item.selected) {
								selected = true;
								break;
							}
						}

						if (selected) {
							deleteButton.setEnabled(true);
							restoreButton.setEnabled(true);
							restoreButton.setText(getResources().getString(
									StringIds2.button_restore));
						} else {
							deleteButton.setEnabled(false);
							restoreButton.setEnabled(false);
							restoreButton.setText(getResources().getString(
									StringIds2.button_restore));
						}
					} else {
						// Outside edit mode a tap opens the detail screen for the existing contact
						// with its number, name and id.
						Intent intent = new Intent(ContactPrivateActivity.this,
								ContactPrivateDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("extra_phone_number", contact.number);
						intent.putExtra("extra_name", contact.name);
						intent.putExtra("extra_id", contact.id);
						intent.putExtra("extra_is_new_contact", false);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}

				} catch (Exception ex) {
				}
			}
		});

		// A long press opens a menu titled with the contact's name, or its number if the name is
		// null.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						ArrayAdapter<String> adapter;

						adapter = new ArrayAdapter<String>(appContext,
								LayoutIds3.dialog_listview_item,
								getResources().getStringArray(ArrayRes.contact_menu_array));

						View inflater = View.inflate(appContext,
								LayoutIds3.dialog_listview_title, null);

						TextView title = (TextView) inflater.findViewById(ResourceIds5.title);
						ListView listView = (ListView) inflater
								.findViewById(ResourceIds5.dialog_listview_content);

						// The item is captured as final so the menu callbacks act on the contact
						// that was long-pressed.
						final ContactItem contact = contacts.get(position);

						String name = contact.name;
						String number = contact.number;

						listView.setAdapter(adapter);
						if (name != null)
							title.setText(name);
						else
							title.setText(number);
						listView.setDivider(null);

						popupDialog = new Dialog(appContext);
						StringUtils.setWindowBackground(popupDialog,
								android.R.color.transparent);
						popupDialog.setContentView(inflater);
						popupDialog.show();

						selectedPosition = position;
						listView.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View v, int position, long g) {
										String phoneTitle = contact.name;
										String phoneNumber = contact.number;
										ContactItem ci = contact;
										ArrayList<ContactItem> contactItems = new ArrayList<ContactItem>();
										contactItems.add(ci);

										// Menu index 0 calls, 1 opens the message thread, 2 opens
										// the detail screen, 3 restores and 4 deletes this one
										// contact; other indexes do nothing.
										switch (position) {
										case 0:
											BmsUtils.callNumber(appContext, phoneNumber);
											popupDialog.dismiss();
											break;

										case 1:

											SafeboxDbHelper dbHelper = SafeboxDbHelper
													.getInstance(appContext);
											Intent intent = new Intent(
													appContext,
													BkavMessageActivity.class);

											int threadId = dbHelper
													.getThreadIdByAddress(phoneNumber);

											intent.putExtra("thread_id", threadId);
											intent.putExtra("number", phoneNumber);
											
											intent.putExtra("open_from_contact", true);

											// Mark thread as read
											dbHelper.markThreadRead(threadId);

											appContext.startActivity(intent);
											popupDialog.dismiss();
											break;

										case 2:
											Intent intent2 = new Intent(
													ContactPrivateActivity.this,
													ContactPrivateDetailActivity.class);
											intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent2.putExtra("extra_phone_number",
													phoneNumber);
											intent2.putExtra("extra_name", phoneTitle);

											intent2.putExtra("extra_id", contact.id);

											intent2.putExtra("extra_is_new_contact",
													false);
											startActivity(intent2);
											popupDialog.dismiss();

											break;

										case 3:
											if (contactItems.size() > 0) {
												contacts.removeAll(contactItems);
												popupDialog.dismiss();
												contactTasks
														.startRestoreTask(
																ContactPrivateActivity.this,
																contactItems,
																messageHandler)
														.execute(null, null, null);

											}
											break;
										case 4:
											if (contactItems.size() > 0) {
												contacts.removeAll(contactItems);
												popupDialog.dismiss();
												contactTasks
														.startPrivateDelete(
																ContactPrivateActivity.this,
																contactItems,
																messageHandler)
														.execute(null, null, null);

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

		// Created but not started here; onResume sees a task that is not RUNNING and starts a
		// fresh load.
		loadTask = new LoadContactsTask(this);
	}

	@Override
	public void onResume() {
		// Reloads from the start on each resume unless loading is paused or a load is still
		// running.
		if (!loadPaused && loadTask != null
				&& loadTask.getStatus() != Status.RUNNING) {
			contacts.clear();
			totalCount = 0;
			offset = 0;

			loadTask = new LoadContactsTask(this);
			loadTask.execute(null, null, null);
		}

		// Checked on every resume, after any reload has been started.
		BmsUtils.finishIfNotActivated(this);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// In edit mode Back only leaves edit mode; the activity closes on the next Back.
		if (editMode == 1) {
			editMode = 0;
			addEditHelpLayout.setVisibility(View.VISIBLE);
			restoreDeleteLayout.setVisibility(View.GONE);

			adapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row is visible: first 0, visible 10, total 10 gives 0 + 10 = 10.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			if (!loadingInProgress
					&& loadTask != null
					&& loadTask.getStatus() != Status.RUNNING) {
				loadTask = new LoadContactsTask(this);
				loadTask.execute(null, null, null);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	/**
	 * Loads contact rows off the UI thread and feeds them one by one to the list.
	 */
	public class LoadContactsTask extends AsyncTask<Long, ContactItem, Void> {
		public int rowCount;
		public Cursor cursor = null;
		public Resources resources;
		public Context context;
		public String loadingMessage;
		public Dialog progressDialog;

		/**
		 * Builds a non-cancelable "loading" dialog on the given context; onPostExecute dismisses
		 * it if it is showing.
		 */
		public LoadContactsTask(Context contextMain) {
			resources = contextMain.getResources();
			context = contextMain;
			loadingMessage = resources.getString(StringIds2.box_loading);
			View inflater = View.inflate(contextMain,
					LayoutIds3.dialog_progressbar, null);
			TextView title = (TextView) inflater.findViewById(ResourceIds5.tvTitle);
			progressDialog = new Dialog(contextMain);

			title.setText(loadingMessage + " ");
			StringUtils.setWindowBackground(progressDialog,
					android.R.color.transparent);
			progressDialog.setContentView(inflater);
			progressDialog.setCancelable(false);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Void doInBackground(Long... params) {
			int idColIndex;
			int valueColIndex;
			int nameColIndex;
			long rowID;
			String name;
			String value;

			// Set from the background thread; onScroll reads loadingInProgress on the UI thread to
			// avoid starting a second load.
			batchCount = 0;
			loadingInProgress = true;

			try {
				// Queries only when no total is known yet; a task started with totalCount set has
				// no cursor and adds no rows.
				if (totalCount == 0) {
					cursor = getContactDatabase(ContactPrivateActivity.this).queryAll();
					totalCount = cursor.getCount();
				}
			} catch (Exception e) {

			}

			// With 5 stored rows the first run sees 5 > 0 and reads all of them; with an empty
			// table 0 > 0 is false and nothing is read.
			if (totalCount > offset) {
				try {
					if (cursor != null) {
						idColIndex = cursor
								.getColumnIndex(ContactDatabase.columns[0]);
						valueColIndex = cursor
								.getColumnIndex("phone_number");
						nameColIndex = cursor
								.getColumnIndex("display_name");
						rowCount = cursor.getCount();

						if (rowCount > 0) {
							while (cursor.moveToNext()) {
								rowID = cursor.getLong(idColIndex);
								value = cursor.getString(valueColIndex);
								name = cursor.getString(nameColIndex);

								// Stays empty when the name lookup fails
								String label = "";
								try {
									// An empty stored name is replaced by a lookup on the number;
									// if the lookup throws, the label stays empty.
									if (name == null || name.equals("")) {
										name = AppCompatDelegateImpl.j.e(
												ContactPrivateActivity.this, value);
									}
									label = name;
								} catch (Exception e) {
								}

								try {
									// The label goes through MessageCipher.decrypt with a key
									// taken from the context; if that throws, the label keeps its
									// previous value.
									label = MessageCipher.decrypt(
											AppCompatDelegateImpl.j.d(context), label);
								} catch (Exception e) {
									e.printStackTrace();
								}

								ContactItem contact = new ContactItem(rowID, label,
										value, 0, 0);

								// Each row is published on its own so it shows as soon as it is
								// read.
								publishProgress(contact);

							}
						}

						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// After reading 5 rows offset becomes 5 and rowCount is reset for the next run; when
			// nothing was read, offset is unchanged.
			offset += rowCount;
			rowCount = 0;
			return null;
		}

		@Override
		public void onProgressUpdate(ContactItem... values) {
			// Runs on the UI thread, the only place rows are appended to contacts during a load.
			contacts.add(values[0]);
			adapter.notifyDataSetChanged();

			super.onProgressUpdate(values);
		}

		@Override
		public void onPostExecute(Void result) {
			// Sorting happens once, after all rows of this run have been appended.
			Collections.sort(contacts, new ContactNameComparator(this));
			loadingInProgress = false;

			if (adapter.isEmpty()) {
				layoutDes.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

				if (editMode == 1) {
					editMode = 0;
					restoreDeleteLayout.setVisibility(View.GONE);
				}

				addEditHelpLayout.setVisibility(View.VISIBLE);
			} else {
				if (editMode == 1) {
					restoreDeleteLayout.setVisibility(View.VISIBLE);
					addEditHelpLayout.setVisibility(View.GONE);
				} else {
					restoreDeleteLayout.setVisibility(View.GONE);
					addEditHelpLayout.setVisibility(View.VISIBLE);
				}

				layoutDes.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}

			// Example: 5 of 5 rows loaded gives 5 >= 5, so scrolling no longer starts loads; an
			// empty table gives 0 >= 0 with the same result.
			if (offset >= totalCount) {
				listView.setOnScrollListener(null);
			}

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {

					progressDialog.dismiss();
				}
			}

			// An empty message has arg1 0, so the handler only refreshes the buttons and layouts
			// and does not reload.
			messageHandler.sendMessage(messageHandler.obtainMessage());

			// Without a valid licence the add button is locked at 100 contacts
			if (dayExpired <= 0
					&& getContactDatabase(ContactPrivateActivity.this).countAll() >= 100) {
				findViewById(ResourceIds5.ll_add_edit_help_add).setClickable(false);
			} else {
				findViewById(ResourceIds5.ll_add_edit_help_add).setClickable(true);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Gives nested classes the activity's ContactDatabase instance.
	 */
	public static ContactDatabase getContactDatabase(ContactPrivateActivity activity) {
		return activity.contactDatabase;
	}

	/**
	 * Shows a confirm dialog about the given numbers only if at least one of them appears in the
	 * call log or SMS store; otherwise it returns silently.
	 */
	public static void showContactsAddedDialog(Context mContext,
			ArrayList<String> phoneNumbers, int number) {
		boolean match = false;
		if (phoneNumbers != null && phoneNumbers.size() > 0) {
			for (int i = 0; i < phoneNumbers.size(); i++) {
				// Each number is normalized and then tested in two forms, the normalized one and a
				// converted one, so either stored form matches.
				String phone = AppRefresher.normalizePhoneNumber(phoneNumbers.get(i));

				ContentResolver cr = mContext.getContentResolver();
				String[] projection = new String[] { Calls._ID };
				String selection = Calls.NUMBER + " = ? or " + Calls.NUMBER
						+ "=?";

				String phoneSubString = AppCompatDelegateImpl.j.l(phone);

				String[] selectionArgs = new String[] { phoneSubString, phone };
				// Sorts by newest call and limits to one row, because only existence matters.
				String sortOrder = Calls.DATE + " desc limit 1";
				boolean isFound = false;
				Cursor callCursor = cr.query(Calls.CONTENT_URI, projection,
						selection, selectionArgs, sortOrder);
				if (callCursor != null) {
					if (callCursor.moveToFirst()) {
						isFound = true;
					}
					callCursor.close();
				}

				// The SMS store is searched only when the call log has no match, using the raw
				// number and its converted form.
				if (!isFound) {
					String phoneNumber = phoneNumbers.get(i);
					String phoneSubString2 = AppCompatDelegateImpl.j.l(phoneNumber);
					Uri uriSmsURI = Uri.parse("content://sms/");
					selection = "address = ? or address = ? ";
					String[] selectionArgs1 = { phoneSubString2, phoneNumber };
					Cursor smsCursor = mContext
							.getContentResolver()
							.query(uriSmsURI,
									new String[] { "_id" },
									selection, selectionArgs1, null);
					if (smsCursor != null) {
						try {
							if (smsCursor.moveToFirst()) {
								isFound = true;
							}
						} catch (Exception e) {
						}
						smsCursor.close();
					}
				}

				// The first number with any history is enough; the remaining numbers are not
				// checked.
				if (isFound) {
					match = true;
					break;
				}
			}

		}

		if (match) {
			String message;
			String numbers = "";
			// A positive number selects the "added" wording; zero or less selects the "already
			// exists" wording.
			if (number > 0) {
				// A single entry uses it directly; several are joined with ", " and the trailing
				// ", " cut off, so ["111", "222"] becomes "111, 222".
				if (phoneNumbers.size() <= 1) {
					message = String
							.format(appResources
									.getString(StringIds2.contact_dialog_contact_added_descript),
									phoneNumbers.get(0));
				} else {
					for (String item : phoneNumbers)
						numbers = StringUtils.concat(
								StringUtils.nullToEmpty(numbers), item, ", ");
					numbers = numbers.substring(0, numbers.length() - 2);
					message = String
							.format(appResources
									.getString(StringIds2.contact_dialog_contact_added_descript2),
									numbers).toString();
				}
			} else {
				if (phoneNumbers.size() <= 1) {
					message = String
							.format(appResources
									.getString(StringIds2.contact_dialog_contact_added_exist_descript),
									phoneNumbers.get(0));
				} else {
					for (String item : phoneNumbers)
						numbers = StringUtils.concat(
								StringUtils.nullToEmpty(numbers), item, ", ");
					numbers = numbers.substring(0, numbers.length() - 2);
					message = String
							.format(appResources
									.getString(StringIds2.contact_dialog_contact_multi_added_exist_descript),
									numbers).toString();
				}
			}

			// The listener gets the original list of numbers, and the dialog is shown on the
			// static appContext.
			ConfirmDialog.ConfirmListener listener = new ContactAddConfirmListener(phoneNumbers);
			BmsUtils.showDialogWithTwoButtons(appContext, message,
					appContext.getString(StringIds2.box_ok),
					appContext.getString(StringIds2.box_cancel), listener);
		}
		return;
	}

	/**
	 * Offers to add the numbers as private contacts when at least one is not stored yet; if all
	 * are already stored, nothing is shown.
	 */
	public static void promptAddContacts(final Activity activity,
			final int RESULT_CODE,
			final ArrayList<String> contactPhones) {
		if (contactPhones != null && contactPhones.size() > 0) {
			ContactDatabase database = ContactDatabase.getInstance(activity);
			boolean isContainsAll = true;
			// Each number is normalized and converted before the lookup, and the first missing
			// number ends the scan.
			for (String number : contactPhones) {
				number = AppRefresher.normalizePhoneNumber(number);
				number = AppCompatDelegateImpl.j.l(number);

				if (database.findContact(activity, number) == null) {
					isContainsAll = false;
					break;
				}
			}

			if (!isContainsAll) {
				String message = activity
						.getString(StringIds2.message_dialog_add_contact);
				// 2: opened from the call log
				if (RESULT_CODE == 2) {
					message = activity
							.getString(StringIds2.call_log_dialog_add_contact);
				}
				ConfirmDialog.ConfirmListener listener = new ConfirmDialog.ConfirmListener() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onConfirm() {
						// On confirm the original, unconverted numbers go to AddContactsTask.
						new AddContactsTask(activity, contactPhones)
								.execute(null, null, null);
					}
				};
				BmsUtils.showDialogWithTwoButtons(activity, message,
						activity.getString(StringIds2.box_ok),
						activity.getString(StringIds2.box_cancel), listener);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful result with data is handled, and only for request code 101.
		if (resultCode == RESULT_OK && intent != null) {
			// Inner contact add
			if (requestCode == 101) {
				ArrayList<String> contactPhones = intent
						.getStringArrayListExtra("contact_add_phone_number");

				ArrayList<String> contactNames = intent
						.getStringArrayListExtra("contact_add_phone_name");

				// contactNames is read at the same index as contactPhones, so it must hold at
				// least as many entries.
				if (contactPhones != null && contactPhones.size() > 0) {
					int addedCount = 0;

					for (int i = 0; i < contactPhones.size(); i++) {
						String phoneNumber = contactPhones.get(i);
						// Only numbers not already stored are inserted; the same helper call runs
						// for each number, whether new or already stored.
						if (contactDatabase.findContact(appContext, phoneNumber) == null) {
							ContactInfo contact = new ContactInfo(contactNames
									.get(i), phoneNumber, 0, 0);
							contactDatabase.insertContact(appContext,
									contact);

							AppCompatDelegateImpl.j.d(appContext,
									phoneNumber);

							addedCount++;
						} else {
							AppCompatDelegateImpl.j.d(appContext, phoneNumber);
						}

					}

					// Example: 3 picked numbers with 1 already stored give addedCount 2 and the
					// success toast; if all 3 were stored, the "exists" toast shows.
					if (addedCount > 0) {
						Toast.makeText(appContext,
								appContext.getString(StringIds2.contact_add_success),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(appContext,
								appContext.getString(StringIds2.contact_exist),
								Toast.LENGTH_LONG).show();
					}
					// A local backup runs after every handled pick, even when nothing new was
					// inserted.
					new BackupManager3.LocalBackupTask(appContext).execute(null, null, null);
				}
			}
		}
	}
}
