package com.braverex.antivirus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import unnamed.StringUtils;
import unnamed.ScanResult;
import unnamed.BmsUtils;
import unnamed.DrawableRes3;
import unnamed.MalwareItem;
import unnamed.IdRes2;
import unnamed.ScanRecord;
import unnamed.LayoutRes2;
import unnamed.StringRes3;
import unnamed.ScanHistoryStore;

/**
 * Activity hiển thị nhật ký quét
 * */
public class ScanDiary extends Activity {
	public ListView listView;
	public ScanAdapter adapter;
	/**
	 * Set in onCreate and also used as the lock by ScanRecordSaver and onProgressUpdate, so it
	 * must be assigned before any load task runs.
	 */
	public ArrayList<ScanRecord> scanRecords = null;
	public ScanHistoryStore database = null;
	/**
	 * -1 means the count has not been read from the store yet. After that it counts down to 0 as
	 * pages are taken from the end of the store.
	 */
	public int remainingCount = -1;
	/**
	 * Reset at the start of every load and set to true only when the store returns a null list. An
	 * empty list leaves it false.
	 */
	public boolean endReached = false;	
	/**
	 * Mirrors the list's last scroll state, so paging can require an active scroll.
	 */
	public int scrollState = ListView.OnScrollListener.SCROLL_STATE_IDLE;
	public AppPreferences settings;

	/**
	 * Writes a loaded record back through saveRecord, but only for types below 10. It runs on its
	 * own thread.
	 */
	public class ScanRecordSaver implements Runnable {
		public ScanHistoryStore database;
		public ScanRecord record;
		public ScanRecordSaver(ScanHistoryStore database, 
				ScanRecord record) {
			this.database = database;
			this.record = record;
		}
		
		@Override
		public void run() {
			// The UI thread holds this same lock while adding a record, so a save never overlaps
			// an add to the list.
			synchronized (scanRecords) {
				if (record.type < 10) {
					database.saveRecord(record.id, record.type);
				}
			}			
		}		
	}
	
	/**
	 * When the store is empty this shows a toast instead of the confirm dialog.
	 */
	public class ClearClickListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			if(database.getCount() == 0){
				BmsUtils.showToast(getApplicationContext(), getString(StringRes3.emptty_list), Toast.LENGTH_LONG);
			}else{			
				showClearDialog();
			}	
		}	
	}
	
	/**
	 * Loads one page of at most 20 records, taken backwards from the end of the store, and hands
	 * them to the UI thread one at a time.
	 */
	public class LoadRecordsTask extends AsyncTask<Void, ScanRecord, Void> {
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		public Void doInBackground(Void... arg0) {
			ArrayList<ScanRecord> list = new ArrayList<ScanRecord>();
			if (database != null) {
				endReached = false;
				// Only the first run reads the total. Later runs go on from where the last one
				// stopped.
				if (remainingCount == -1) {
					remainingCount = database.getCount();
				}
				// With 45 stored records, the first run reads (25, 20) and leaves 25, the second
				// reads (5, 20) and leaves 5, and the third reads (0, 5) and leaves 0. Runs after
				// that ask for (0, 0).
				if (remainingCount > 20) {
					list = new ArrayList<ScanRecord>();
					list = database.getRecords(remainingCount - 20, 20);
					remainingCount -= 20;
				} else {
					list = new ArrayList<ScanRecord>();
					list = database.getRecords(0, remainingCount);
					remainingCount = 0;
				}
			}
			// A null result is the only thing that marks the end. Records from a non-null list are
			// still published.
			if (list != null) {
				for (ScanRecord record : list) {
					publishProgress(record);
				}
			} else {
				endReached = true;
			}
			return null;
		}

		@Override
		public void onProgressUpdate(ScanRecord... values) {
			super.onProgressUpdate(values);
			synchronized (scanRecords) {
				// A new saver thread is started for every record. It waits on the lock held here,
				// so it cannot overlap this add.
				new Thread(new ScanRecordSaver(database, values[0])).start();
				scanRecords.add(values[0]);
				// ArrayAdapter changes must be reported on the UI thread, which is where
				// onProgressUpdate runs.
				adapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	public class ListScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// When every row fits on screen, scrolling never pages. Then only onResume loads more.
			if (visibleItemCount == totalItemCount) {
				return;
			} else if (!endReached && firstVisibleItem + visibleItemCount + 10 >= totalItemCount
					&& scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				loadMore();
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			ScanDiary.this.scrollState = scrollState;
		}
	}
	
	/**
	 * Builds each row from scratch. convertView is ignored, so every call inflates row_scan and
	 * one view per malware item.
	 */
	public class ScanAdapter extends ArrayAdapter<ScanRecord> {
		public ArrayList<ScanRecord> records = null;
				
		public ScanAdapter(Context context, int textViewResourceId,
				ArrayList<ScanRecord> records) {
			super(context, textViewResourceId, records);
			this.records = records;
		}
		
		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String period = "";

			View row = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(LayoutRes2.row_scan, null);
			// records is the same list object as scanRecords, passed in from onCreate.
			ScanRecord record = records.get(position);

			if (record != null) {
				// Thiết lập thời gian quét
				TextView tv = (TextView) row.findViewById(IdRes2.time_scan);
				Long date = Long.valueOf(record.time);
				tv.setText(BmsUtils.formatDateTime(date));

				// Thiết lập loại quét
				tv = (TextView) row.findViewById(IdRes2.type_scan);
				// Thiết lập số mối đe dọa tìm thấy
				TextView tvv = (TextView) row.findViewById(IdRes2.found_num);
				// Thiết lập số đối tượng quét
				TextView tvScanNum = (TextView) row.findViewById(IdRes2.numScan);
				// Thiết lập số mối đe dọa đã khắc phục
				TextView tvDisinfected = (TextView) row.findViewById(IdRes2.disinfected);
				// Thiết lập số mối đe dọa chưa khắc phục
				TextView tvUndisinfected = (TextView) row.findViewById(IdRes2.un_disinfected);
				TextView tvNeedpro = (TextView) row.findViewById(IdRes2.found_detail_needpro);
				TextView tvIgnore = (TextView) row.findViewById(IdRes2.found_detail_ignored);
				LinearLayout llMalwareRemove = (LinearLayout) row.findViewById(IdRes2.list_removed_apps);
				LinearLayout llMalwareNeedpro = (LinearLayout) row.findViewById(IdRes2.list_need_pro);
				LinearLayout llMalwareIgnore = (LinearLayout) row.findViewById(IdRes2.list_ignored_apps);
				TextView tvCaution = (TextView) row.findViewById(IdRes2.caution_if_notpro_dinary);
				
				// Reassigned on every getView. The click handler below reads this field when
				// clicked.
				settings = AppPreferences.getInstance(ScanDiary.this);
				final Button btnOderPro = (Button) row.findViewById(IdRes2.btn_order_liecense);
				btnOderPro.setText(getString(StringRes3.datmua));
				btnOderPro.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Without a network only the dialog is shown, and no preference or
						// activity is touched.
						if (!BmsUtils.isNetworkConnected(ScanDiary.this)) {
							BmsUtils.showNoNetworkDialog(ScanDiary.this);
						}else{
							settings.putString("order_type", "05");					
							Intent i = new Intent();
			        		i.setClassName(ScanDiary.this, "com.braverex.license.BuyBMSActivity");
			        		startActivity(i);
						}
					}
				});
				
				int scanType = record.type;
				// Reads the stored result on the UI thread, once per row drawn. A null result
				// leaves the row with only its time and the order button listener set.
				ScanResult scanResult = database.getScanResult(record.id, scanType);
				if (scanResult == null) {
					return row;
				} else {
					ArrayList<MalwareItem> malwaresNeedpro = scanResult.needProMalwares;
					ArrayList<MalwareItem> malwaresIgnore = scanResult.ignoredMalwares;
					ArrayList<MalwareItem> malwaresRemove = scanResult.removedMalwares;
					ArrayList<MalwareItem> applications = scanResult.applications;
					// applications and malwaresRemove both fill llMalwareRemove. If both are
					// non-empty, removeAllViews below replaces the application entries with the
					// removed malwares.
					if(applications.size() > 0){
						llMalwareRemove.removeAllViews();
						for(MalwareItem item : applications){
							View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes2.list_item_malware_needpro, null);
							TextView tvVirusItemName = (TextView) v.findViewById(IdRes2.list_item_malware_needpro_name);
							tvVirusItemName.setText(ScanHistoryStore.formatMalware(item, true));
							llMalwareRemove.addView(v);
						}
					}
					
					if(malwaresRemove.size() > 0){
						llMalwareRemove.removeAllViews();
						for(MalwareItem item : malwaresRemove){
							View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes2.list_item_malware_needpro, null);
							TextView tvVirusItemName = (TextView) v.findViewById(IdRes2.list_item_malware_needpro_name);
							tvVirusItemName.setText(ScanHistoryStore.formatMalware(item, true));
							llMalwareRemove.addView(v);
						}
					}
					
					if(malwaresIgnore.size() > 0){
						llMalwareIgnore.removeAllViews();
						for(MalwareItem item : malwaresIgnore){
							View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes2.list_item_malware_needpro, null);
							TextView tvVirusItemName = (TextView) v.findViewById(IdRes2.list_item_malware_needpro_name);
							tvVirusItemName.setText(ScanHistoryStore.formatMalware(item, true));
							llMalwareIgnore.addView(v);
						}
					}

					if(malwaresNeedpro.size() > 0){
						btnOderPro.setVisibility(View.VISIBLE);
						llMalwareNeedpro.removeAllViews();
						for(MalwareItem item : malwaresNeedpro){
							View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes2.list_item_malware_needpro, null);
							TextView tvVirusItemName = (TextView) v.findViewById(IdRes2.list_item_malware_needpro_name);
							tvVirusItemName.setText(ScanHistoryStore.formatMalware(item, true));
							llMalwareNeedpro.addView(v);
						}
					}


					// Auto scan first hides every detail view, then shows back only the parts that
					// have content.
					if (scanResult.scanType == 3) {
						tvv.setVisibility(View.GONE);
						tvDisinfected.setVisibility(View.GONE);
						llMalwareRemove.setVisibility(View.GONE);
						llMalwareNeedpro.setVisibility(View.GONE);
						llMalwareIgnore.setVisibility(View.GONE);
						tvUndisinfected.setVisibility(View.GONE);
						tvNeedpro.setVisibility(View.GONE);
						tvIgnore.setVisibility(View.GONE);
						String type = " - "	+ getString(StringRes3.auto_scan);
						tv.setText(type);
						// A non-empty applications list is shown in the removed-list area, without
						// counts.
						if(applications.size() > 0){
							tvv.setVisibility(View.GONE);
							tvDisinfected.setVisibility(View.GONE);
							tvCaution.setVisibility(View.GONE);
							llMalwareRemove.setVisibility(View.VISIBLE);
						}else{
							tvv.setVisibility(View.VISIBLE);
							StringBuilder sbDetected = new StringBuilder();
							StringUtils.appendString(ScanDiary.this, StringRes3.detected, sbDetected, ": ");
							tvv.setText(sbDetected.append(record.threatCount).append(" ").append(getString(StringRes3.issues)).toString());
							
							if(malwaresRemove.size() > 0){
								StringBuilder sbRemoved = new StringBuilder();
								StringUtils.appendString(ScanDiary.this, StringRes3.removed, sbRemoved, " ");
								// removedCount is read from ScanHistoryStore, not from the record,
								// so every row drawn at the same time shows the same value.
								String disinfected = sbRemoved.append(String.valueOf(ScanHistoryStore.removedCount)).append(" ").append(getString(StringRes3.malware)).toString();
								llMalwareRemove.setVisibility(View.VISIBLE);
								tvDisinfected.setVisibility(View.VISIBLE);
								tvDisinfected.setText(disinfected);
							}
							if(malwaresNeedpro.size() > 0) {
								StringBuilder sbUnremoved = new StringBuilder();
								StringUtils.appendString(ScanDiary.this, StringRes3.un_removed, sbUnremoved, " ");
								// Not-removed count is threatCount minus removedCount: 5 threats
								// with removedCount 2 shows 3. Nothing limits it at zero, so 1
								// threat with removedCount 3 shows -2.
								String unDisinfected = sbUnremoved.append(String.valueOf(record.threatCount - ScanHistoryStore.removedCount)).append(" ").append(getString(StringRes3.malware)).toString();
								btnOderPro.setVisibility(View.VISIBLE);
								tvUndisinfected.setVisibility(View.VISIBLE);
								tvUndisinfected.setText(unDisinfected);
								tvNeedpro.setVisibility(View.VISIBLE);
								tvNeedpro.setText(getString(StringRes3.need_license_for_remove));
								llMalwareNeedpro.setVisibility(View.VISIBLE);
							}
							
							if(malwaresIgnore.size() > 0){
								StringBuilder sbUnremoved = new StringBuilder();
								StringUtils.appendString(ScanDiary.this, StringRes3.un_removed, sbUnremoved, " ");
								String unDisinfected = sbUnremoved.append(String.valueOf(record.threatCount - ScanHistoryStore.removedCount)).append(" ").append(getString(StringRes3.malware)).toString();
								tvUndisinfected.setVisibility(View.VISIBLE);
								tvUndisinfected.setText(unDisinfected);
								llMalwareIgnore.setVisibility(View.VISIBLE);
								tvIgnore.setVisibility(View.VISIBLE);
								tvIgnore.setText(getString(StringRes3.skip_by_user));
								
							}
							tvCaution.setVisibility(View.GONE);
							// The caution text is already hidden above. This also hides the order
							// button when there is exactly one threat and no need-pro items.
							if(record.threatCount == 1 && malwaresNeedpro.size() == 0){
								tvCaution.setVisibility(View.GONE);
								btnOderPro.setVisibility(View.GONE);
							}
						}
					
					} else if (scanResult.scanType >= 2 && scanResult.scanType != 3) {
						switch (scanResult.scanType) {
							case 4:
								period = ScanDiary.this.getApplicationContext().getString(StringRes3.type_scan_all_text);
								break;
							case 5:
								period = ScanDiary.this.getApplicationContext().getString(StringRes3.type_scan_external_storage_text);
								break;
							case 6:
								period = ScanDiary.this.getApplicationContext().getString(StringRes3.type_scan_app_installed_virus_text);
								break;
							default:
								period = ScanDiary.this.getApplicationContext().getString(StringRes3.type_scan_all_text);
						}
						if (record.threatCount == 0) {
							tvUndisinfected.setVisibility(View.GONE);
							tvIgnore.setVisibility(View.GONE);
							tvNeedpro.setVisibility(View.GONE);
							tvDisinfected.setVisibility(View.GONE);
						}
						// These calls override the hides for threatCount 0 just above, so the
						// final visibility of the two disinfected views comes from the two checks
						// that follow.
						tvUndisinfected.setVisibility(View.VISIBLE);
						tvScanNum.setVisibility(View.VISIBLE);
						tvv.setVisibility(View.VISIBLE);
						tvDisinfected.setVisibility(View.VISIBLE);
						if (record.threatCount - ScanHistoryStore.removedCount == 0) {
							tvUndisinfected.setVisibility(View.GONE);
						}
						if (ScanHistoryStore.removedCount == 0) {
							tvDisinfected.setVisibility(View.GONE);
						}
						StringBuilder sbDetected = new StringBuilder();
						StringUtils.appendString(ScanDiary.this, StringRes3.detected, sbDetected, ": ");
						tvv.setText(sbDetected.append(record.threatCount).append(" ").append(getString(StringRes3.issues)).toString());
						StringBuilder sbScanned = new StringBuilder();
						StringUtils.appendString(ScanDiary.this, StringRes3.scanned, sbScanned, " ");
						tvScanNum.setText(sbScanned.append(record.scannedCount).append(" items ").toString());
						String type = " - " + period;
						tv.setText(type);
						
						StringBuilder sbRemoved = new StringBuilder();
						StringUtils.appendString(ScanDiary.this, StringRes3.removed, sbRemoved, " ");
						String disinfected = sbRemoved.append(String.valueOf(ScanHistoryStore.removedCount)).append(" ").append(getString(StringRes3.malware)).toString();
						tvDisinfected.setText(disinfected);
						StringBuilder sbUnremoved = new StringBuilder();
						StringUtils.appendString(ScanDiary.this, StringRes3.un_removed, sbUnremoved, " ");
						String unDisinfected = sbUnremoved.append(String.valueOf(record.threatCount - ScanHistoryStore.removedCount)).append(" ").append(getString(StringRes3.malware)).toString();
						tvUndisinfected.setText(unDisinfected);						
						
						if(malwaresNeedpro.size() > 0) {
							btnOderPro.setVisibility(View.VISIBLE);
							tvNeedpro.setText(getString(StringRes3.need_license_for_remove));
							tvCaution.setVisibility(View.VISIBLE);
							StringBuilder sb = new StringBuilder();
							StringUtils.appendString(ScanDiary.this, StringRes3.upgrade_to_pro_caution_1, sb, " ");
							StringUtils.appendString(ScanDiary.this, StringRes3.upgrade_to_pro_caution_2, sb, " ");
							// The suffix opens a <b> tag and the next line closes it, so part 4 is
							// drawn bold once Html.fromHtml parses the string.
							StringUtils.appendString(ScanDiary.this, StringRes3.upgrade_to_pro_caution_3, sb, " <b>");
							StringUtils.appendString(ScanDiary.this, StringRes3.upgrade_to_pro_caution_4, sb, "</b> ");
							StringUtils.appendString(ScanDiary.this, StringRes3.upgrade_to_pro_caution_5, sb, " ");
							sb.append(getString(StringRes3.upgrade_to_pro_caution_6));
							tvCaution.setText(Html.fromHtml(sb.toString()));
							llMalwareNeedpro.setVisibility(View.VISIBLE);
						} else {
							llMalwareNeedpro.setVisibility(View.GONE);
							tvNeedpro.setVisibility(View.GONE);
							tvCaution.setVisibility(View.GONE);
						}
						
						if(malwaresIgnore.size() > 0){
							llMalwareIgnore.setVisibility(View.VISIBLE);
							tvIgnore.setText(getString(StringRes3.skip_by_user));
						}else{
							llMalwareIgnore.setVisibility(View.GONE);
							tvIgnore.setVisibility(View.GONE);
						}
						
					} else if(scanResult.scanType == 1) {
						if (record.threatCount == 0) {
							tvUndisinfected.setVisibility(View.GONE);
							tvIgnore.setVisibility(View.GONE);
							tvNeedpro.setVisibility(View.GONE);
							tvDisinfected.setVisibility(View.GONE);
							tvCaution.setVisibility(View.GONE);
						}
						tvDisinfected.setVisibility(View.VISIBLE);
						tvUndisinfected.setVisibility(View.VISIBLE);
						tvv.setVisibility(View.VISIBLE);
						tvScanNum.setVisibility(View.VISIBLE);
						// Hides again what the lines above made visible, so a scan with no threats
						// shows neither count.
						if (record.threatCount == 0) {
							tvDisinfected.setVisibility(View.GONE);
							tvUndisinfected.setVisibility(View.GONE);
						}
						if (record.threatCount - ScanHistoryStore.removedCount == 0) {
							tvUndisinfected.setVisibility(View.GONE);
						}
						if (ScanHistoryStore.removedCount == 0) {
							tvDisinfected.setVisibility(View.GONE);
						}
						StringBuilder sbDetected = new StringBuilder();
						StringUtils.appendString(ScanDiary.this, StringRes3.detected, sbDetected, ": ");
						tvv.setText(sbDetected.append(record.threatCount).append(" ").append(getString(StringRes3.issues)).toString());
						// Uses plain concatenation, without the separator that appendString adds
						// in the other branches.
						tvScanNum.setText(getString(StringRes3.scanned) + record.scannedCount + " items ");
						String type = " - " + getString(StringRes3.schescan);
						tv.setText(type);
						
						StringBuilder sbRemoved = new StringBuilder();
						StringUtils.appendString(ScanDiary.this, StringRes3.removed, sbRemoved, " ");
						String disinfected = sbRemoved.append(String.valueOf(ScanHistoryStore.removedCount)).append(" ").append(getString(StringRes3.malware)).toString();
						tvDisinfected.setText(disinfected);
						StringBuilder sbUnremoved = new StringBuilder();
						StringUtils.appendString(ScanDiary.this, StringRes3.un_removed, sbUnremoved, " ");
						String unDisinfected = sbUnremoved.append(String.valueOf(record.threatCount - ScanHistoryStore.removedCount)).append(" ").append(getString(StringRes3.malware)).toString();
						tvUndisinfected.setText(unDisinfected);
						
						if(malwaresNeedpro.size() > 0) {
							btnOderPro.setVisibility(View.VISIBLE);
							tvNeedpro.setText(getString(StringRes3.need_license_for_remove));
							tvCaution.setVisibility(View.VISIBLE);
							StringBuilder sb = new StringBuilder();
							StringUtils.appendString(ScanDiary.this, StringRes3.upgrade_to_pro_caution_1, sb, " ");
							StringUtils.appendString(ScanDiary.this, StringRes3.upgrade_to_pro_caution_2, sb, " ");
							StringUtils.appendString(ScanDiary.this, StringRes3.upgrade_to_pro_caution_3, sb, " <b>");
							StringUtils.appendString(ScanDiary.this, StringRes3.upgrade_to_pro_caution_4, sb, "</b> ");
							StringUtils.appendString(ScanDiary.this, StringRes3.upgrade_to_pro_caution_5, sb, " ");
							sb.append(getString(StringRes3.upgrade_to_pro_caution_6));
							tvCaution.setText(Html.fromHtml(sb.toString()));
							llMalwareNeedpro.setVisibility(View.VISIBLE);
						}else{
							llMalwareNeedpro.setVisibility(View.GONE);
							tvNeedpro.setVisibility(View.GONE);
							tvCaution.setVisibility(View.GONE);
						}
						
						if(malwaresIgnore.size() > 0){
							llMalwareIgnore.setVisibility(View.VISIBLE);
							tvIgnore.setText(getString(StringRes3.skip_by_user));
						}else{
							llMalwareIgnore.setVisibility(View.GONE);
							tvIgnore.setVisibility(View.GONE);
						}						
					}					
				}
			}
			return row;
		}
	}
	
	/**
	 * Dọn dẹp nhật ký quét
	 * */
	public final void showClearDialog() {
		ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(StringRes3.xoa_log_scan), 2);
		confirmDialog.confirmListener = new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				// Clears the store first and then the shown list. remainingCount and endReached
				// keep their values.
				database.clearAll();
				scanRecords.clear();
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onCancel() {

			}
		};
		confirmDialog.show();
	}
	
	/**
	 * An AsyncTask runs only once, so each page needs a new task.
	 */
	public final void loadMore() {
		LoadRecordsTask loadRecordsTask = new LoadRecordsTask();
		loadRecordsTask.execute();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes2.scan_diary);	
		// The store and the adapter must exist before onResume starts the first load.
		database = ScanHistoryStore.getInstance(getApplicationContext());
		scanRecords = new ArrayList<ScanRecord>();
		adapter = new ScanAdapter(this, LayoutRes2.row_scan, scanRecords);		
		
		// On Bphone builds only the status header is set. Other builds post the persistent
		// notification and update the widget.
		if(AppPreferences.getInstance(getApplicationContext()).isVendorPhoneBuild(false)){
			Intent intent = new Intent();
			intent.setClassName(ScanDiary.this, "com.braverex.ui.activity.BMSActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
			intent.putExtra("ACTION_RESET_LOGIN_FROM_NOTIFY", true);
			BmsUtils.setStatusHeader(getApplicationContext(), intent, getString(StringRes3.phone), 
					getString(StringRes3.is_protected), "");
		}else{
			
			Intent appIntent = new Intent();
			appIntent.setClassName(ScanDiary.this, "com.braverex.ui.activity.BMSActivity");		
			appIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
			appIntent.putExtra("ACTION_RESET_LOGIN_FROM_NOTIFY", true);
			
			PendingIntent contentIntent = PendingIntent.getActivity(ScanDiary.this, 0, appIntent, PendingIntent.FLAG_IMMUTABLE);

			RemoteViews notification_view = new RemoteViews(getPackageName(), LayoutRes2.notify);
			notification_view.setImageViewResource(IdRes2.imagenotify, DrawableRes3.icon_bms_notify);
			notification_view.setTextViewText(IdRes2.textnotify, getString(StringRes3.version));
			notification_view.setTextViewText(IdRes2.texttitnotify, getString(StringRes3.title));
			
			Notification notify;
			// Version >= 8.0 (API level 26)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Android 8.0 and later require a channel id on every notification.
				notify = new Notification.Builder(
						getApplicationContext(), "bms_notification_channel_01")
						.setSmallIcon(DrawableRes3.ic_notify_small)
						.setContentIntent(contentIntent)
						.setCustomContentView(notification_view)
						.build();
				// Keeps the notification from being removed by the user's clear-all.
				notify.flags = Notification.FLAG_NO_CLEAR;
			} else {
				notify = new Notification();
				notify.contentView = notification_view;
				notify.contentIntent = contentIntent;
				notify.icon = DrawableRes3.ic_notify_small;
				notify.flags = Notification.FLAG_NO_CLEAR;
				notify.priority = Notification.PRIORITY_MIN;
			}
			
			// Version >= 5.0  (API level 21)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			    notify.visibility = Notification.VISIBILITY_SECRET;	// -1
			}

			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting again with the same id replaces the earlier notification instead of adding
			// another one.
			manager.notify(1411, notify);
			
			BmsUtils.statusText = getString(StringRes3.version);
			
			try {
				BmsUtils.updateWidget(
						getApplicationContext(),
						Class.forName("com.braverex.ui.activity.BMSActivity"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		final Button btnBack = (Button) findViewById(IdRes2.b_banner_bms_logo);
		// The banner logo button opens the clear-diary flow, not a back action.
		btnBack.setOnClickListener(new ClearClickListener());
			
		final TextView tvTitle = (TextView) findViewById(IdRes2.tv_banner_bms_back_title);
		tvTitle.setText(getString(StringRes3.scan_diary));
		
		final ImageButton ibBack = (ImageButton) findViewById(IdRes2.ib_banner_bms_back_back);
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView tvEmpty = (TextView)findViewById(android.R.id.empty);
		tvEmpty.setText(getString(StringRes3.empty_list));
		listView = (ListView) findViewById(IdRes2.lv_listview_layout_content);
		listView.setAdapter(adapter);
		// The empty text shows whenever the adapter has no rows, including right after a clear.
		listView.setEmptyView(tvEmpty);
		
		// Thiết lập hàm xử lý khi bắt đầu và kết thúc cuộn
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		listView.setOnScrollListener(new ListScrollListener());

		if (MoreInfomationAboutMalware.backupIgnoredDb) {
			// Runs on its own thread, only when the static flag is set, so onCreate is not held
			// up.
			new Thread(new Runnable() {
				@Override
				public void run() {
					AppCompatDelegateImpl.j.b(getApplicationContext(), "ignoreapps.db");
					
					if(AppPreferences.getInstance(getApplicationContext()).isBuildLog(false)){
						BmsUtils.logMessage("LOG::ScanDiary::onCreate()", "Backup Ignored DB to SDcard");
					}
				}
			}).start();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	

		return super.onKeyDown(keyCode, event);	
	}

	@Override
	public void onPause() {		
		super.onPause();
	}
	
	@Override
	public void onResume() {				
		super.onResume();
		// Runs on every resume. Because remainingCount carries over, coming back appends the next
		// older page instead of reloading the list.
		LoadRecordsTask loadTask = new LoadRecordsTask();
		loadTask.execute();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if(AppPreferences.getInstance(getApplicationContext()).isBuildLog(false))
		{
			BmsUtils.writeLog("LOG::ScanDiary::onStart()");
		}
	}
}
