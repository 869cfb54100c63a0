/*
 * Runs a manual malware scan on a background thread and reports progress and results to the UI.
 * startScan resets the shared counters in ScanUtils, then walks storage directories, installed
 * packages or both, depending on the "OptionsScan" preference. Status text, progress and threat
 * count reach the views through Runnables posted on a Handler, and a final message with data 0
 * makes ScanHandler show the summary dialog, save the history entry and post notifications. Views
 * and counters are static and shared between the scan thread and the UI, so a constructor must run
 * before startScan. On a detection while ScanUtils.isScanning is false, the scan thread shows an
 * alert on the UI thread and waits on scanLock until the dialog callback calls notifyAll.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import bms.main.R;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;


import com.braverex.antivirus.AlarmReceiverMalwareWarning;
import com.braverex.antivirus.MalwareListActivity;
import com.braverex.antivirus.ScanDiary;
import com.braverex.antivirus.ScanRecommendLisenceReceiver;
import com.braverex.antivirus.receiver.SDCardBroadcastReceiver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Stack;

public class ScanController
{
  /**
   * These views and values are static so the scan thread, the handler and notifyScanResult can
   * reach them without a controller reference; each new controller's constructor overwrites them.
   */
  public static volatile TextView statusText;
  public static volatile TextView virusCountText;
  public static volatile ProgressBar progressBar;
  public static Context appContext;
  public static AppPreferences settings;
  /**
   * Maximum the progress bar is set to for the current scan; updateStatusTask jumps to it once
   * scanFinished is set.
   */
  public static int progressMax;
  /**
   * Both scan loops hold this monitor while working. The scan thread waits on it while a malware
   * alert or the "is_displayed_yn_top_scanning" flag is up, and dialog callbacks call notifyAll on
   * it to resume.
   */
  public static Object scanLock;
  public static RelativeLayout resultLayout;
  public static RadioButton radioFirst;
  public static RadioButton radioSecond;
  /**
   * Raised to 2 when a finished scan found threats; scheduleWarning does nothing while it is 0 or
   * below.
   */
  public static int warningLevel;
  public static Thread scanThread;
  /**
   * Written by the scan thread before each post of updateStatusTask and read on the handler's
   * thread.
   */
  public static String statusMessage;
  /**
   * Created on first use in the post-scan thread and reused afterwards.
   */
  public static BackupManager backupManager;
  public static int pendingCount;
  /**
   * Reset to 0 and stored under "Scanning" at the start of each scan.
   */
  public static int scanningState;

  /**
   * Number of installed packages, read once in the constructor; it bounds progress for application
   * scans and derives the default file total.
   */
  public int packageCount;
  
  public Button scanButton;
  /**
   * Set by the scan thread after the last phase so that updateStatusTask fills the bar to
   * progressMax.
   */
  public boolean scanFinished;
  /**
   * Expected number of files for a storage-only scan: taken from "TOTAL_NUMBER_FILES", or
   * scanTotal minus packageCount when that is 0.
   */
  public int fileTotal;
  public ScanHandler handler;
  /**
   * Value of "OptionsScan" captured in startScan: 1 is storage and applications, 2 is applications
   * only, 3 is storage only.
   */
  public int scanMode;
  /**
   * Expected item count for a full scan, taken from "TOTAL_NUMBER_SCAN" with a default of 1000; a
   * stored 0 is also replaced by 1000.
   */
  public int scanTotal;
  
  /**
   * Receives the end-of-scan message on the thread whose Looper it was created on, which is the
   * thread that ran the constructor, and shows the result there.
   */
  public static class ScanHandler extends Handler
  {
	/**
	 * Held weakly so queued messages do not keep the controller reachable; once the controller is
	 * collected, messages are ignored.
	 */
	public final WeakReference<ScanController> activityRef;

	public ScanHandler(ScanController activity) { activityRef = new WeakReference<ScanController>(activity); }
	
	@Override
	public void handleMessage(Message msg)
	{
		final ScanController activity = activityRef.get();
		if (activity != null)
		{    		
    		try
    		{
		    	// startScan only ever sends 0, meaning all scan phases are done; any other value
		    	// only hides the result layout and re-enables the radio buttons.
		    	int data = msg.getData().getInt("data");
		    	resultLayout.setVisibility(View.GONE);
				// History type stored with the diary entry: 6 for an applications-only scan
				// (option 2), 5 for storage-only (option 3), otherwise 4.
				int scanType = 4;
				int option = settings.getInt("OptionsScan", 1);
				String title;
				if (option == 2)
				{
					title = appContext.getString(R.string.alert_complete_scan_app);
					scanType = 6;
				}
				else if (option == 3)
				{
					title = appContext.getString(R.string.alert_complete_scan_external_storage);
					scanType = 5;
				}
				else
					title = appContext.getString(R.string.report);
				// Enabled here so the scan options can be chosen again once the result arrives.
				radioFirst.setEnabled(true);
				radioSecond.setEnabled(true);
				if (data == 0)
				{	
					activity.scanButton.setText(appContext.getString(R.string.scan_button));
					
					// startScan resets ScanUtils.scanMode to 0, so this branch runs whenever
					// anything was found. For example, 3 infections give 3 - 0 > 0 and offer the
					// uninstall list, while 0 infections fall through to the plain summary.
					if (ScanUtils.infectedCount - ScanUtils.scanMode > 0)
					{
						String message = appContext.getString(R.string.total_file_scan) +  " <b>"
								+ Integer.toString(ScanUtils.scannedCount) + "</b>";
						
						message += "<br></br>" + appContext.getString(R.string.virus_found) + " <b>"
								+ Integer.toString(ScanUtils.infectedCount) + "</b>";
							
						message += "<br></br> <br></br>" + appContext.getString(R.string.continue_to_uninstall);
						
						BmsUtils.statusText = appContext.getString(R.string.scan_complete);
						BmsUtils.updateWidget(appContext, ScanDiary.class);
						// The level is only raised here, never lowered, so a higher level set
						// elsewhere is kept.
						if(warningLevel < 2)
							warningLevel = 2;
						BmsUtils.showDialogWithLabels(appContext, title, message, appContext.getString(R.string.continue_), appContext.getString(R.string.skip),
								new MessageDialog.ConfirmListener()
								{
									@Override
									public void onContinue()
									{
										Intent intent = new Intent(appContext, MalwareListActivity.class);
										// FLAG_ACTIVITY_NEW_TASK is needed when appContext is not
										// an Activity; SINGLE_TOP reuses the list if it is already
										// on top.
										intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("manual_scan", 1);
										appContext.startActivity(intent);
									}

									@Override
									public void onSkip()
									{
										Intent intent = new Intent(appContext, ScanDiary.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
										appContext.startActivity(intent);
									}
								});
					}
					else
					{
						String message = appContext.getString(R.string.total_file_scan) +  " <b>"
								+ Integer.toString(ScanUtils.scannedCount) + " </b>";
						
						message += "<br></br>" + appContext.getString(R.string.virus_found) + " <b>"
								+ Integer.toString(ScanUtils.infectedCount) + " </b>";
						
						BmsUtils.statusText = appContext.getString(R.string.scan_complete);
						BmsUtils.updateWidget(appContext, ScanDiary.class);
						BmsUtils.showDialogWithCallback(appContext, title, message, new MessageDialog.ClickCallback()
						{
							@Override
							public void onClick()
							{
								Intent intent = new Intent(appContext.getApplicationContext(), ScanDiary.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
								appContext.getApplicationContext().startActivity(intent);
							}
						});
					}
					
					// Runs after every finished scan. It only sets an alarm while warningLevel is
					// above 0, which stays true after an earlier infected scan because the level
					// is never reset here.
					scheduleWarning(appContext);
					
					// A license is valid if it is activated and licensed, or if the account location is 3.
					// Only an invalid license with an ended trial triggers the local broadcast.
					boolean isLicenseValid = (settings.isActive(false) && settings.isFullActive(false))
							|| (settings.getAccountLocation(0) == 3);
					if (!isLicenseValid 
							&& BmsUtils.isTrialPeriodOver(appContext))
					{
						Intent intent = new Intent("com.braverex.bms.action.notify");
                        LocalBroadcaster broadcaster = LocalBroadcaster.getInstance(appContext.getApplicationContext());
                        broadcaster.sendBroadcast(intent);
					}

					//Save Scan Diary
					ScanHistoryStore diary = ScanHistoryStore.getInstance(appContext);   
					// Without a history store the method returns before the diary entry and the
					// result notification.
					if(diary == null)	
						return;  	
		            // Records the current time, scanType, the number of result items, the number
		            // of scanned items and the items themselves.
		            diary.addHistory(Calendar.getInstance().getTimeInMillis(), scanType, ScanUtils.results.size(), ScanUtils.scannedCount, ScanUtils.results); 
					// Result notifications are skipped entirely on the vendor phone build.
					if (!settings.isVendorPhoneBuild(false))
					{
		            	if (ScanUtils.infectedCount == 0)
		            	{
		            		notifyScanResult(appContext, appContext.getString(R.string.scan_complete)
		                            , appContext.getString(R.string.no_virus_in_your_phone)
		                            , ScanDiary.class
		                            , null);
		            	}
		            	else
		            	{
		                    notifyScanResult(appContext, appContext.getString(R.string.scan_complete)
		                            , appContext.getString(R.string.found_virus)
		                            , ScanDiary.class
		                            , null);

		                    // The follow-up sync/export and database step runs on its own thread
		                    // so that file and database work does not block the handler's thread.
		                    new Thread(new Runnable()
		                    {
		                        @Override
		                        public void run()
		                        {
		                            if (settings.isVendorPhoneBuild(false))
		                            {
		                                AppDataSync.sync(appContext);
		                                if (backupManager == null)
		                                    backupManager = new BackupManager(appContext.getApplicationContext());
		                                backupManager.dataChanged();
		                            }
		                            else
		                            {
		                                BkavUtils.exportReportSpam(appContext);
		                            }

		                            AppCompatDelegateImpl.j.b(appContext, "virus_diary.db");
		                        }
		                    }).start();
		            	}	            	
		            }
				}
				
    		}
    		catch (Exception e)
    		{
    			// Any failure while building the summary is only printed, and the rest of the
    			// method is skipped.
    			e.printStackTrace();
    		}
		}
	}	
  };
  
  /**
   * Posted to the handler after each item. It sets the status text and moves the bar, never past
   * the current expected total, and picks that bound by scanMode.
   */
  public final Runnable updateStatusTask = new Runnable()
  {
    @Override
	  public void run()
    {
      statusText.setText(statusMessage);
      if(scanFinished)
      	progressBar.setProgress(progressMax);
      else if (scanMode == 1)
      {
      	// Counts above scanTotal leave the bar where it is instead of overshooting the maximum.
      	if (ScanUtils.scannedCount <= scanTotal)
      		progressBar.setProgress(ScanUtils.scannedCount);
      }
      else if (scanMode == 3)
      {
      	// fileTotal can be 0 or negative when there are more packages than scanTotal (for example
      	// 1000 - 1200 = -200); the guard then leaves the bar untouched.
      	if (fileTotal > 0 && ScanUtils.scannedCount < fileTotal)
      		progressBar.setProgress(ScanUtils.scannedCount);
      }
      else if (packageCount > 0 && ScanUtils.scannedCount <= packageCount)
      	progressBar.setProgress(ScanUtils.scannedCount);
    }
  };

  /**
   * Shows the threat counter with the current ScanUtils.infectedCount; posted at scan start and
   * after each detection.
   */
  public Runnable updateVirusCountTask = new Runnable()
  {
	  @Override
	  public void run()
	  {
      virusCountText.setVisibility(View.VISIBLE);
      StringBuilder builder = new StringBuilder();
      StringUtils.appendResString(appContext, R.string.virus_found, builder, " ");
      virusCountText.setText(builder.append(Integer.toString(ScanUtils.infectedCount)).toString());    
	  }
  };

  public ScanController(Context context
		  , TextView status
		  , TextView virusCount
		  , TextView resultLabel
		  , Button scanBtn
		  , ProgressBar progress
		  , RelativeLayout resultLayout1
		  , RadioButton radioBtn
		  , RadioButton radioBtn1)
  {
	// The handler is created here, so it uses the Looper of the thread running the constructor;
	// status updates and the end-of-scan message run on that thread.
	handler = new ScanHandler(this);
	scanTotal = 0;
	packageCount = 0;
	fileTotal = 0;

    appContext = context;
    statusText = status;
    virusCountText = virusCount;
    scanButton = scanBtn;
    progressBar = progress;
    resultLayout = resultLayout1;
    radioFirst = radioBtn;
    radioSecond = radioBtn1;
    
    settings = AppPreferences.getInstance(appContext);
    scanTotal = settings.getInt("TOTAL_NUMBER_SCAN", 1000);
    fileTotal = settings.getInt("TOTAL_NUMBER_FILES", 0);
	// Every installed package is counted, system ones included, matching scanInstalledPackages,
	// which counts each package it visits.
	packageCount = appContext.getPackageManager().getInstalledPackages(0).size();
    if (scanTotal == 0) scanTotal = 1000;
    // Order matters: scanTotal is fixed to 1000 first, so with no stored values and 150 packages,
    // fileTotal becomes 1000 - 150 = 850.
    if (fileTotal == 0) fileTotal = scanTotal - packageCount;
    // The shared lock is created once and kept by later controllers, so threads waiting on it can
    // still be woken.
    if (scanLock == null)
    	scanLock = new Object();
    
  }

  /**
   * Posts the scan-result notification with a custom layout; a non-null intent is used in place of
   * the default Intent that opens cls.
   */
  public static void notifyScanResult(Context context, String title, String message, Class<? extends Activity> cls, Intent intent)
  {
	  settings = AppPreferences.getInstance(context);
	  NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      Intent intent1 = intent == null ? new Intent(context, cls)
              : intent;
      // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the new
      // intent's extras; Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      NotificationBuilder builder = new NotificationBuilder(context, null);
      builder.setContentTitle(title);
      builder.notification.icon = R.drawable.ic_notify_small;
      builder.contentIntent = pendingIntent;
      builder.channelId = "bms_notification_channel_01";
      Notification notification = builder.build();

      // On Android 8.0 and later the channel must exist before notify is called, or the
      // notification is not shown.
      BmsUtils.createDefaultChannel(context);

      RemoteViews remoteViews;
      if (settings.isVendorPhoneBuild(false))
    	  remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_bphone);
      else
    	  remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify);
      remoteViews.setImageViewResource(R.id.imagenotify, R.drawable.icon_bms_notify);
      remoteViews.setTextViewText(R.id.texttitnotify, context.getString(R.string.title));
      remoteViews.setTextViewText(R.id.textnotify, message);
      notification.contentView = remoteViews;
      // VISIBILITY_SECRET, available from API 21, keeps the notification off the secure lock
      // screen.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
    	  notification.visibility = Notification.VISIBILITY_SECRET; 
      // The vendor build posts a dismissible notification under one fixed id; other builds post an
      // ongoing one under a different fixed id. Reusing an id replaces the previous result
      // notification instead of stacking a new one.
      if (settings.isVendorPhoneBuild(false))
      {
    	  notification.flags = Notification.FLAG_AUTO_CANCEL;
    	  notifManager.notify(1991, notification);
      }
      else
      {
	      notification.flags = Notification.FLAG_ONGOING_EVENT;
	      notifManager.notify(1411, notification);
      }
      notification.priority = -2;
  }

  /**
   * Must run on the thread that owns the views, after the constructor. It resets the shared
   * counters, clears the previous file log, starts the worker thread and may arm the licence
   * reminder alarm.
   */
  public void startScan()
  {
	  if (settings.isBuildVirusLog(false))
		  BmsUtils.writeLog("bms.scan.Scan::Start Scan");
	BmsUtils.statusText = appContext.getString(R.string.scanning);
	try {
		// The widget class is looked up by name; if it cannot be found, the exception is ignored
		// and the scan still starts.
		BmsUtils.updateWidget(appContext, Class.forName("com.braverex.ui.activity.BMSActivity"));
	} catch (Exception e) { }

    settings = AppPreferences.getInstance(appContext);   
    scanMode = settings.getInt("OptionsScan", 1);   
        
    scanButton.setText(appContext.getString(R.string.stop));
    scanningState = 0;
    settings.putInt("Scanning", scanningState);
    // Counters and results are static and shared with the handler, so each scan starts from zero;
    // setting isScanning to false lets the first detection show an alert again.
    ScanUtils.scannedCount = 0;
    ScanUtils.scanMode = 0;
    ScanUtils.infectedCount = 0;
    ScanUtils.results.clear();
    ScanUtils.isScanning = false; 
	ScanUtils.pendingItems = new ArrayList<>();
    ScanLogManager.getInstance(appContext).open();
    try{
      ScanLogManager.openDatabase();
      // Clears the previous scan's file list; failures here, such as the database not opening, are
      // ignored.
      ScanLogManager.database.delete("malware_file_list_2014",null,null);
    }catch (Exception e){
    
    }
    
    scanFinished = false;
    scanThread = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
		// Read once per scan and passed to scanSdCard as its isDeep flag for every file.
		boolean mScanSDcardYN = settings.isSdcardScanChecked(true);
		handler.post(updateVirusCountTask);
		// 1: storage and applications, 2: applications only, 3: storage only
		switch (scanMode)
		{
		case 1:
		  // Integer division applies here: scanTotal 1000 and 150 packages give 1000 + 75 = 1075.
		  progressMax = scanTotal + packageCount / 2;
		  progressBar.setMax(progressMax);
		  scanSdCard(mScanSDcardYN);
		  scanInstalledPackages();
		  // Only a scan that ends in mode 0 (not stopping at -1 or pausing at 2) stores its count
		  // as the next expected total, so a stopped scan does not shrink it.
		  if (settings.getScanningMode(0) == 0)
			  settings.putInt("TOTAL_NUMBER_SCAN", ScanUtils.scannedCount);
		  break;
	  
		case 3:
		  progressMax = fileTotal;
		  progressBar.setMax(progressMax);
		  scanSdCard(mScanSDcardYN);
		  if (settings.getScanningMode(0) == 0)
			  settings.putInt("TOTAL_NUMBER_FILES", ScanUtils.scannedCount);
		  break;
		case 2:
		  progressMax = packageCount;
		  progressBar.setMax(progressMax);
		  scanInstalledPackages();
		  break;
		}
		
		if(scanMode == 1 && settings.getScanningMode(0) == 0)
		{
			int scanned = ScanUtils.scannedCount;
		}
		// Set before the final status post so the bar is filled to progressMax.
		scanFinished = true;

		handler.post(updateStatusTask);
		// data 0 is the end-of-scan signal that ScanHandler acts on.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("data", 0);
		message.setData(bundle);
		handler.sendMessage(message);
      }
    });

	// With no stored expiry time, the default is now, which gives dateEnd 0 and no alarm.
	long dateEnd = System.currentTimeMillis()
			- settings.getLong("user_begin_expired_liesence", System.currentTimeMillis());
	// INTERVAL_DAY is a long, so 30 days is 2,592,000,000 ms with no int overflow. The alarm is
	// set only when the licence expired (the time stored then) more than 30 days ago.
	if(dateEnd > 30 * AlarmManager.INTERVAL_DAY)
	{
	  // The first reminder fires 14 days from now (14 × 86,400,000 = 1,209,600,000 ms), then
	  // daily.
	  long nextTime = System.currentTimeMillis() + 14 * AlarmManager.INTERVAL_DAY;
	  settings.putLong("nextTimeScanForLisenceRecommend", nextTime);
	  try
	  {
		AlarmManager mAlarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(appContext, ScanRecommendLisenceReceiver.class);
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(appContext,
				0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
		// Cancelling first drops any alarm for an equal PendingIntent, so repeated scans keep a
		// single daily reminder.
		mAlarmManager.cancel(mPendingIntent);
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTime, AlarmManager.INTERVAL_DAY, mPendingIntent);
	  }catch (Exception e) {
		e.printStackTrace();
	  }
	}
	
    // The worker is started only after the licence check has run on this thread.
    if (scanThread != null)
    	scanThread.start();
  }
  
  
  /**
   * Scans each installed package that ApkScanner.isSystemApp does not flag, counts every visited
   * package in ScanUtils.scannedCount, and returns the threats found by this call. It holds
   * scanLock throughout and returns early when the scanning mode becomes -1.
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public final int scanInstalledPackages()
  {       
	int numThreats = 0;

	synchronized (scanLock)
	{
		// Cleared before the loop so ignored paths from an earlier scan do not carry over.
		if(ScanUtils2.ignoredPaths != null)
			ScanUtils2.ignoredPaths.clear();

		PackageManager packageManager = appContext.getPackageManager();
		settings = AppPreferences.getInstance(appContext);

		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		// Passed to isSystemApp with each package to decide which packages are skipped.
		long lastTime = ScanUtils.getLastSystemInstallTime(appContext);

		settings.isSdcardScanChecked(true);

		for (PackageInfo packageInfo : packages)
		{
			try
			{
				// The pause state is polled every 500 ms before the package is touched.
				while (settings.getScanningMode(0) == 2/*is pausing*/)
				{
					SystemClock.sleep(500);
				}
				// Counted before the system-app check, so skipped packages still advance the
				// progress bar.
				ScanUtils.scannedCount++;
				
	            // The list from getInstalledPackages(0) carries no components, signatures or
	            // permissions, so each package is fetched again with those flags for the scanner.
	            PackageInfo info = packageManager.getPackageInfo(packageInfo.packageName, PackageManager.GET_ACTIVITIES
	                | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES
	                | PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);

				String appName = info.applicationInfo.loadLabel(packageManager).toString();
				// Long labels keep only their last 15 characters after "..."; for example, a
				// 20-character label shows characters 6 to 20.
				if(appName.length() <= 15)
					statusMessage = appContext.getString(R.string.package_scan)  + " " + appName;
				else
					statusMessage = appContext.getString(R.string.package_scan)  + " ..." + appName.substring(appName.length() - 15, appName.length());
				handler.post(updateStatusTask);
	          
				if(ApkScanner.isSystemApp(info, lastTime))
				{
					if (settings.isBuildVirusLog(false))
						BmsUtils.writeLog("LOG::SystemApp::app name = " + info.applicationInfo.loadLabel(
								appContext.getPackageManager()).toString() + "; packageName = " + info.packageName
	                + "; MD5 = " + ScanUtils.computeFileMd5(info.applicationInfo.sourceDir));
					continue;
				}
				// Stop is checked only after the system-app skip, so a stop is noticed on the next
				// package that is not skipped.
				if (settings.getScanningMode(0) == -1/*is stopping*/)
					return numThreats;

				// While this preference is set, the loop waits on scanLock for a notifyAll and
				// then rechecks for a stop; the nested synchronized re-enters the monitor already
				// held.
				if (settings.getBoolean("is_displayed_yn_top_scanning", false) && scanLock != null)
				{
					synchronized(scanLock)
                    {
						try
                        {	scanLock.wait();
							if (settings.getScanningMode(0) == -1)
							{
								return numThreats;
							}
                        }
                         catch (Exception e) { e.printStackTrace(); }
                    }
				}

				ScanResult2 scanResult = ApkScanner.scanPackage(appContext, info, settings.isBuildVirusLog(false));
				if (settings.isBuildVirusLog(false))
					BmsUtils.writeLog("LOG::Scan Application::analyseAllPackages(): \n" +
						"Package Name: " + info.packageName + "\n" +
						"Malware type = " + scanResult.type);
				if (scanResult.type > 0)
				{
					numThreats++;
					ScanUtils.infectedCount++;
					handler.post(updateVirusCountTask);
					final String md5 = ScanUtils.computeFileMd5(info.applicationInfo.sourceDir);
					// The threat label uses the first 3 characters of the APK's MD5, or "000" when
					// the hash is null or 3 characters or shorter.
					String malwarePrefix = "000";
						if (md5 != null && md5.length() > 3)
							malwarePrefix = md5.substring(0, 3);
					final String applicationName = info.applicationInfo.loadLabel(packageManager).toString();
					final Drawable icon = packageManager.getApplicationIcon(info.applicationInfo);
					MalwareItem item = new MalwareItem(applicationName, scanResult.type, info.packageName, malwarePrefix);
					// Type 11 is marked category 1, as every storage detection is; other
					// application types keep the item's default.
					if (scanResult.type == 11)
						item.category = 1;
					ScanUtils.results.add(item);
					ScanLogManager logManager = ScanLogManager.getInstance(appContext);
					// Without the log manager, the rest of this detection, including the alert and
					// the report row, is skipped.
					if (logManager == null)
						continue;
					AppScanRecord appScanRecord = new AppScanRecord(applicationName,
						info.packageName, scanResult.type, 1, malwarePrefix);
					logManager.addAppRecord(appScanRecord);
					
					// An alert is shown only while isScanning is false; the dialog's answer is
					// stored there, so answering true silences alerts for the rest of the scan.
					if (!ScanUtils.isScanning && scanThread != null)
					{
						final ScanResult2 result = scanResult;
						
						((Activity) appContext).runOnUiThread(new Runnable()
						        {
						          @Override
						          public void run()
						          {
						            StringBuilder builder = new StringBuilder();
						            StringUtils.appendResString(appContext, R.string.infected_by, builder, " <b><font color=\"#ff2323\">");
						            String message = builder.append(ScanUtils.getHeuristicThreatName(result.type, md5, appContext))
						                .append("</font></b>").toString();
						            
						            MalwareAlertDialog mMalwareAlertDialog = new MalwareAlertDialog((Activity)appContext
						                , appContext.getString(R.string.bkav_malware_detected)
						                , applicationName
						                , message, icon);
						            mMalwareAlertDialog.callback = new MalwareAlertDialog.ResultCallback()
						            {
						              @Override
									  public void onResult(boolean result)
						              {
						                // Called on the UI thread; it can take scanLock only
						                // because the scan thread has released it inside wait().
						                ScanUtils.isScanning = result;

						                if (scanLock != null)
						                {
						                  synchronized(scanLock)
						                  {
						                    try{
						                      scanLock.notifyAll();
						                    }catch(Exception e){e.printStackTrace();}
						                  }
						                }
						              }
						            };
						            mMalwareAlertDialog.show();
						          }
						        });

						// The sound service starts before the thread blocks; wait() releases
						// scanLock completely, even though it is held twice here, until the dialog
						// callback calls notifyAll.
						ScanUtils.startNotifySoundService(appContext.getApplicationContext());
						// wait until the user closes the alert dialog
						scanLock.wait();

					}
					
					DatabaseAdapter dbAdapter = new DatabaseAdapter(appContext);
					dbAdapter.openDatabase();
					// Report row: the first argument 3 as given, code 200 + type (type 5 gives
					// 205), the current time and "package|version|md5".
					dbAdapter.addReport(3,
							200 + scanResult.type,
							new Date().getTime(), info.packageName
							  + "|" + info.versionName + "|" + md5);
					dbAdapter.close();
				}
			}
			catch (Exception ex)
			{
				// A failure on one package is logged and the loop moves on to the next.
				ex.printStackTrace();
				if (settings.isBuildVirusLog(false))
					BmsUtils.writeLog("bms.scan.Scan::analyseAllPackages: Exception: " + ex.toString());
			}
		}
	}
    return numThreats;
  }
  
  /**
   * Walks all storage roots depth-first with an explicit stack instead of recursion, scanning each
   * non-directory path and pushing each directory's children. It holds scanLock while walking and
   * returns the threats found, or the count so far on a stop or an exception.
   */
  public int scanSdCard(boolean isDeep)
  {	
    Stack<String> stack = new Stack<String>();
    String[] arrayOfStrings;
    int j = (arrayOfStrings = SDCardBroadcastReceiver.getStorageDirectories(appContext)).length;
    
    for (int i = 0; i < j; i++) {
      String path = arrayOfStrings[i];
      stack.push(path);
    }
      
    // Cleared before walking, outside the lock, so entries from an earlier scan are dropped.
    ScanUtils2.packageNameByHash.clear();
    
    synchronized (scanLock)
    {
      int numThreats = 0;
      
      try
      {            
        // Paths are popped last-in-first-out, so the most recently listed directory is finished
        // before its siblings.
        while (!stack.isEmpty())
        {
          String filePath = (String)stack.pop();          
          final File currentFile = new File(filePath);
              
          //check status of scan
          if (settings.getScanningMode(0) == -1/*is stopping*/)
          {
            return numThreats;
          }
          
          while (settings.getScanningMode(0) == 2/*is pausing*/)
          {
            SystemClock.sleep(500);
          }
          
		  // Same hold-until-notified check as in scanInstalledPackages.
		  if (settings.getBoolean("is_displayed_yn_top_scanning", false) && scanLock != null)
                {
                  synchronized(scanLock)
                  {
                    try
                    {  scanLock.wait();
                      if (settings.getScanningMode(0) == -1)
                      {
                        return numThreats;
                      }
                    }
                     catch (Exception e)
                    {
                      e.printStackTrace();
                    }
                  }
                  
                }
          
          // Anything that is not a directory, including a path that no longer exists, goes to the
          // scanner.
          if (!currentFile.isDirectory())
          {
			if(currentFile.getName().length() <= 15)
				statusMessage = appContext.getString(R.string.file_scanning) + currentFile.getName();
			else
				statusMessage = appContext.getString(R.string.file_scanning)+ "..." + currentFile.getName().substring(currentFile.getName().length()-15, currentFile.getName().length());
			handler.post(updateStatusTask);
            
            ScanResult2 scanResult = ScanUtils2.scanFile(appContext, currentFile.getAbsolutePath(), isDeep);            
            if (scanResult.type > 0)
            {
              numThreats++;
              ScanUtils.infectedCount++;
              handler.post(updateVirusCountTask);
              String md5 = ScanUtils.computeFileMd5(currentFile.getAbsolutePath());
              String malwarePrefixScan;
		      // The detection name prefix depends only on the scanner's type code; any code not
		      // listed, such as 1, gets "MB.APK.".
		      if (scanResult.type == 9)
		            malwarePrefixScan = "MB.PE.";
		      else if (scanResult.type == 13)
		    	    malwarePrefixScan = "MB.SC.";
		      else if (scanResult.type == 10)
		    	    malwarePrefixScan = "MB.Repack.";
		      else if (scanResult.type == 12)
		    	    malwarePrefixScan = "MB.FakeApp.";
		      else if (scanResult.type == 15)
		    	    malwarePrefixScan = "MB.JunkCode.";
		      else if (scanResult.type == 6)
		    	    malwarePrefixScan = "RS.Cloud.";
		      else if (scanResult.type == 3)
		    	    malwarePrefixScan = "MB.EavesDrop.";
		      else if (scanResult.type == 5)
		    	    malwarePrefixScan = "MB.SMS.";
				else if (scanResult.type == 14)
					malwarePrefixScan = "MB.Adware.";
				else
					malwarePrefixScan = "MB.APK.";

              final String md51 = md5;
              final ScanResult2 result = scanResult;
              final String filePathDetected = currentFile.getAbsolutePath();
              final File file = currentFile;
              final String path = ScanUtils.getMd5Prefix(currentFile.getAbsolutePath());
              if(settings.isBuildVirusLog(false))
              	BmsUtils.writeLog("DETECT: Scan::scanSDcard:: \n File path: "+filePathDetected+"\n Malware type: "+malwarePrefixScan+"\n MD5: "+ md51);
              // Here the prefix string goes in the item's third slot and the MD5-derived value in
              // the fourth, unlike package items.
              MalwareItem item = new MalwareItem(currentFile.getAbsolutePath(), scanResult.type, malwarePrefixScan, path);
              item.category = 1;
              ScanUtils.results.add(item);
              ScanLogManager logManager = ScanLogManager.getInstance(appContext);
              if (logManager != null)
                logManager.addMalwareItem(item);
              // As for packages, the alert is shown only while isScanning is false.
              if (!ScanUtils.isScanning && scanThread != null)
              {
                try{
                	((Activity)appContext).runOnUiThread(new Runnable()
                	  {
                	    @Override
                	    public void run()
                	    {
                	      String applyName = filePathDetected;
                	      // Paths longer than 25 characters become at most 10 characters of the
                	      // parent plus ".../" and the file name; for example, a parent
                	      // "/storage/emulated/0/Download" becomes "/storage/e.../" followed by
                	      // the name.
                	      if (applyName.length() > 25) {
                	        if (file.getParent().length() > 10) {
                	          applyName = file.getParent().substring(0, 10) + ".../" + file.getName();
                	        } else {
                	          applyName = file.getParent() + ".../" + file.getName();
                	        }
                	      }
                           
                	      StringBuilder builder = new StringBuilder();
                	      StringUtils.appendResString(appContext, R.string.infected_by, builder, " <b><font color=\"#ff2323\">");
                	      String message = builder.append(ScanUtils.getHeuristicThreatName(result.type, md51, appContext))
                	        .append("</font></b>").toString();

                	      MalwareAlertDialog mMalwareAlertDialog = new MalwareAlertDialog(
                	        		  (Activity)appContext, appContext.getString(R.string.bkav_malware_detected), applyName, message);
                	      mMalwareAlertDialog.callback = new MalwareAlertDialog.ResultCallback(){

                	        @Override
                	        public void onResult(boolean result)
                	        {
                	          ScanUtils.isScanning = result;
                	          if (scanLock != null)
                	          {
                	            synchronized(scanLock)
                	            {
                	              try{
                	                scanLock.notifyAll();
                	              }catch (Exception e) {
                	                e.printStackTrace();
                	              }
                	            }
                	            
                	          }
                	          
                	        }
                	        
                	      };
                	    // No dialog is shown on a finishing activity.
                	    if (!((Activity)appContext).isFinishing())
                	    	mMalwareAlertDialog.show();
                	    }
                	  });
                	  ScanUtils.startNotifySoundService(appContext.getApplicationContext());
                      // wait until the user closes the alert dialog
                      scanLock.wait();
                }catch (InterruptedException e) {
                	e.printStackTrace();
                	// If the wait is interrupted, the report row is skipped and the walk moves on
                	// to the next path.
                	continue;
				}
              }
              DatabaseAdapter dbAdapter = new DatabaseAdapter(appContext);
              dbAdapter.openDatabase();
              // Same report row as for packages, but with "name||md5" as the detail.
              dbAdapter.addReport(3, 
            		  200 + scanResult.type,
            		  new Date().getTime(),
            		  currentFile.getName() + "||" + md5);
              dbAdapter.close();
            }
          }
          else
          {
            // list() returns null when the directory cannot be read; such directories are skipped
            // without error.
            String[] children = currentFile.list();
            String path;
			    if(children != null)
            {
              String[] temp = children;
				int size = temp.length;
              for (int i = 0; i < size; i++)
              {
                String child = temp[i];
                path = currentFile.getAbsolutePath() + File.separator + child;
                stack.push(path);
              }
            }
          }
        }
        
        return numThreats;  
      }
      catch (RuntimeException ex)
      {
        ex.printStackTrace();
        if (settings.isBuildVirusLog(false))
        	BmsUtils.writeLog("ERROR: Scan::scanSDcard" + ex.toString());
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        if (settings.isBuildVirusLog(false))
        	BmsUtils.writeLog("ERROR: Scan::scanSDcard" + ex.toString());
      }
      return numThreats;
    }
  }
  
  /**
   * Arms a one-shot wake-up alarm 15 minutes (900,000 ms) ahead; request code 1 with
   * FLAG_UPDATE_CURRENT makes a second call replace the pending alarm rather than add another.
   */
  public static void scheduleWarning(Context context)
  {
	  if(warningLevel <= 0)
		  return;
	  Long milliseconds = new GregorianCalendar().getTimeInMillis() + 15 * 60 * 1000L;
	  Intent i = new Intent(context, AlarmReceiverMalwareWarning.class);
	  PendingIntent pi = PendingIntent.getBroadcast(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	  ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
			  milliseconds, pi);
  }
}
