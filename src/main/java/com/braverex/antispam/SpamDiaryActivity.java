/*
 * Shows the log of blocked messages and calls as a list that pages in 20 records at a time,
 * reading backwards from the end of the database, and lets the user restore or delete each record.
 * onCreate loads the first page synchronously. Later pages come from LoadEntriesTask, which the
 * scroll listener starts through startLoad; they share the offset, loading and endReached fields.
 * A row click stores the row in selectedEntry, which the restore and delete methods then read.
 * Restoring a message may first route through the default-SMS switch and onActivityResult, and
 * each change starts a background thread for syncing, file export or backup.
 */
package com.braverex.antispam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.BackupFiles;
import unnamed.BlockListSync;
import unnamed.BmsUtils;
import unnamed.ClearLogsListener;
import unnamed.ConfigFileManager;
import unnamed.ConfirmDialog;
import unnamed.ContactFilter;
import unnamed.DatabaseAdapter;
import unnamed.DialogListeners;
import unnamed.DrawableRes;
import unnamed.EntryAdapter;
import unnamed.FileSyncUtils;
import unnamed.IdRes;
import unnamed.NumberUtils;
import unnamed.ResourceIds2;
import unnamed.SmsDefaults;
import unnamed.SpamDatabase;
import unnamed.SpamEntry;
import unnamed.StringRes;
import unnamed.StringUtils;

public class SpamDiaryActivity extends Activity {
    /**
     * Preference singleton read for the vendor-build and log flags; it is assigned in onCreate, so
     * the restore, delete and notification paths depend on onCreate having run first.
     */
    public AppPreferences config;
    /**
     * Set when a background load returns nothing, which stops the scroll listener from starting
     * more loads; loadEntries clears it again at the start of every load.
     */
    public boolean endReached = false;
    /**
     * Created lazily, in onCreate on vendor builds or on first use inside a background thread, and
     * told dataChanged after list changes.
     */
    public BackupManager backupManager = null;
    /**
     * Static reference set to this activity in onCreate; showNotification reads its status string
     * through it.
     */
    public static Context AppContext;

    /**
     * Loads the next page off the main thread and appends it to the adapter passed in; the result
     * type is Object, so onPostExecute casts it back to a list.
     */
    public class LoadEntriesTask extends AsyncTask<Void, Void, Object> {
	public EntryAdapter adapter = null;
	public ArrayList<SpamEntry> result = null;
	
	public LoadEntriesTask(EntryAdapter adapter) {
	    super();
	    this.adapter = adapter;
	}
	
	@Override
	public ArrayList<SpamEntry> doInBackground(Void... params) {
	    // loadEntries moves the shared offset, so two tasks must not run together; startLoad's
	    // loading flag keeps a second one from starting.
	    result = loadEntries(SpamDiaryActivity.this);
	    return result;
	}
	
	@Override
	public void onCancelled() {
	    // Without this reset, loading would stay true after a cancel and startLoad would never
	    // start another page.
	    loading = false;
	    super.onCancelled();
	}
	
	@Override
	public void onPostExecute(Object result) {
	    // A null or empty page is taken as the end of the log, and endReached then blocks further
	    // loads from the scroll listener.
	    if (result != null && ((ArrayList<SpamEntry>)result).size() > 0) {
		for (SpamEntry curEntry : (ArrayList<SpamEntry>)result) {
		    adapter.add(curEntry);
		}
	    } else {
		endReached = true;
	    }
	    // Cleared on the main thread after the rows are appended, so the next scroll near the
	    // bottom may start another page.
	    SpamDiaryActivity.this.loading = false;
	    super.onPostExecute(result);
	}
	
	@Override
	public void onPreExecute() {
	    super.onPreExecute();
	}
    }
    
    /**
     * List given to the adapter in onCreate; onCreate later reassigns this field to the first
     * page, so later paging goes through the adapter, not this field.
     */
    public ArrayList<SpamEntry> entries = new ArrayList<SpamEntry>();
    /**
     * Records are read backwards in database order; offset is the start index of the last page
     * read, and 0 means the first record has been reached.
     */
    public int offset = -1; //-1 là ở vị trí cuối cùng
    public boolean loading = false;
    public EntryAdapter adapter = null;
    /**
     * Kept up to date by onScrollStateChanged; onScroll starts a load only while this is not idle.
     */
    public int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Row most recently clicked; deleteEntry, restoreSms and restoreCall take no entry parameter
     * and act on this field.
     */
    public SpamEntry selectedEntry;
    public ListView listView;
    public LoadEntriesTask loadTask;
    public SpamDatabase database = null;
    public ProgressBar loadMoreProgress;

    /**
     * Returns the next page of up to 20 records. On the first call offset is -1 and is replaced by
     * the record count. Example with 45 records: getEntries(25, 20) and offset 25, then
     * getEntries(5, 20) and offset 5, then the else branch calls getEntries(0, 5) and sets offset
     * 0; any further call asks for 0 records.
     */
    public ArrayList<SpamEntry> loadEntries(Context context){
	if (database == null) {
	    database = SpamDatabase.getInstance(context);
	}
	// open is called before each use of database, in this and every other method that touches it.
	database.open();
	// Cleared on every load; onPostExecute sets it again when the page comes back empty.
	endReached = false;
	if (offset == -1) {
	    offset = database.countEntries();
	}
	    
	// Lấy số bản ghi cần hiển thị
	ArrayList<SpamEntry> listEntries;
	// Exactly 20 remaining records fall into the else branch, which reads all 20 and sets offset
	// to 0 in one step.
	if (offset > 20) {
	    // Lấy ra danh sach
	    listEntries = database.getEntries(offset > 0 ? offset - 20 : 0, 20);
	    offset = offset - 20;
	} else {
	    listEntries = database.getEntries(0, offset);
	    offset = 0;
	}
	return listEntries;
    }

    /**
     * Builds a message for the clicked row's type and shows a dialog whose choices call the
     * restore and delete methods.
     */
    public class EntryClickListener implements AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3){
	    try{
		selectedEntry = adapter.getItem(position);
		
		String decrypt = "";
		// Types 2 and 4 get the same call text, type 3 gets SMS text, and type 1 gets a fixed
		// notice without number or time; any other type leaves the text empty and no dialog is
		// shown.
		if (selectedEntry.type == 1) {
		    decrypt = getString(StringRes.notify_set_non_spam);
		} else if (selectedEntry.type == 2) {
		    // Number and time are wrapped in <b> tags, so the message is HTML markup, not plain
		    // text.
		    decrypt = getString(StringRes.block_call_from) + "<b>" + selectedEntry.number + "</b>" + getString(StringRes.vao_luc) + "<b>" + selectedEntry.timeText + "</b>";
		} else if (selectedEntry.type == 3) {
		    decrypt = getString(StringRes.block_sms_from) + "<b>" + selectedEntry.number + "</b>" + getString(StringRes.vao_luc) + "<b>" + selectedEntry.timeText + "</b>";
		} else if (selectedEntry.type == 4) {
		    decrypt = getString(StringRes.block_call_from) + "<b>" + selectedEntry.number + "</b>" + getString(StringRes.vao_luc) + "<b>" + selectedEntry.timeText + "</b>";
		}
		if (selectedEntry.type == 1) {
		    // Type 1 records are messages; restoring goes through requestDefaultSms because on
		    // newer Android only the default SMS app can write to the SMS provider.
		    BmsUtils.showDialogWithListener(SpamDiaryActivity.this, decrypt,
			getString(StringRes.recovery), getString(StringRes.delete), new DialogListeners.ThreeChoiceCallback() {
		            
		            @Override
		            public void onSecondChoice() {
		                deleteEntry();
		            }
		            
		            @Override
		            public void onFirstChoice() {
		                requestDefaultSms();
		            }
		        });
		} else if (selectedEntry.type == 2) {
		    // Type 2 records are calls; the first choice re-creates the call-log row through
		    // restoreCall.
		    BmsUtils.showDialogWithListener(SpamDiaryActivity.this, decrypt,
		        getString(StringRes.recovery), getString(StringRes.delete), new DialogListeners.ThreeChoiceCallback() {
                            
                            @Override
                            public void onSecondChoice() {
                                deleteEntry();
                            }
                            
                            @Override
                            public void onFirstChoice() {
                                restoreCall();
                            }
                        });
		} else if (selectedEntry.type == 3 || selectedEntry.type == 4) {
		    // Types 3 and 4 have no restore action: confirming deletes the log record and
		    // cancelling does nothing.
		    String title = getString(StringRes.removeFromLog);
		    BmsUtils.showDialogWithLabels(SpamDiaryActivity.this, title, decrypt,
			getString(StringRes.ok), getString(StringRes.spam_ignore), new ConfirmDialog.ConfirmListener() {

			@Override
			public void onConfirm() {
			    deleteEntry();
			}

			@Override
			public void onCancel() {
			    
			}
		    });
		}
	    } catch (RuntimeException e) {
                // Runtime exceptions are printed and rethrown so they still reach the framework;
                // checked exceptions are printed and swallowed.
                e.printStackTrace();
                throw e;
            } catch(Exception e){
		e.printStackTrace();
	    }
	}
    }


    /**
     * Handles the banner logo button: it shows a toast when the log is empty and otherwise asks
     * for confirmation before ClearLogsListener clears it.
     */
    public class ClearLogClickListener implements View.OnClickListener {
	@Override
	public void onClick(View arg0) {
	    if (database == null) {
		database = SpamDatabase.getInstance(SpamDiaryActivity.this);
	    }
	    database.open();
	    if (database.countEntries() == 0) {
		BmsUtils.showToast(getApplicationContext(), getString(StringRes.empty_list), Toast.LENGTH_LONG);
	    } else {
		BmsUtils.showDialogWithButtons(SpamDiaryActivity.this, getString(StringRes.xoa_logs_scan), new ClearLogsListener(SpamDiaryActivity.this));
	    }
	}
    }

    public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	    // A load starts only when the list does not fit on screen, the end is not reached, no
    	    // load is running, the last visible row is within 10 rows of the end and the user is
    	    // scrolling. Example: first 30, visible 8, total 45 gives 48 >= 45, so a load starts.
    	    // The footer spinner is hidden only when all rows fit or the end is reached.
    	    if (visibleItemCount != totalItemCount && !SpamDiaryActivity.this.endReached) {
    		if  (SpamDiaryActivity.this.loading == false && ((firstVisibleItem + visibleItemCount + 10) >= totalItemCount)) {
		    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadMoreProgress.setVisibility(View.VISIBLE);
			startLoad();	
		    }
    		}
    	    } else {
    		loadMoreProgress.setVisibility(View.GONE);
    	    }
	}
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    // The parameter shadows the outer field, hence the qualified assignment.
	    SpamDiaryActivity.this.scrollState = scrollState;
	}
    }

    public class BackClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
    	    finish();
	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	setContentView(ResourceIds2.spam_diary_layout);
	// Set before showNotification runs later in this method, because that method reads strings
	// through the static reference.
	AppContext = this;
	config = AppPreferences.getInstance(SpamDiaryActivity.this);
	Button logo = (Button) findViewById(IdRes.b_banner_bms_logo);
	// Clicking the banner logo opens the clear-log flow.
	ClearLogClickListener listener = new SpamDiaryActivity.ClearLogClickListener();
	logo.setOnClickListener(listener);
	TextView titleBanner = (TextView)findViewById(IdRes.tv_banner_bms_back_title);
	titleBanner.setText(getString(StringRes.report_non_spam));
	ImageButton backBanner = (ImageButton)findViewById(IdRes.ib_banner_bms_back_back);
	backBanner.setOnClickListener(new BackClickListener());
	TextView tvEmpty = (TextView)findViewById(android.R.id.empty);
	listView = (ListView)findViewById(IdRes.lv_listview_layout_content);
	endReached = false;
	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	// Inflated with the list as parent but not attached, so the layout params fit the list while
	// addFooterView does the attaching.
	RelativeLayout footerView = (RelativeLayout) inflater.inflate(
                ResourceIds2.load_more_footer, listView, false);
	loadMoreProgress = (ProgressBar) footerView.findViewById(IdRes.load_more_progressBar);
	// Added before setAdapter, since older Android versions reject footers added after an adapter
	// is set; false makes the footer row unselectable.
	listView.addFooterView(footerView, null, false);
	adapter = new EntryAdapter(SpamDiaryActivity.this,entries);
	listView.setAdapter(adapter);
	this.database = SpamDatabase.getInstance(this);
	// With no database instance the screen stays up but gets no entries and no click or scroll
	// listeners.
	if (database == null) return;
	database.open();
	// An empty log also replaces the banner title with the empty-list text.
	if (database.countEntries() == 0) {
	    tvEmpty.setText(getString(StringRes.empty_list));
	    titleBanner.setText(getString(StringRes.empty_list));
	} else {
	    tvEmpty.setText("");
	}
	listView.setEmptyView(tvEmpty);
	// Phục vụ cho chuc năng load more
	listView.setOnScrollListener(new LoadMoreScrollListener());
	listView.setOnItemClickListener(new EntryClickListener());
        // The first page is read synchronously on the main thread; later pages go through
        // LoadEntriesTask.
        entries = loadEntries(this);
        if (entries != null && entries.size() > 0) {
            for (SpamEntry curEntry : entries) {
        	adapter.add(curEntry);
            }
        }
        showNotification();
        AppPreferences config = AppPreferences.getInstance(SpamDiaryActivity.this);
        // On vendor builds the backup manager is created up front; the other paths create it only
        // on demand.
        if (config.isVendorPhoneBuild(false)) {
            if (backupManager == null) {
                backupManager = new BackupManager(getApplicationContext());
            }
        }
        // When BmsUtils reports the antispam package missing, the user is offered its store page;
        // skipping does nothing.
        if (!BmsUtils.hasAntispamInstalled(getApplicationContext())) {
            BmsUtils.showDialogWithTwoButtons(this, getString(StringRes.request_install_antispam2), getString(StringRes.install), getString(StringRes.skip), new ConfirmDialog.ConfirmListener() {
    
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.braverex.android.antispam"));
                    startActivity(intent);
                }
    
                @Override
                public void onCancel() {
                    
                }
            });
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStart() {
        AppPreferences config = AppPreferences.getInstance(SpamDiaryActivity.this);
        // The lifecycle trace is written only on builds with logging enabled.
        if (config.isBuildLog(false)) {
            String callerInfo = "LOG::SpamDiaryActivity::onStart()";
            BmsUtils.writeLog(callerInfo);
        }
        super.onStart();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// Returns true without adding items, so the options menu is empty.
	return true;
    }
    
    public void startLoad() {
	// The flag is cleared only in onPostExecute or onCancelled, so at most one task started here
	// is pending at a time; cancelling an already finished task has no effect.
	if (loading == false) {
	    loading = true;
	    if (loadTask != null) {
		loadTask.cancel(true);
	    }
	    loadTask = new LoadEntriesTask(adapter);
	    // The three nulls form the Void varargs array; the task ignores its parameters.
	    loadTask.execute(null, null, null);
	}
    }
    
    public void buyButtonOnClick(View view) {
	// Marks the purchase source in BmsUtils.pendingI and stores order type "06" with commit, which
	// writes synchronously, so the value is saved before the purchase activity, started by class
	// name, opens.
	BmsUtils.pendingI = 6;
	PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("order_type", "06").commit();
	Intent intent = new Intent().setClassName(getApplicationContext(), "com.braverex.license.BuyBMSActivity");
	startActivity(intent);
    }
    
    /**
     * On vendor builds, before Android 5.0, or when this app is already the default SMS app, the
     * message is restored at once. Otherwise the current default package is saved in
     * SmsDefaults.uploadMessage and in the old_default_sms_package preference, and the user is
     * asked to switch; the result returns to onActivityResult with code 121.
     */
    public void requestDefaultSms() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        try {
            if (config.isVendorPhoneBuild(false)) {
                restoreSms(this);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    String mPackageDefault = "";
                    mPackageDefault = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
                    if (!mPackageDefault.equals(getApplicationContext().getPackageName())) {
                        // This saved package is the one restoreSms and onActivityResult later
                        // offer to switch back to.
                        SmsDefaults.uploadMessage = mPackageDefault;
                        editor.putString("old_default_sms_package", mPackageDefault);
                        editor.commit();
                        BmsUtils.showDialogWithCallback(SpamDiaryActivity.this, "",
                                getString(StringRes.change_default_sms_app), new ConfirmDialog.ClickCallback() {
                                    
                                    @Override
                                    public void onClick() {
                                        int REQUEST_CODE_DEFAULT_SMS = 121;
                                        Intent intentChangeApp = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
                                        intentChangeApp.putExtra("package", getApplicationContext().getPackageName());
                                        // Request code 121 is matched in onActivityResult, which
                                        // restores the message only if the switch took place.
                                        startActivityForResult(intentChangeApp, REQUEST_CODE_DEFAULT_SMS);
                                    }
                                });
                    } else {
                        restoreSms(this);
                    }
                } else {
                    restoreSms(this);
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and only on log-enabled builds; the user sees no message.
            boolean isDebug = config.isBuildLog(false);
            if (isDebug) {
                String callerInfo = StringUtils.formatLogTag("LOG::SpamDiaryActivity::SetNonSpamButtonClick()::Exception2:");
                StringUtils.logException(e, callerInfo);
            }
        }
    }
    
    @SuppressLint("NewApi")
    public void restoreSms(Context context) {
	Uri SMS_URI = Uri.parse("content://sms/");
	String smsFrom = selectedEntry.number;
	String smsBody = selectedEntry.body;
	long smsDate = selectedEntry.date;
	
	if (database == null) {
	    database = SpamDatabase.getInstance(context);
	}
	database.open();
	DatabaseAdapter db = new DatabaseAdapter(getApplicationContext());
	try {
	    db.openDatabase();
	    // The report code is the entry's code with a 7 put in front as a decimal digit: code 15
	    // becomes 715. A non-numeric code throws, and the catch below logs it and skips the report
	    // and whitelist steps, but not the SMS insert.
	    int code = Integer.parseInt("7" + selectedEntry.code);
	    db.addReport(1, code, smsDate, smsFrom);
	    // Only numbers that NumberUtils.isNumberPrevented does not flag are whitelisted.
	    if (!NumberUtils.isNumberPrevented(smsFrom)) {
		long result = db.addNHCWhitelist(smsFrom, "", 0);
	        SharedPreferences prefs = PreferenceManager
	                .getDefaultSharedPreferences(getApplicationContext());
	        SharedPreferences.Editor editor = prefs.edit();
	        int whitelistCount = prefs.getInt("number_whitelist", 0);
	        // A result of -1 or less skips the number_whitelist counter update and the whitelist
	        // reload and sync.
	        if (result > -1) {
	            editor.putInt("number_whitelist", whitelistCount + 1);
	            editor.apply();
	            // Reload and sync run off the main thread; on vendor builds the sync runs a second
	            // time and the backup manager is notified.
	            new Thread(new Runnable() {

	                @Override
	                public void run() {
	                    ContactFilter filter = new ContactFilter();
	                    filter.loadWhiteList2(getApplicationContext());
	                    BlockListSync.syncWhiteList(getApplicationContext());
	                    if (config.isVendorPhoneBuild(false)) {
	                        BlockListSync.syncWhiteList(getApplicationContext());
	                        if (backupManager == null) {
	                            backupManager = new BackupManager(getApplicationContext());
	                        }
	                        backupManager.dataChanged();
	                    }
	                }
	            }).start();
	        }
	    }
	} catch (Exception e) {
            boolean isDebug = config.isBuildLog(false);
            if (isDebug) {
                String callerInfo = StringUtils.formatLogTag("LOG::SpamDiaryActivity::SetNonSpamButtonClick()::Exception1:");
                StringUtils.logException(e, callerInfo);
            }
	}
	// Xu ly luu phan tin nhan
	db.addNHCNewNumber(smsFrom);
	ContentValues values = new ContentValues();
	values.put("address", smsFrom);
	values.put("body", smsBody);
	// The restored message gets the current time; the original smsDate is used only for the
	// report.
	values.put("date", System.currentTimeMillis());
	
	// thread_id is set only when a positive id comes back; otherwise the column is left out.
	long thread_id = NumberUtils.getThreadId(getApplicationContext(), smsFrom);
	if (thread_id > 0) {
	    values.put("thread_id", thread_id);
	}
	
	Uri uri = null;
	try{
	    // Tries the inbox URI first, then the generic SMS URI, then the sent box; an exception
	    // from the last insert is not caught here and reaches the caller.
	    uri = getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
	} catch(Exception e){
	    try{
		uri = getContentResolver().insert(SMS_URI, values);
	    } catch(Exception e1){
		uri = getContentResolver().insert(Uri.parse("content://sms/sent"), values);
	    }
	}
	// A null URI, or one ending in /0 from any of the three inserts, counts as failure, and the
	// diary record is kept.
	if (uri == null || uri.toString().equals("content://sms/inbox/0") || uri.toString().equals("content://sms/0") || uri.toString().equals("content://sms/sent/0")) {
	    BmsUtils.showToast(getApplicationContext(), getString(StringRes.notify_restore_sms_failed), Toast.LENGTH_LONG);
	    BmsUtils.writeLog("Khoi phuc khong thanh cong URI: " + uri);
	} else {
	    BmsUtils.showToast(getApplicationContext(), getString(StringRes.notity_restore_sms_success), Toast.LENGTH_LONG);
	    BmsUtils.writeLog("Khoi phuc thanh cong URI: " + uri);
	    database.removeEntry(selectedEntry);
	}
	db.close();
	// Paging continues from the same position after the change.
	offset = Math.min(offset, database.countEntries());
	
	// Write the spam diary and report files in the background
	final Runnable doneRefreshBlockList = new Runnable () {
            // Each export runs only if BlockListSync.isFileReady accepts the storage state, folder
            // and file name; files go into the folder's Config/ subfolder and are then passed to
            // ConfigFileManager.compressAndEncrypt.
            public void run() {
                Context con = getApplicationContext();
                String sdcard = Environment.getExternalStorageState();
                String folderName    = StringUtils.buildPath(new StringBuilder(), "/BKAV/");
                String certFileName  = "SpamDiary_1.bmm";
                boolean isSDCardReady = BlockListSync.isFileReady(sdcard, folderName, certFileName);
                if (isSDCardReady) {
                    PrintWriter pw;
                    try {
                        SpamDatabase spamDb = SpamDatabase.getInstance(con);
                        spamDb.open();
                        ArrayList<SpamEntry> spamEntries = spamDb.getAllEntries();
                        if (spamEntries != null && spamEntries.size() > 0) {
                            // Each line joins fields with a fixed two-character separator: type 1
                            // records write type, number, date, name, status and code, and every
                            // other type writes a literal 2 with number and date only. The writer
                            // flushes on each println.
                            pw = new PrintWriter(new FileWriter(folderName + "Config/" + certFileName), true);
                            for (SpamEntry currentEntry : spamEntries) {
                                StringBuilder result = new StringBuilder();
                                if (currentEntry.type == 1) {
                                    result.append(currentEntry.type + "ấầ" + currentEntry.number
                                            + "ấầ" + currentEntry.date + "ấầ" + currentEntry.name + "ấầ"
                                            + currentEntry.status + "ấầ" + currentEntry.code);
                                } else {
                                    result.append("2ấầ" + currentEntry.number + "ấầ" + currentEntry.date);
                                }
                                pw.println(result);
                            }
                            pw.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Placed in finally, so compressAndEncrypt runs even when there were no
                        // entries or the write threw.
                        ConfigFileManager.compressAndEncrypt(con, folderName + "Config/" + certFileName, null, null);
                    }
                }
                
                sdcard = Environment.getExternalStorageState();
                folderName    = StringUtils.buildPath(new StringBuilder(), "/BKAV/");
                certFileName  = "ReportSpam.bmm";
                boolean isRead1 = BlockListSync.isFileReady(sdcard, folderName, certFileName);
                if (isRead1) {
                    DatabaseAdapter db = null;
                    Cursor cursor = null;
                    PrintWriter writer = null;
                    try {
                        db = new DatabaseAdapter(con);
                        db.openDatabase();
                        cursor = db.getReports();
                        // Each report row becomes columns 1 to 4 joined by semicolons, followed by
                        // one NumberNotPrevent line even when there are no reports.
                        writer = new PrintWriter(new FileWriter(folderName + "Config/" + certFileName));
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                writer.println(cursor.getInt(1) + ";" + cursor.getInt(2) + ";" + cursor.getLong(3) + ";" + cursor.getString(4));
                            }
                        }
                        writer.println("NumberNotPrevent:"
                                        + NumberUtils.notPreventNumber);
                        writer.flush();
                        writer.close();
                        ConfigFileManager.compressAndEncrypt(con, folderName + "Config/" + certFileName, null, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // PrintWriter.close may be called twice; these closes cover the paths
                        // where an exception skipped the one in the try block.
                        if (db != null)
                            db.close();
                        if (writer != null)
                            writer.close();
                        if (cursor != null)
                            cursor.close();
                    }
                }
                // Vendor builds also back up the block list and the diary after the export.
                if (config.isVendorPhoneBuild(false)) {
                    BackupFiles.backupBlockList(getApplicationContext());
                    BackupFiles.backupSpamDiary(getApplicationContext());
                }
            }
        };
        // The thread reads the database itself, so once the restore has succeeded, the removed
        // record is already absent from what it writes.
        new Thread(doneRefreshBlockList).start();
        adapter.remove(selectedEntry);
        adapter.notifyDataSetChanged();
        // On Android 5.0 and later, if this app now holds the default SMS role, the user is asked
        // to hand it back to the package saved in SmsDefaults.uploadMessage; the result returns
        // with code 122.
        if (!config.isVendorPhoneBuild(false)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                String mPackageDefault = "";
                mPackageDefault = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
                if (mPackageDefault.equals(getApplicationContext().getPackageName())) {
                    BmsUtils.showDialogWithCallback(SpamDiaryActivity.this, "",
                            getString(StringRes.reset_default_sms_app), new ConfirmDialog.ClickCallback() {
        
                                @Override
                                public void onClick() {
                                    int REQUEST_CODE_RESET_DEFAULT_SMS = 122;
                                    Intent intentOldDefault = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
                                    intentOldDefault.putExtra("package", SmsDefaults.uploadMessage);
                                    startActivityForResult(intentOldDefault, REQUEST_CODE_RESET_DEFAULT_SMS);
                                }
                            });
                }
            }
        }
    }
    
    /**
     * Inserts a missed call with zero duration, using the entry's number and time, only when no
     * call-log row has the same number and date. If such a row exists or the query returns null,
     * the method returns without touching the diary.
     */
    public void restoreCall() {
	try {
	    ContentResolver cr = getContentResolver();
	    String sql = "number=? and date=?";
	    String[] selectionArgs = new String[] { String.valueOf(selectedEntry.number), String.valueOf(selectedEntry.date) };
	    Cursor cur = cr.query(CallLog.Calls.CONTENT_URI, null, sql, selectionArgs, null);
	    if (cur != null && cur.getCount() == 0) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put(CallLog.Calls.NUMBER, selectedEntry.number);
		values.put(CallLog.Calls.DATE, selectedEntry.date);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		values.put(CallLog.Calls.DURATION, 0);
		cr.insert(CallLog.Calls.CONTENT_URI, values);
	    } else {
		return;
	    }
	    if (database == null) {
		database = SpamDatabase.getInstance(this);
	    }
	    database.open();
	    database.removeEntry(selectedEntry);
	    // Same offset clamp as in restoreSms and deleteEntry, keeping later pages inside the
	    // shrunken table.
	    offset = Math.min(offset, database.countEntries());

	    // Blacklist sync, call-log refresh and vendor backups run on a new thread, and
	    // backupManager may be created there.
	    new Thread(new Runnable() {
		public void run() {
		    BlockListSync.syncBlackList(getApplicationContext());
		    BlockListSync.refreshCallLog(getApplicationContext());
		    if (config.isVendorPhoneBuild(false)) {
		        BackupFiles.backupBlockList(getApplicationContext());
		        BackupFiles.backupSpamDiary(getApplicationContext());
		        if (backupManager == null) {
		            backupManager = new BackupManager(getApplicationContext());
		        }
		        backupManager.dataChanged();
		    }
		}
	    }).start();
	    adapter.remove(selectedEntry);
	    adapter.notifyDataSetChanged();
	    BmsUtils.showToast(getApplicationContext(),
	        getString(StringRes.notity_restore_call_success), Toast.LENGTH_LONG);
	} catch (Exception e) {
            // Any exception ends here with a failure toast, for example a SecurityException when
            // call-log access is denied.
            boolean isDebug = config.isBuildLog(false);
            if (isDebug) {
                String callerInfo = StringUtils.formatLogTag("LOG::SpamDiaryActivity::RestoreCallButtonClick()::Exception= ");
                StringUtils.logException(e, callerInfo);
            }
	    BmsUtils.showToast(getApplicationContext(),
	        getString(StringRes.notify_restore_call_failed), Toast.LENGTH_LONG);
	}
    }
    
    /**
     * Removes the selected record from the database and the list; the blacklist sync and, on
     * vendor builds, the block-list backup run on a separate thread.
     */
    public void deleteEntry() {
	if (database == null) {
	    database = SpamDatabase.getInstance(this);
	}
	database.open();
	database.removeEntry(selectedEntry);
	offset = Math.min(offset, database.countEntries());
	
	final Runnable doneRefreshBlockList = new Runnable () {

            @Override
            public void run() {
                BlockListSync.syncBlackList(getApplicationContext());
                if (config.isVendorPhoneBuild(false)) {
                    BackupFiles.backupBlockList(getApplicationContext());
                    if (backupManager == null) {
                        backupManager = new BackupManager(getApplicationContext());
                    }
                    backupManager.dataChanged();
                }
            }  
        };
        new Thread(doneRefreshBlockList).start();
	adapter.remove(selectedEntry);
	adapter.notifyDataSetChanged();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	boolean isSuccess = false;
        switch (requestCode) {
            case 121:
                // Before Android 5.0 the value stays the literal "null", which cannot match a
                // package name, so code 121 then reports failure.
                String mPackageDefault = "null";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mPackageDefault = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
                }
                // resultCode is not checked for code 121; the current default SMS package is
                // queried instead.
                if (mPackageDefault.equals(getPackageName())) {
                    restoreSms(SpamDiaryActivity.this);
                } else {
                    Toast.makeText(getApplicationContext(), "Phục hồi tin nhắn thất bại", Toast.LENGTH_LONG).show();
                }
                break;
            case 122:
                // Code 122 comes from the hand-back prompt in restoreSms; when it returns without
                // RESULT_OK the same request is issued again, until it does return RESULT_OK.
                isSuccess = (resultCode == RESULT_OK);
                if (!isSuccess) {
                    Intent intentOldDefault = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
                    intentOldDefault.putExtra("package", SmsDefaults.uploadMessage);
                    startActivityForResult(intentOldDefault, 122);
                }
                break;
        }
    }

    public void showNotification() {
	// Vendor builds only run a full sync; other builds post an ongoing notification and update the
	// widget.
	if (config.isVendorPhoneBuild(false)) {
	    // Gọi đồng bộ dữ liệu
	    FileSyncUtils.syncAll(getApplicationContext());
	} else {
	    // Gọi hiển thị notification
	    Intent nextIntent = null;
	    nextIntent = new Intent();
	    nextIntent.setClassName(SpamDiaryActivity.this, "com.braverex.ui.activity.BMSActivity");
	    nextIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    nextIntent.putExtra("ACTION_RESET_LOGIN_FROM_NOTIFY", true);
	    // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; with request
	    // code 0, a later call with an equal intent reuses this PendingIntent.
	    PendingIntent intent = PendingIntent.getActivity(SpamDiaryActivity.this, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE);
	    RemoteViews views;
	    views = new RemoteViews(getPackageName(), ResourceIds2.notify);
	    views.setImageViewResource(IdRes.imagenotify, DrawableRes.icon_bms_notify);
	    views.setTextViewText(IdRes.textnotify, getString(StringRes.version));
	    views.setTextViewText(IdRes.texttitnotify, getString(StringRes.title));
	    Notification noti = null;
	    // From Android 8.0 a notification needs a channel id, so the builder gets a fixed one.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        String notificationChannelId = "bms_notification_channel_01";
	        Notification.Builder mBuilder = new Notification.Builder(getApplicationContext(), notificationChannelId);
	        mBuilder.setSmallIcon(DrawableRes.ic_notify_small);
	        mBuilder.setContentIntent(intent);
	        mBuilder.setCustomContentView(views);
	        noti = mBuilder.build();
	        // Assigning flags replaces whatever the builder set and leaves only the ongoing flag,
	        // so the notification cannot be swiped away.
	        noti.flags = Notification.FLAG_ONGOING_EVENT;
	    } else {
	        noti = new Notification();
	        noti.contentView = views;
	        noti.contentIntent = intent;
	        noti.icon = DrawableRes.ic_notify_small;
	        noti.flags = Notification.FLAG_ONGOING_EVENT;
	        int version = Build.VERSION.SDK_INT;
	        // PRIORITY_MIN places the ongoing notification low in the shade on versions without
	        // channels.
	        noti.priority = Notification.PRIORITY_MIN;
	    }
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        // VISIBILITY_SECRET keeps the notification off the lock screen.
	        noti.visibility = Notification.VISIBILITY_SECRET;
	    }
	
	    NotificationManager mNotificationManager =
	        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    // The fixed id 1411 makes each call replace the previous notification instead of adding a
	    // new one.
	    mNotificationManager.notify(1411, noti);
	
	    BmsUtils.statusText = getString(StringRes.version);
	    try {
	        Class<?> classActivity = null;
	        // The widget update needs the main activity's class, looked up by name; if it cannot
	        // be found, the exception is only printed.
	        classActivity = Class.forName("com.braverex.ui.activity.BMSActivity");
	        BmsUtils.updateWidget(getApplicationContext(), classActivity);
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    }
	}

        // Runs on both branches: the status text is read through the static AppContext set in
        // onCreate, and both upload counters are reset to 0.
        BmsUtils.statusText = AppContext.getString(StringRes.version);
        FileSyncUtils.pendingUploads = 0;
        FileSyncUtils.failedUploads = 0;
    }
}
