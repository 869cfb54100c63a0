package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;


import java.util.ArrayList;

public class ContactTaskManager {

	public static ContactTaskManager instance;
	public static SafeboxDbHelper callLogStore;
	public static ContactDatabase dataStore;
	public static boolean importing = false;


    public ContactRestoreTask restoreTask;
    public PrivateContactDeleteTask privateDeleteTask;
    public PhoneDeleteTask phoneDeleteTask;
    public CallLogImportTask callLogImportTask;

	public static SafeboxDbHelper getCallLogStore() {
		return callLogStore;
	}
	
	public static ContactTaskManager getInstance(Context context) {
		if(dataStore == null) {
			dataStore = ContactDatabase.getInstance(context);
		}
		
		if(callLogStore == null) {
			callLogStore = SafeboxDbHelper.getInstance(context);
		}
		
		if(instance == null) {
			instance = new ContactTaskManager();
		}

		return instance;
	}

	

	public final ContactRestoreTask startRestoreTask(Activity mActivity, ArrayList<ContactItem> results, final Handler handler) {
		restoreTask = new ContactRestoreTask(mActivity, results, handler);
		return restoreTask;
	}
	
	public final PrivateContactDeleteTask startPrivateDelete(Activity mActivity, ArrayList<ContactItem> results, final Handler handler) {
		privateDeleteTask = new PrivateContactDeleteTask(mActivity, results, handler);
		return privateDeleteTask;
	}
	
	public final PhoneDeleteTask startPhoneDelete(Context context, ArrayList<String> numbers, boolean restoreSystem) {
		phoneDeleteTask = new PhoneDeleteTask(context, numbers, restoreSystem);
		return phoneDeleteTask;
	}
	
	public final CallLogImportTask startCallLogImport(Context context, ArrayList<String> addressList, Handler handler) {
		callLogImportTask = new CallLogImportTask(context, addressList, handler);
		return callLogImportTask;
	}
	

	public static final class ContactRestoreTask extends AsyncTask<Void, Integer, Void> {
		public TextView 	percentText;
		public TextView 	percentNumberText;
		public TextView 	totalText;
		public ProgressBar 	progressBar;
		public TextView 	titleText;
		public Dialog 		dialog;

		public Resources 	resources;
		public String 		loadingText;

		public ArrayList<ContactItem> contacts;

		public Context 	context;
		public Handler 	handler;

		public int totalCount;
		public int processed; // current processing contact

		public ContactRestoreTask(Context context, ArrayList<ContactItem> results, Handler handler) {
			resources 	 = context.getResources();
			loadingText  =  resources.getString(Strings.box_loading);

			this.context 	= context;
			this.handler 	= handler;
			this.processed 	= 0;

			this.contacts 	= results;

			View view = View.inflate(context, Layouts.dialog_progress_horizen, null);
			percentText 		= ((TextView) view.findViewById(ViewIds.progress_horizen_percent));
			percentNumberText 	= ((TextView) view.findViewById(ViewIds.progress_horizen_percent_number));
			progressBar 		= ((ProgressBar) view.findViewById(ViewIds.progress_horizen_progressbar));
			totalText 			= ((TextView) view.findViewById(ViewIds.progress_horizen_percent_total));
			totalText.setText(StringUtils.newBuilder("/").append(Integer.toString(results.size())).toString());

			titleText 	= (TextView) view.findViewById(ViewIds.progress_horizen_title);
			titleText.setText(loadingText);

			int width = context.getResources().getDisplayMetrics().widthPixels;

			totalCount = results.size();
			progressBar.setMax(totalCount);

			dialog = new Dialog(context);
			StringUtils.setWindowBackground(dialog, android.R.color.transparent);
			dialog.setContentView(view);
			dialog.setCancelable(false);
			dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			StringUtils.setWindowLayout(width, 13, 14, dialog.getWindow(), WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.setCancelable(false);
		}

		@Override
		public Void doInBackground(Void... params) {
			if (!this.isCancelled()) {
				for (int i = 0, n = contacts.size(); i < n; i++) {
					try {
						// Get contact from safebox
						ContactItem contact = contacts.get(i);
						String name 	= contact.name;
						String number 	= contact.number;

						// Search for the id of contact by contact name
						Cursor contactCursor = context.getContentResolver()
								.query(ContactsContract.Contacts.CONTENT_URI,
										new String[]{ContactsContract.Contacts._ID},
										ContactsContract.Contacts.DISPLAY_NAME + " =?",
										new String[]{name},
										null);
						long matchedId = 0;
						if (contactCursor != null) {
							while (contactCursor.moveToNext()) {
								long id = contactCursor.getLong(0);
								if (id > 0L) {
									matchedId = id;
									break;
								}
							}
							contactCursor.close();
						}

						// Search for raw_contact_id of the matched id
						Cursor rawCur = context.getContentResolver()
								.query(ContactsContract.RawContacts.CONTENT_URI,
										new String[]{ContactsContract.RawContacts._ID},
										ContactsContract.RawContacts.CONTACT_ID + " =?",
										new String[]{String.valueOf(matchedId)},
										null);
						long rawId = 0;
						if (rawCur != null && rawCur.moveToFirst()) {
							rawId = rawCur.getLong(0);
						}
						if (rawCur != null) {
							rawCur.close();
						}

						if (dataStore.deleteByNumber(context, number) > 0) { // matched contact in Safebox
							dataStore.deleteByNumber(context, number);

							if (rawId > 0) { // matched contact found in System
								AppCompatDelegateImpl.j.a(context, rawId, number);
							} else {
								AppCompatDelegateImpl.j.a(context, name, number);
							}
						}

						this.processed++;
						this.publishProgress(processed);
					} catch (Exception e) {
					}
				}
			}

			return null;
		}

		@Override
		public void onPreExecute() {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}

			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Integer[] values) {
			progressBar.setProgress(values[0]);

			StringBuilder builder = StringUtils.newBuilder("");
			StringUtils.setPercentText(this.processed * 100, this.totalCount, builder, "%", percentText);
			percentNumberText.setText(Integer.toString(this.processed));

			super.onProgressUpdate(values);
		}

		@Override
		public void onCancelled() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			super.onCancelled();
		}

		@Override
		public void onPostExecute(Void result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			Toast.makeText(context, this.processed + " " + context.getResources().getString(Strings.contact_restored), Toast.LENGTH_SHORT).show();
			Message message = this.handler.obtainMessage();
			message.arg1 = 1993;
			this.handler.sendMessage(message);

			this.handler.sendMessage(this.handler.obtainMessage());

			//run backup data
			new BackupManager3.LocalBackupTask(context).execute(null, null, null);

			super.onPostExecute(result);
		}
	}

	public static final class PrivateContactDeleteTask extends AsyncTask<Void, Integer, Void> {
		public ProgressBar progressBar;
		public TextView 	percentText;
		public TextView 	percentNumberText;
		public TextView 	totalText;
		public TextView 	titleText;
		public String 		loadingText;
		public Resources 	resources;
		public Dialog 		dialog;

		public Context 	context;
		public Handler 	handler;
		public ArrayList<ContactItem> contacts;

		public int totalCount;
		public int processed;
		
		public PrivateContactDeleteTask(Context context, ArrayList<ContactItem> results, final Handler handler) {
			resources 	= context.getResources();
			loadingText = resources.getString(Strings.box_loading);

			this.context 	= context;
			this.handler 	= handler;
			this.processed 	= 0;
			this.contacts 	= results;

			View view = View.inflate(context, Layouts.dialog_progress_horizen, null);
			percentText 		= ((TextView) view.findViewById(ViewIds.progress_horizen_percent));
			percentNumberText 	= ((TextView) view.findViewById(ViewIds.progress_horizen_percent_number));
			progressBar = ((ProgressBar) view.findViewById(ViewIds.progress_horizen_progressbar));
			totalText 	= ((TextView) view.findViewById(ViewIds.progress_horizen_percent_total));
			totalText.setText(StringUtils.newBuilder("/").append(Integer.toString(results.size())).toString());
			
			titleText 	= (TextView) view.findViewById(ViewIds.progress_horizen_title);
			titleText.setText(loadingText);
			
			int width = context.getResources().getDisplayMetrics().widthPixels;

			totalCount = results.size();
			progressBar.setMax(totalCount);

			dialog = new Dialog(context);
			StringUtils.setWindowBackground(dialog, android.R.color.transparent);
			dialog.setContentView(view);
			dialog.setCancelable(false);
			dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			StringUtils.setWindowLayout(width, 13, 14, dialog.getWindow(), WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.setCancelable(false);
		}

		@Override
		public Void doInBackground(Void... params) {
			if (!this.isCancelled()) {
				for(int i = 0, n = contacts.size(); i < n; i++){
					try {
						ContactItem contact = contacts.get(i);
						if (dataStore.deleteByNumber(context, contact.number) > -1) {
							dataStore.deleteByNumber(context, contact.number);
						}

						this.processed++;
						this.publishProgress(processed);
					} catch (Exception e) {
					}

				}
			}

			return null;
		}

		@Override
		public void onPreExecute() {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}

			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Integer[] values) {
			progressBar.setProgress(values[0]);

			StringBuilder builder = StringUtils.newBuilder("");
			StringUtils.setPercentText(this.processed * 100, this.totalCount, builder, "%", percentText);
			percentNumberText.setText(Integer.toString(this.processed));

			super.onProgressUpdate(values);
		}

		@Override
		public void onCancelled() {
			if(dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			super.onCancelled();
		}

		@Override
		public void onPostExecute(Void result) {
			if(dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			Message message = this.handler.obtainMessage();
			message.arg1 = 1993;
			this.handler.sendMessage(message);

			// Update UI after finishing
			this.handler.sendMessage(this.handler.obtainMessage());

			// Display message for user
			Toast.makeText(context,
					processed + " " + context.getResources().getString(Strings.contact_private_deleted),
					Toast.LENGTH_SHORT)
					.show();

			//run backup data
			new BackupManager3.LocalBackupTask(context).execute(null, null, null);

			super.onPostExecute(result);
		}
	}


	public static final class PhoneDeleteTask extends AsyncTask<Void, Integer, Void> {
		public Context context;
		public int deleted;
		public ArrayList<String> addressList;
		
		public PhoneDeleteTask(Context context, ArrayList<String> addressList, boolean onlyCallLogs) {
			this.addressList 	= addressList;
			this.context 		= context;
			this.deleted 		= 0;
		}

		@Override
		public Void doInBackground(Void... params) {
			if (!this.isCancelled()) {
                for (String address : addressList) {
                    try {
                        AppCompatDelegateImpl.j.d(context, address);
                        deleted++;
                        this.publishProgress(deleted);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			new BackupManager3.LocalBackupTask(context).execute(null, null, null);
			super.onPostExecute(result);
		}
	}
	
	public final class CallLogImportTask extends AsyncTask<Void, Integer, Void> {
		public String title;		
		public Context context;
		public int importedCalls;
		public int importedMessages;
		public ArrayList<String> addresses;
		public ArrayList<String> addressList;
		public ProgressDialog progressDialog;
		public Resources resources;
		public String loadingText;
		public Handler handler;
		
		public CallLogImportTask(Context context, ArrayList<String> addresses, Handler handler) {
			this.resources = context.getResources();
			this.title = resources.getString(Strings.contact_import_calllog_sms);
			this.loadingText = resources.getString(Strings.box_loading);
			this.handler = handler;
			this.context = context;
			this.importedCalls 		= 0;
			this.importedMessages 	= 0;
			this.addresses 			= addresses;
					
			AppPrefs prefs = AppPrefs.getInstance(context);
			prefs.putBoolean("add_delete_call_log_from_app", true);
			prefs.putBoolean("add_delete_sms_from_app", true);
			
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(title);
			progressDialog.setMessage(loadingText);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgressDrawable(context.getResources().getDrawable(Drawables.progress_dialog_style));
			progressDialog.setCancelable(true);
		}

		@Override
		public Void doInBackground(Void... params) {
			if (!this.isCancelled()) {
				this.addressList = addresses;
				for (int i = 0; i < addressList.size(); i++) {
					if (AppCompatDelegateImpl.j.f(context, addressList.get(i)) > 0) {
						importedCalls++;
					}
					
					// process import sms from system/safebox
					int threadId = SmsHelper.getThreadIdForAddress(context, addressList.get(i));
					int threadIdFromCallLog = ContactTaskManager.getCallLogStore().getThreadIdByAddress(addressList.get(i));
					if (threadIdFromCallLog > 0) {// phone existed in call log
						if (SmsHelper.moveThreadMessages(context, threadId, threadIdFromCallLog) > 0) {
							importedMessages++;
							SmsHelper.deleteThreadMessages(context, threadId);
						}
					} else {// add new
						Cursor conversationCursorById = SmsHelper.queryConversationCursor(context, threadId);
						if (conversationCursorById.moveToFirst()) {
							int newThreadId = (int) ContactTaskManager.getCallLogStore().insertConversation(
									context,
									conversationCursorById.getString(conversationCursorById.getColumnIndex("snippet")),
									conversationCursorById.getInt(conversationCursorById.getColumnIndex("msg_count")));
							
							if (SmsHelper.moveThreadMessages(context, threadId, newThreadId) > 0) {
								importedMessages++;
								SmsHelper.deleteThreadMessages(context, threadId);
							}
						}
					}
				}
			}
			return null;
		}

		@Override
		public void onPreExecute() {
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			
			importing = true;
			
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Integer[] values) {
			super.onProgressUpdate(values);
		}

		@Override
		public void onCancelled() {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			super.onCancelled();
		}

		@Override
		public void onPostExecute(Void result) {
			
			Toast.makeText(
					context, 
					importedCalls + " " + context.getResources().getString(Strings.call_log_calllog) + ", " +
					importedMessages + " " + context.getResources().getString(Strings.message_conversation)  + " " +
					context.getResources().getString(Strings.imported),
					1).show();
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
        	//update ui
        	if(handler != null){
                Message message = handler.obtainMessage();
                message.arg1 = 1995;
                handler.sendMessage(message);
            }

        	//backup data on import
			new BackupManager3.LocalBackupTask(context).execute(null, null, null);
			
			importing = false;
			
			super.onPostExecute(result);
		}
	}

}
