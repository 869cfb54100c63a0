/*
 * Shows one SMS conversation from the safebox database as a chat list and lets the user send,
 * copy, forward, call back and delete messages. onCreate detects dual-SIM support, resolves the
 * number and contact from the intent, wires the list, menus, text counter and send button, then
 * starts paged loading. Messages live in the static messages list drawn by the static adapter:
 * LoadMessagesTask prepends pages, the send listeners append, the delete tasks remove and
 * statusHandler rewrites send status by list index. A receiver registered in onResume and removed
 * in onPause reloads the list when an SMS for this number arrives.
 */
package com.braverex.safebox.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import unnamed.AnimRes;
import unnamed.AppPrefs;
import unnamed.AppRefresher;
import unnamed.ArrayRes;
import unnamed.BackupManager3;
import unnamed.BmsUtils;
import unnamed.ContactDatabase;
import unnamed.ContactInfo;
import unnamed.DeleteState;
import unnamed.DrawableRes4;
import unnamed.DualSimHelper;
import unnamed.LayoutIds3;
import unnamed.ResourceIds5;
import unnamed.SafeboxDbHelper;
import unnamed.SmsHelper;
import unnamed.SmsRecord;
import unnamed.StringIds2;
import unnamed.StringUtils;

/**
 * Silences the NewApi and HandlerLeak lint warnings for the whole class, which holds reloadHandler
 * as an anonymous Handler tied to the activity.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class BkavMessageActivity extends Activity {
	// Compared with sourceType in onResume; onCreate sets sourceType to 1, so the activity stays
	// open unless something else changes that field.
	private static final int MODE_SEND_SMS = 1;
	// Passed as the mode argument to LoadMessagesTask for the first load and for every reload;
	// pull-to-refresh passes 5 instead.
	private static final int LOAD_PAGE_SIZE = 12;

	public Context context;
	public Resources resources;

	public String contactName;
	public String phoneNumber;
	// Starts as the thread_id extra, -1 when absent; any value at or below zero is looked up again
	// by address before a reload.
	public int threadId;
	// 0 in normal use and 1 while messages are being picked; at 1 the adapter shows checkboxes and
	// the menus act on every checked record.
	public int selectMode;
	public int sourceType;

	public EditText inputView;

	public ImageView avatarView;
	public ImageView callButton;
	public GridView gridView;

	public Dialog menuDialog;
	public String[] menuItems;
	public PullToRefreshGridView refreshView;
	public TextView titleView;

	public PendingIntent deliveredIntent;
	public DualSimHelper simHelper;
	public PendingIntent sentIntent;
	public BroadcastReceiver smsReceiver;
	// Static and shared with the send listeners, the delete tasks and statusHandler, which all
	// address rows by index; it is recreated in each onCreate.
	public static ArrayList<SmsRecord> messages;
	public IntentFilter smsFilter;
	// True between onResume and onPause.
	public static boolean visible;
	public static SafeboxDbHelper smsDatabase = null;

	public int smsPartCount = 1;
	public LoadMessagesTask loadTask;

	// totalCount is the thread's row count and loadedCount how many rows are in messages; loading
	// stops once loadedCount reaches totalCount, and a totalCount of 0 makes the next load count
	// again.
	public int totalCount = 0;
	public int loadedCount = 0;
	// The thread id is appended as text, so thread 7 gives a query ending in thread_id=7.
	private static final String SMS_NUM_CHUNK = "SELECT COUNT(_id) FROM sms WHERE thread_id=";
	public BackupManager3.LocalBackupTask threadRefreshTask;
	public ClipboardManager clipboard;
	public boolean openedFromContact = false;

	// Reloads the conversation from the first page. A request is dropped when no load task exists
	// yet or one is still running, so a reload during loading is lost rather than queued.
	public Handler reloadHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			AsyncTask p = BkavMessageActivity.this.loadTask;
				if ((p == null) || (p.getStatus() == AsyncTask.Status.RUNNING)) {
					return;
				}
			
			totalCount = 0;
			loadedCount = 0;
			messages.clear();
			
			// A conversation created after the activity opened only gets a thread id now, so the
			// id is resolved again from the number.
			if (threadId <= 0) {
				Context ctx = context;
				String number = phoneNumber;
				threadId = SafeboxDbHelper.getInstance(ctx)
						.getThreadIdByAddress(number);
			}

			loadTask = new LoadMessagesTask(context, LOAD_PAGE_SIZE, threadId);
			loadTask.execute(null, null, null);
		}
	};
	public static MessageAdapter adapter;

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds3.detail_sms);

		AppRefresher.init(getApplicationContext());
		// Detection starts as single SIM; after the catch block a null helper means both probes
		// failed.
		DualSimHelper midSimHelper = new DualSimHelper();
		midSimHelper.multiSim = false;

		try {
			// Check for multi SIM
			// Marks the reflective lookups below as throwing SimApiException
			if (false) {
				throw (DualSimHelper.SimApiException) null;
			}
			// Slots 0 and 1 are queried through the same named method; two non-null, different
			// device ids count as two SIMs.
			midSimHelper.firstDeviceId = DualSimHelper.getDeviceId(this, "getDeviceIdGemini", 0);
			midSimHelper.secondDeviceId = DualSimHelper.getDeviceId(this, "getDeviceIdGemini", 1);
			if (midSimHelper.firstDeviceId != null && midSimHelper.secondDeviceId != null
					&& !midSimHelper.firstDeviceId.equals(midSimHelper.secondDeviceId)) {
				midSimHelper.geminiSupported = true;
				midSimHelper.multiSim = true;
			}
			
		} catch (DualSimHelper.SimApiException e) {
			try {
				// Always falls through to the SmsManager based lookup below
				throw new RuntimeException("Stub!");
			} catch (Exception e1) {
				try {
					// Reached only when the first probe threw; a non-null manager alone marks the
					// device as multi-SIM.
					midSimHelper.smsManager = DualSimHelper.getSmsManager();
					if (midSimHelper.smsManager != null) {
						midSimHelper.smsManagerSupported = true;
						midSimHelper.multiSim = true;
					}
				} catch (Exception e2) {
					midSimHelper = null;
                }
			}
		}
		
		simHelper = midSimHelper;

		Intent intent = getIntent();
		openedFromContact = intent.getBooleanExtra("open_from_contact", false);
		sourceType = 1;

		// setup action bar for contact name and photo
		avatarView = (ImageView) findViewById(ResourceIds5.action_bar_avatar);
		avatarView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!openedFromContact)
					finish();
				else
					finish(); 
			}
		});

		String contactPhoneNumStr = null;
		threadId = intent.getIntExtra("thread_id", -1);
		phoneNumber = intent.getStringExtra("number");
		// A missing number becomes empty so the later lookups, endsWith checks and title do not
		// get null.
		phoneNumber = (phoneNumber == null) ? "" : phoneNumber;

		// Any exception in this lookup leaves contactPhoneNumStr null, so phoneNumber stays as the
		// intent gave it.
		try {
			String normalizedNumber = AppRefresher.normalizePhoneNumber(phoneNumber);
			ContactInfo contactInfo = ContactDatabase.getInstance(this).findContact(this, normalizedNumber);
			contactPhoneNumStr = contactInfo.number;
		} catch (Exception e) {
			contactPhoneNumStr = null;
		}

		// When a contact matches, its normalized number replaces the one from the intent, so
		// calling, sending and the incoming-message match all use that form.
		if (contactPhoneNumStr != null) {
			contactPhoneNumStr = AppRefresher.normalizePhoneNumber(contactPhoneNumStr);
			phoneNumber = contactPhoneNumStr;
		}

		context = BkavMessageActivity.this;
		// An empty or null result from j.e makes the title show the number instead.
		contactName = AppCompatDelegateImpl.j.e(context, phoneNumber);

		titleView = (TextView) findViewById(ResourceIds5.action_bar_phone_number);

		if (contactName != null && !contactName.equals(""))
			titleView.setText(contactName);
		else
			titleView.setText(phoneNumber);

		callButton = (ImageView) findViewById(ResourceIds5.action_bar_call);
		// Calls the number held at click time, which is the contact's normalized form when one
		// matched.
		callButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BmsUtils.callNumber(context, phoneNumber);
			}
		});

		selectMode = 0;

		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		resources = getResources();
		smsDatabase = SafeboxDbHelper.getInstance(this);
		// Marks this thread read as soon as it opens; the receiver marks it again after every
		// update broadcast.
		smsDatabase.markThreadRead(threadId);
		
		ContactDatabase contactDatabase1 = ContactDatabase.getInstance(context);
		ContactInfo contactInfo = contactDatabase1.findContact(context, phoneNumber);

		// Stop Audio
		if (AppCompatDelegateImpl.j.A != null && AppCompatDelegateImpl.j.A.isPlaying()) {
			AppCompatDelegateImpl.j.A.stop();
		}

		// Update message
		smsFilter = new IntentFilter();
		// The highest possible priority, which puts this receiver first when the action is sent as
		// an ordered broadcast.
		smsFilter.setPriority(Integer.MAX_VALUE);
		smsFilter.addAction("bkav.bpb.main.update.sms");

		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if (action.equals("bkav.bpb.main.update.sms")) {
					StringBuffer fulltext = new StringBuffer();
					String address = "";
					long origTimestamp = -1;
					SmsMessage[] msgs = null;

					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						// Each pdus entry is one raw PDU byte array, and a multi-part SMS arrives
						// as several of them.
						Object[] pdusObjectArray = (Object[]) bundle.get("pdus");
						msgs = new SmsMessage[pdusObjectArray.length];

						for (int i = 0; i < pdusObjectArray.length; i++) {
							SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdusObjectArray[i]);
							msgs[i] = sms;
						}

						// Parts are joined only while they come from the first part's sender,
						// stopping at the first part from another address.
						if (msgs.length > 0) {
							address = msgs[0].getOriginatingAddress();
							int indx = 0;
							while (indx < msgs.length && address.equals(msgs[indx].getOriginatingAddress())) {
								fulltext.append(msgs[indx].getMessageBody());
								indx++;
							}
						}

						String text = fulltext.toString();
						origTimestamp = System.currentTimeMillis();
					}

					// Only the last 8 characters are compared, so different prefix forms match:
					// +15551234567 becomes 51234567, which a stored 5551234567 ends with.
					if (address.length() > 8)
						address = address.substring(address.length() - 8, address.length());

					if (phoneNumber.endsWith(address)) // update conversation
					{
						// The reload goes through reloadHandler, which skips it while a load task
						// is running.
						reloadHandler.sendMessage(reloadHandler.obtainMessage());
					}

					// Runs on every update broadcast, including those for other numbers.
					smsDatabase.markThreadRead(threadId);
				}
			}

		};

		// Reset Message
		messages = new ArrayList<SmsRecord>();
		// Both the list and the adapter are static, so a new activity replaces those of any
		// earlier instance.
		adapter = new MessageAdapter();

		refreshView = (PullToRefreshGridView) findViewById(ResourceIds5.detail_list);
		// Only pulling from the start is enabled; each pull starts a new LoadMessagesTask with
		// mode 5 from the current loadedCount.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadTask = new LoadMessagesTask(context, 5, threadId);
				loadTask.execute(null, null, null);
			}

			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

		});
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadTask = new LoadMessagesTask(context, 5, threadId);
				loadTask.execute(null, null, null);
			}

			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

		});

		gridView = (GridView) this.refreshView.getRefreshableView();
		registerForContextMenu(gridView);
		gridView.setAdapter(adapter);
		// Transcript mode 1 (normal) scrolls to the bottom on new data only when the list is
		// already showing the bottom.
		gridView.setTranscriptMode(1);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				try {
					// Outside select mode a tap does nothing; inside it, the record's selected
					// flag and the row checkbox flip together, and the adapter reads the flag back
					// on redraw.
					SmsRecord message = messages.get(position);
					if (selectMode == 1) {
						CheckedTextView mCheckbox = (CheckedTextView) view
								.findViewById(ResourceIds5.message_chat_checkbox);
						if (message.selected) {
							mCheckbox.setChecked(false);
							message.selected = false;
						} else {
							mCheckbox.setChecked(true);
							message.selected = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0,
					View arg1, int position, long arg3) {
				try {
					final SmsRecord message = messages.get(position);
					// recordKind 0 gets the six-item menu; any other kind gets a two-item menu
					// whose rows mean delete and forward.
					if (message.recordKind == 0) {
						// show menu
						menuItems = resources.getStringArray(ArrayRes.message_detail_context_menu);
						ArrayAdapter menuAdapter = new ArrayAdapter<String>(context, LayoutIds3.dialog_listview_item, menuItems);
						View menuView = View.inflate(context, LayoutIds3.dialog_listview_title, null);
						TextView title = (TextView) menuView.findViewById(ResourceIds5.title);
						ListView menuContent = (ListView) menuView.findViewById(ResourceIds5.dialog_listview_content);
						menuContent.setAdapter(menuAdapter);
						title.setText("Tùy chọn");
						menuDialog = new Dialog(context);
						menuDialog.getWindow().getDecorView()
								.setBackgroundResource(android.R.color.transparent);
						menuDialog.setContentView(menuView);
						menuDialog.show();
						menuContent
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> arg0,
											View arg1, int position,
											long arg3) {
										// position here is the tapped menu row and shadows the
										// long-pressed row's position; the record comes from
										// message captured above.
										switch (position) {
										case 0:
											// call the sender
											BmsUtils.callNumber(context, message.address);
											menuDialog.dismiss();
											break;

										case 1:
											// forward message
											Uri uri = Uri.parse("smsto:");
											Intent smsIntent = new Intent("android.intent.action.SENDTO",
													uri);
											smsIntent.putExtra("sms_body",
													message.body);
											startActivity(smsIntent);
											menuDialog.dismiss();
											break;
										case 2:
											// copy message
											clipboard.setText(message.body);
											Toast.makeText(
													context,
													StringIds2.message_clipboard,
													Toast.LENGTH_SHORT)
													.show();
											menuDialog.dismiss();
											break;
										case 3:
											// In select mode the menu acts on every checked
											// record, not only the long-pressed one, and nothing
											// happens when none are checked.
											if (selectMode == 1) {
												ArrayList<SmsRecord> mSmsRecords = new ArrayList<SmsRecord>();
												for (SmsRecord mSmsRecord : messages) {
													if (mSmsRecord.selected)
														mSmsRecords.add(mSmsRecord);
												}
												if (mSmsRecords.size() > 0) {
													new DeleteSelectedTask(context, mSmsRecords).execute(null, null, null);
													
													threadRefreshTask = new BackupManager3.LocalBackupTask(context);
													threadRefreshTask.execute(null, null, null);
												}
											} else {
												AppPrefs mAppPrefe = AppPrefs.getInstance(context);
												// The add_delete_sms_from_app flag is true only
												// around this single removal and is reset right
												// after it.
												mAppPrefe.putBoolean("add_delete_sms_from_app", true);
												if (message != null) {
													SmsHelper.removeMessage(context,
															message.id);
													messages.remove(message);
													adapter.notifyDataSetChanged();
												}
												mAppPrefe.putBoolean("add_delete_sms_from_app", false);
												threadRefreshTask = new BackupManager3.LocalBackupTask(context);
												threadRefreshTask.execute(null, null, null);

												// Deleting the last message closes the conversation.
												if (adapter.isEmpty()) {
													finish();
												}
											}

											menuDialog.dismiss();
											break;
										case 4:
											// Delete message
											if (selectMode == 1) {
												ArrayList<SmsRecord> mSmsRecords = new ArrayList<SmsRecord>();
												for (SmsRecord mSmsRecord : messages) {
													if (mSmsRecord.selected)
														mSmsRecords.add(mSmsRecord);
												}

												if (mSmsRecords.size() > 0) {
													new DeleteMessagesTask(context, mSmsRecords).execute(null, null, null);
													threadRefreshTask = new BackupManager3.LocalBackupTask(context);
													threadRefreshTask.execute(null, null, null);
												}

											} else {

												AppPrefs mAppPrefe = AppPrefs.getInstance(context);
												mAppPrefe.putBoolean("add_delete_sms_from_app", true);
												if (message != null) {
													messages.remove(message);
													
													SmsHelper.removeMessage(context, message.id);
													adapter.notifyDataSetChanged();
												}
												mAppPrefe.putBoolean("add_delete_sms_from_app", false);
												threadRefreshTask = new BackupManager3.LocalBackupTask(context);
												threadRefreshTask.execute(null, null, null);

												if (adapter.isEmpty()) {
													finish();
												}
											}
											menuDialog.cancel();

											break;
										case 5:
											// Toggles select mode and swaps in the matching menu
											// array; the redraw shows or hides checkboxes, and
											// leaving select mode clears each selected flag as
											// rows are drawn.
											if (selectMode == 0) {
												selectMode = 1;
												menuItems = resources.getStringArray(ArrayRes.message_detail_context_menu2);

											} else {
												selectMode = 0;
												menuItems = resources.getStringArray(ArrayRes.message_detail_context_menu);

											}

											adapter.notifyDataSetChanged();
											menuDialog.dismiss();
											break;
										default:

											break;
										}

									}
								});
					} else {
						// For other kinds, position 0 deletes (in select mode without starting a
						// backup task) and 1 forwards.
						menuItems = resources.getStringArray(ArrayRes.message_detail_context_menu_call);
						ArrayAdapter menuAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, menuItems);
						View menuView = View.inflate(context, LayoutIds3.dialog_listview_title, null);
						TextView title = (TextView) menuView
								.findViewById(ResourceIds5.title);
						ListView menuContent = (ListView) menuView
								.findViewById(ResourceIds5.dialog_listview_content);
						menuContent.setAdapter(menuAdapter);
						title.setText("Tùy chọn");
						menuDialog = new Dialog(context);
						menuDialog.getWindow().getDecorView()
								.setBackgroundResource(android.R.color.transparent);
						menuDialog.setContentView(menuView);
						menuDialog.show();
						menuContent
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										switch (position) {
										case 0:
											if (selectMode == 1) {
												ArrayList<SmsRecord> mSmsRecords = new ArrayList<SmsRecord>();
												for (SmsRecord mSmsRecord : messages) {
													if (mSmsRecord.selected)
														mSmsRecords.add(mSmsRecord);
												}
												if (mSmsRecords.size() > 0) {

													new DeleteMessagesTask(
															context,
															mSmsRecords)
															.execute(
																	null,
																	null,
																	null);
												}

											} else {

												AppPrefs mAppPrefe = AppPrefs
														.getInstance(context);
												mAppPrefe.putBoolean(
														"add_delete_sms_from_app",
														true);

												if (message != null) {
													messages.remove(message);
													SmsHelper.removeMessage(
															context,
															message.id);
													adapter.notifyDataSetChanged();
												}
												mAppPrefe
														.putBoolean("add_delete_sms_from_app",
																false);
												new BackupManager3.LocalBackupTask(
														context).execute(
														null, null, null);
												if (adapter.isEmpty()) {
													finish();
												}
											}
											break;
										case 1:
											// forward message
											Uri uri = Uri.parse("smsto:");
											Intent smsIntent = new Intent("android.intent.action.SENDTO",
													uri);
											smsIntent.putExtra("sms_body",
													message.body);
											startActivity(smsIntent);
											break;
										}
										// Cancelled after either choice, and for any other row.
										menuDialog.cancel();

									}
								});
					}

				} catch (RuntimeException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false leaves the long press unconsumed, so the list's context-menu
				// handling registered above may also run.
				return false;
			}
		});

		final TextView messageCountView = (TextView) findViewById(ResourceIds5.message_num_count);

		// Input SMS
		inputView = (EditText) findViewById(ResourceIds5.sms_input);
		inputView.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable arg0) {
				
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Any char above 128 switches the count to 70-character units; otherwise 160 is
				// used.
				boolean isEnglish = true;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) > 128) {
						isEnglish = false;
						break;
					}
				}

				if (isEnglish) {
					// Shown as remaining/parts: 170 plain characters give 170/160+1 = 2 parts and
					// 160-10 = 150 left, so "150/2"; 70 wider characters give 70/70+1 = 2 parts
					// and 70-0 = 70, so "70/2".
					smsPartCount = s.length() / 160 + 1;
					messageCountView.setText(160 - (s.length() % 160) + "/"
							+ smsPartCount);
				} else {
					smsPartCount = s.length() / 70 + 1;
					messageCountView.setText(70 - (s.length() % 70) + "/" + smsPartCount);
				}
			}

		});

		// Hide input method
		InputMethodManager inputManager = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		// The keyboard starts hidden, and SOFT_INPUT_STATE_HIDDEN keeps it hidden when the window
		// first gets focus.
		inputManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		final InputMethodManager inputMethodManager = inputManager;
		final ContactInfo tmpContact = contactInfo;

		// Send message
		findViewById(ResourceIds5.talk_sms_send).setOnClickListener(new BkavMessageActivity$SendButtonListener(this, tmpContact, inputMethodManager));

		// Load Message

		loadTask = new LoadMessagesTask(this, LOAD_PAGE_SIZE, threadId);
		// The first load runs with totalCount 0, so the task counts the thread's rows before
		// fetching a page.
		loadTask.execute(null, null, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back first leaves select mode and is consumed; only a back press outside select mode
			// reaches super and closes the activity.
			if (selectMode == 1) {
				selectMode = 0;
				menuItems = resources.getStringArray(ArrayRes.message_detail_context_menu);
				adapter.notifyDataSetChanged();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// If the Home key is delivered here, the launcher is started and this activity
			// finished.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes the conversation.
	 * 
	 * @param view The view
	 */
	public void onMessageBack(View view) {
		finish();
	}

	@Override
	public void onPause() {
		// Mark the conversation as hidden
		visible = false;
		// Pairs with registerReceiver in onResume, so update broadcasts are received only while
		// the activity is in front.
		unregisterReceiver(smsReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		if (MODE_SEND_SMS != sourceType) {
			finish();
		}

		// Mark the conversation as visible
		visible = true;

		// Clears this app's notification 1118 whenever the conversation becomes visible.
		new Thread(new Runnable() {
			// The cancel runs on a short-lived thread rather than the UI thread.
			public void run() {
				Context mContext = context.getApplicationContext();
				NotificationManager notManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
				notManager.cancel(1118);
			}
		}).start();

		registerReceiver(smsReceiver, smsFilter);

		// Mirrors reloadHandler, but a null task also skips the reload. At the first resume the
		// task started in onCreate is already running, so that load is not repeated.
		AsyncTask p = loadTask;
		if ((p != null) && (p.getStatus() != AsyncTask.Status.RUNNING)) {
			totalCount = 0;
			loadedCount = 0;
			messages.clear();

			if (threadId <= 0) {
				Context ctx = context;
				String number = phoneNumber;
				threadId = SafeboxDbHelper.getInstance(ctx)
						.getThreadIdByAddress(number);
			}

			loadTask = new LoadMessagesTask(this, LOAD_PAGE_SIZE, threadId);
			loadTask.execute(null, null, null);
		}
		BmsUtils.finishIfNotActivated(this);

		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling with true interrupts the background thread; AsyncTask then calls onCancelled
		// instead of onPostExecute, so the page is not added.
		loadTask.cancel(true);
	}

	// Row view references kept as the view's tag; both chat layouts use the same ids, so one
	// holder type serves both.
	public static class ViewHolder {
		public RelativeLayout dateTimeLayout;
		public TextView dateTimeView;
		public TextView contentView;
		public ImageView sendingIcon;
		public RelativeLayout sendingStatusLayout;
		public TextView timeView;
		public CheckedTextView checkBox;
		public ImageView sendStatusIcon;
	}

	// Reads the static messages list directly; getItem and getItemId both return the position
	// itself.
	public class MessageAdapter extends BaseAdapter {

		public int getCount() {
			return messages.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row on every call, the in layout for type 1 and the out layout
		 * otherwise, then fills it. For records whose recordKind is not 0, convertView is returned
		 * as passed; any exception is printed and convertView returned.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				SmsRecord protoMsg = messages.get(position);
				if (protoMsg == null) {
					return convertView;
				}

				ViewHolder holder;
				
				final int type = protoMsg.type;

				if (protoMsg.recordKind == 0) {
					if (type == 1) {
						convertView = View.inflate(BkavMessageActivity.this,
								LayoutIds3.message_chat_in, null);
						holder = new ViewHolder();
						holder.dateTimeLayout = (RelativeLayout) convertView
								.findViewById(ResourceIds5.message_chat_header_date_time_layout);
						holder.dateTimeView = (TextView) convertView
								.findViewById(ResourceIds5.message_chat_header_date_time);
						holder.contentView = (TextView) convertView
								.findViewById(ResourceIds5.message_chat_content);
						holder.sendingStatusLayout = (RelativeLayout) convertView
								.findViewById(ResourceIds5.message_chat_sending_status);
						holder.sendingIcon = (ImageView) convertView
								.findViewById(ResourceIds5.message_chat_sending_icon_status);
						holder.timeView = (TextView) convertView
								.findViewById(ResourceIds5.message_chat_time);
						holder.checkBox = (CheckedTextView) convertView
								.findViewById(ResourceIds5.message_chat_checkbox);
						holder.sendStatusIcon = (ImageView) convertView
								.findViewById(ResourceIds5.message_chat_send_icon_status);
						convertView.setTag(holder);

					} else {
						convertView = View.inflate(BkavMessageActivity.this,
								LayoutIds3.message_chat_out, null);
						holder = new ViewHolder();
						holder.dateTimeLayout = (RelativeLayout) convertView
								.findViewById(ResourceIds5.message_chat_header_date_time_layout);
						holder.dateTimeView = (TextView) convertView
								.findViewById(ResourceIds5.message_chat_header_date_time);
						holder.contentView = (TextView) convertView
								.findViewById(ResourceIds5.message_chat_content);
						holder.sendingStatusLayout = (RelativeLayout) convertView
								.findViewById(ResourceIds5.message_chat_sending_status);
						holder.sendingIcon = (ImageView) convertView
								.findViewById(ResourceIds5.message_chat_sending_icon_status);
						holder.timeView = (TextView) convertView
								.findViewById(ResourceIds5.message_chat_time);
						holder.checkBox = (CheckedTextView) convertView
								.findViewById(ResourceIds5.message_chat_checkbox);
						holder.sendStatusIcon = (ImageView) convertView
								.findViewById(ResourceIds5.message_chat_send_icon_status);
						convertView.setTag(holder);
					}

					final String messageContentText = protoMsg.body;

					int status = protoMsg.status;

					holder = (ViewHolder) convertView.getTag();

					// Status drives the row: 1 shows the animated sending icon, 2 the failure
					// icon, 3 only the time, and 4 the delivery icon on rows whose type is not 1;
					// other values leave the layout as inflated.
					switch (status) {
					case 1:
						holder.sendingStatusLayout.setVisibility(View.VISIBLE);
						Animation message_sending_anim = AnimationUtils
								.loadAnimation(getApplicationContext(),
										AnimRes.message_sending_icon);
						holder.sendingIcon.startAnimation(message_sending_anim);
						break;
					case 2:
						holder.sendingStatusLayout.setVisibility(View.GONE);
						holder.sendStatusIcon.setVisibility(View.VISIBLE);
						holder.sendStatusIcon
								.setImageResource(DrawableRes4.ic_message_send_fail);
						holder.timeView.setVisibility(View.VISIBLE);
						break;
					case 3:
						holder.sendingStatusLayout.setVisibility(View.GONE);
						holder.timeView.setVisibility(View.VISIBLE);
						break;
					case 4:
						if (type != 1) {
							holder.sendingStatusLayout.setVisibility(View.GONE);
							holder.sendStatusIcon.setVisibility(View.VISIBLE);
							holder.sendStatusIcon
									.setImageResource(DrawableRes4.ic_message_delivery);
						}
						holder.timeView.setVisibility(View.VISIBLE);
						break;

					default:
						break;
					}

					holder.contentView.setText(messageContentText);

					final long messageTimemillis = protoMsg.date;
					// Show Header Date Time

					Date date = new Date(messageTimemillis);
					String messageDate = AppCompatDelegateImpl.j.b(date);
					// A date header shows on the first row and wherever the j.b text for this date
					// differs from the previous row's; consecutive rows with the same j.b text
					// share the header of the first.
					if (position < 1) {
						holder.dateTimeView.setText(messageDate);
						holder.dateTimeView.setVisibility(View.VISIBLE);
						holder.dateTimeLayout.setVisibility(View.VISIBLE);
					} else {
						final SmsRecord prevProtoMsg = messages.get(position - 1);
						if (prevProtoMsg != null) {
							long prevTime = prevProtoMsg.date;
							Date preDate1 = new Date(prevTime);
							if (messageDate.equals(AppCompatDelegateImpl.j.b(preDate1))) {
								holder.dateTimeView.setText("");
								holder.dateTimeView.setVisibility(View.GONE);
								holder.dateTimeLayout.setVisibility(View.GONE);
							} else {
								holder.dateTimeView.setText(messageDate);
								holder.dateTimeView.setVisibility(View.VISIBLE);
								holder.dateTimeLayout.setVisibility(View.VISIBLE);
							}
						}
					}

					// Timestamp
					SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

					// 24-hour clock, for example 14:05.
					final String messageTime = timeFormat.format(date);
					holder.timeView.setText(messageTime);

					// selectMode
					if (selectMode == 1) {
						holder.checkBox.setVisibility(View.VISIBLE);
						holder.checkBox.setChecked(protoMsg.selected);
						holder.sendStatusIcon.setVisibility(View.INVISIBLE);
						holder.sendingStatusLayout.setVisibility(View.GONE);
					} else {
						// Outside select mode each drawn record's selected flag is reset, so
						// selections do not survive leaving select mode once rows redraw.
						holder.checkBox.setVisibility(View.GONE);
						holder.sendStatusIcon.setVisibility(View.VISIBLE);
						protoMsg.selected = false;
					}
				}

			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	// Removes the given records from the database in the background and from messages when done, behind a
	// dialog that cannot be cancelled. add_delete_sms_from_app and DeleteState.active are set
	// while it runs and cleared when it ends. Only rows with recordKind 0 are removed from the
	// database. Create it on the UI thread, because the constructor inflates views and builds the
	// dialog.
	public class DeleteSelectedTask extends AsyncTask implements DialogInterface.OnCancelListener {
		public Context context;
		public ArrayList<SmsRecord> items;
		public Dialog progressDialog;
		public ProgressBar progressBar;
		public TextView percentView;
		public TextView countView;
		public TextView totalView;

		/**
		 * The list size, used as the bar maximum and as the base for the percentage.
		 */
		public int total;

		public DeleteSelectedTask(Context context, ArrayList<SmsRecord> smsRecords) {
			this.context = context;
			resources = context.getResources();
			items = smsRecords;

			AppPrefs mAppPrefe = AppPrefs.getInstance(context);
			mAppPrefe.putBoolean("add_delete_sms_from_app", true);

			View mView = View.inflate(context, LayoutIds3.dialog_progress_horizen, null);
			percentView = (TextView) mView.findViewById(ResourceIds5.progress_horizen_percent);
			countView = (TextView) mView.findViewById(ResourceIds5.progress_horizen_percent_number);
			progressBar = (ProgressBar) mView.findViewById(ResourceIds5.progress_horizen_progressbar);
			totalView = (TextView) mView.findViewById(ResourceIds5.progress_horizen_percent_total);
			totalView.setText(StringUtils.newBuilder("/").append(Integer.toString(smsRecords.size())).toString());

			int dialogWidth = getResources().getDisplayMetrics().widthPixels;
			total = smsRecords.size();
			progressBar.setMax(smsRecords.size());

			progressDialog = new Dialog(context);
			StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
			progressDialog.setContentView(mView);
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			StringUtils.setWindowLayout(dialogWidth, 13, 14, progressDialog.getWindow(), -2);

			progressDialog.setCancelable(false);
			DeleteState.active = true;
		}

		@Override
		public Object doInBackground(Object[] params) {
			try {
				int progress = 0;

				// Progress counts every record, including ones skipped for their recordKind, so
				// the bar reaches total when the loop completes.
				for (SmsRecord item : items) {
					if (item.recordKind == 0) {
						SmsHelper.removeMessage(context, item.id);
					}
					publishProgress(++progress);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DeleteState.active = false;
			}

			return null;
		}

		public void onCancel(DialogInterface dialog) {
			cancel(true);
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
			DeleteState.active = false;
			// removeAll matches by equals and drops each listed record from messages.
			messages.removeAll(items);
			adapter.notifyDataSetChanged();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			AppPrefs mAppPrefe = AppPrefs.getInstance(context);
			mAppPrefe.putBoolean("add_delete_sms_from_app", false);
			new BackupManager3.LocalBackupTask(context).execute(null, null, null);

			if (adapter.isEmpty()) {
				finish();
			}

			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			if (progressDialog != null) {
				progressDialog.show();

			}
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Object[] values) {
			progressBar.setProgress((Integer) values[0]);
			// Passes progress times 100 together with total; the third of 12 records passes 300
			// and 12.
			StringUtils.setPercentText((Integer) values[0] * 100, total, StringUtils.newBuilder(""), "%", percentView);
			countView.setText(Integer.toString((Integer) values[0]));

			super.onProgressUpdate(values);
		}
	}

	// Loads one page of a thread's messages in the background and prepends it to messages. When
	// totalCount is 0 it first counts the thread's rows; then it fetches from offset loadedCount
	// while loadedCount is below that count, and otherwise returns null and only redraws.
	public class LoadMessagesTask extends AsyncTask implements DialogInterface.OnCancelListener {
		public Context context;

		public int threadId;
		public int mode;

		public LoadMessagesTask(Context context, int mode, int threadId) {
			this.context = context;
			// Writes the activity's resources field; the task keeps none of its own.
			resources = context.getResources();
			this.threadId = threadId;
			this.mode = mode;
		}

		public Object doInBackground(Object[] params) {
			// A failed count leaves totalCount at 0, so no page loads and the next task counts
			// again.
			if (totalCount == 0) {
				try {

					Context context = this.context;
					int threadId = this.threadId;
					int totalNumber = 0;
					String sql = SMS_NUM_CHUNK + String.valueOf(threadId);
					try {
						Cursor cursor = SafeboxDbHelper.getInstance(context).rawQuery(sql);
						cursor.moveToFirst();
						totalNumber = cursor.getInt(0);
					} catch (Exception e) {
						// the count stays zero
					}
					// Writes the activity's totalCount from the background thread.
					setTotalCount(BkavMessageActivity.this, totalNumber);

				} catch (Exception e) {
					
				}
			}

			if (totalCount > loadedCount) {
				try {
					// Checked once before the page query; a cancel after this still lets the query
					// finish, but onPostExecute is then skipped.
					if (isCancelled())
						return null;

					ArrayList<SmsRecord> newMessages = getSmsDatabase()
							.getSmsPage(context, threadId, mode, loadedCount);

					return newMessages;
				} catch (Exception e) {
					
				}
			}

			return null;
		}

		public void onCancel(DialogInterface dialog) {
			cancel(true);
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}

		@Override
		public void onPostExecute(Object result) {
			// Reverse, append, reverse puts the new page in front in reversed order: [m1, m2] with
			// page [n1, n2] becomes [n2, n1, m1, m2].
			if (result instanceof ArrayList) {
				ArrayList<SmsRecord> newMessages = (ArrayList<SmsRecord>) result;
				Collections.reverse(messages);
				messages.addAll(newMessages);
				Collections.reverse(messages);

				// Counts only the rows actually returned, so an empty page leaves loadedCount
				// unchanged.
				setLoadedCount(BkavMessageActivity.this, loadedCount + newMessages.size());
			}
			adapter.notifyDataSetChanged();

			// Once everything is loaded, any scroll listener on the grid is removed.
			if (loadedCount >= totalCount) {
				gridView.setOnScrollListener(null);
			}

			// Stops the pull-to-refresh indicator whether or not a page came back.
			refreshView.onRefreshComplete();

			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Object[] values) {
			super.onProgressUpdate((Void[]) values);
		}
	}

	// Deletes every given record through SmsHelper.removeMessage, whatever its recordKind. The
	// dialog is titled with box_loading, and DeleteState is not touched. Create it on the UI
	// thread, because the constructor inflates views.
	public class DeleteMessagesTask extends AsyncTask implements DialogInterface.OnCancelListener {

		public Context context;
		public Resources resources;
		public ArrayList<SmsRecord> items;
		public Dialog progressDialog;
		public ProgressBar progressBar;
		public TextView percentView;
		public TextView countView;
		public TextView totalView;
		public TextView titleView;
		public String content;

		public int total;

		public DeleteMessagesTask(Context context, ArrayList<SmsRecord> smsRecords) {
			this.context = context;
			resources = context.getResources();
			items = smsRecords;

			AppPrefs mAppPrefe = AppPrefs.getInstance(context);
			mAppPrefe.putBoolean("add_delete_sms_from_app", true);

			content = resources.getString(StringIds2.box_loading);

			View mView = View.inflate(context, LayoutIds3.dialog_progress_horizen, null);
			percentView = (TextView) mView.findViewById(ResourceIds5.progress_horizen_percent);
			countView = (TextView) mView.findViewById(ResourceIds5.progress_horizen_percent_number);
			progressBar = (ProgressBar) mView.findViewById(ResourceIds5.progress_horizen_progressbar);
			totalView = (TextView) mView.findViewById(ResourceIds5.progress_horizen_percent_total);
			totalView.setText(StringUtils.newBuilder("/").append(Integer.toString(smsRecords.size())).toString());
			titleView = (TextView) mView.findViewById(ResourceIds5.progress_horizen_title);
			titleView.setText(content);

			int dialogWidth = getResources().getDisplayMetrics().widthPixels;
			total = smsRecords.size();
			progressBar.setMax(total);

			progressDialog = new Dialog(context);
			StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
			progressDialog.setContentView(mView);
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			StringUtils.setWindowLayout(dialogWidth, 13, 14, progressDialog.getWindow(), -2);
		}

		@Override
		public Object doInBackground(Object[] arg0) {
			int progress = 0;
			for (SmsRecord item : items) {
				SmsHelper.removeMessage(context, item.id);

				publishProgress(++progress);
			}
			return null;
		}

		public void onCancel(DialogInterface dialog) {
			cancel(true);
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
			// Runs only when the task was not cancelled; the list, the add_delete_sms_from_app
			// flag and the backup are updated only here.
			messages.removeAll(items);
			adapter.notifyDataSetChanged();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			AppPrefs mAppPrefe = AppPrefs.getInstance(context);
			mAppPrefe.putBoolean("add_delete_sms_from_app", false);
			new BackupManager3.LocalBackupTask(context).execute(null, null, null);

			if (adapter.isEmpty()) {
				finish();
			}

			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			if (progressDialog != null) {
				progressDialog.show();

			}
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Object[] values) {
			progressBar.setProgress((Integer) values[0]);
			StringUtils.setPercentText((Integer) values[0] * 100, total, StringUtils.newBuilder(""), "%", percentView);
			countView.setText(Integer.toString((Integer) values[0]));

			super.onProgressUpdate(values);
		}
	}

	// Null until the first onCreate sets it.
	public static SafeboxDbHelper getSmsDatabase() {
		return smsDatabase;
	}

	// Static setters called from the inner tasks; each returns the value it stored.
	public static int setTotalCount(BkavMessageActivity intent, int total) {
		intent.totalCount = total;

		return total;
	}

	public static int setLoadedCount(BkavMessageActivity intent, int loaded) {
		intent.loadedCount = loaded;

		return loaded;
	}

	// Updates the send status of a message shown in the list
	public static Handler statusHandler;

	static {
		// Static, so it outlives each activity instance and works on the static messages and
		// adapter. A message carries the new status in arg1 and the list index under the
		// session_id key, as put into the sent and delivered intents when sending.
		statusHandler = new Handler() {
			public void handleMessage(android.os.Message message) {
				try {
					int resultCode = message.arg1;
					Bundle data = message.getData();

					if (data == null)
						return;

					data.getLong("row_id");
					int pos = data.getInt("session_id");

					// An index past the end of the list throws, and the catch below swallows it,
					// so the list is left unchanged.
					if (messages != null && pos > -1) {
						(messages.get(pos)).status = resultCode;
					}

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception mException) {
					
				}
			}
		};
	}

}
