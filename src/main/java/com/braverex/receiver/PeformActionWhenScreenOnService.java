/*
 * Runs a fixed sequence of upkeep tasks on the IntentService worker thread each time it is
 * started; the intent's contents are ignored. It reschedules the background scan, checks backup
 * and the permission reminder, and sends local SCREEN_ON and, when the network is up,
 * INTERNET_CONNECTED broadcasts. It then runs the disturb-block and rare-use checks, starts
 * CleanService, and refreshes ads data at most once a day on a separate thread.
 */
package com.braverex.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AppCompatDelegateImpl;

import com.braverex.cleaner.CleanService;

import unnamed.AdsUpdateTask;
import unnamed.AdsUpdater;
import unnamed.AppPreferences;
import unnamed.BackupUtils;
import unnamed.BmsUtils;
import unnamed.DisturbBlockDatabase;
import unnamed.LocalBroadcaster;
import unnamed.PermissionUtils;
import unnamed.RareUseManager;
import unnamed.ScanUtils;

public class PeformActionWhenScreenOnService extends IntentService {

	public PeformActionWhenScreenOnService() {
		super("PeformActionWhenScreenOnService");		
	}


	@Override
	public void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		
		// Không hiển thị hộp thoại nhắc nhở xin quyền
		PermissionUtils.checkPermissionReminderTime(context, false);

		ScanUtils.scheduleBackgroundScan(context);
		BackupUtils.checkBackup(context);

		// send broadcast
		Intent screenON = new Intent("com.braverex.mobile.bms.batman.action.SCREEN_ON");
		// An empty Bundle is attached so receivers that call getExtras get a non-null value.
		screenON.putExtras(new Bundle());
		LocalBroadcaster.getInstance(context).sendBroadcast(screenON);
		
		// Send broadcast to notify internet has connected
		if (BmsUtils.isNetworkConnected(context)) {
			Intent connected = new Intent("com.braverex.mobile.bms.batman.action.INTERNET_CONNECTED");
			connected.putExtras(new Bundle());
			LocalBroadcaster.getInstance(context).sendBroadcast(connected);
		} 

		AppCompatDelegateImpl.j.n(context);
		
		context = getApplicationContext();
		// Skipped when the disturb-block database is empty.
		if (DisturbBlockDatabase.getInstance(context).getCount() > 0 ) {
			AppCompatDelegateImpl.j.a(context, DisturbBlockDatabase.getInstance(context));
		}
		
		AppCompatDelegateImpl.j.m(getApplicationContext());

		// Warns about an app that is no longer used
		new RareUseManager(context).checkRareUseApps();

		// Auto clean, or at most daily the trash check (CleanService decides which and when)
		try {
			// From Android 8 on, starting a service while the app is in the background can throw
			// IllegalStateException; it is logged so the rest of the sequence still runs.
			context.startService(new Intent(context, CleanService.class));
		} catch (IllegalStateException e) {
			BmsUtils.writeLog("LOG::PeformActionWhenScreenOnService::CleanService::" + e);
		}

		//Update quang cao cho trang chu (toi da mot lan moi ngay)
		Context adsContext = getApplicationContext();
		// A missing timestamp defaults to 0, so the first run always updates. Example: 90000000 ms
		// since the last update exceeds 86400000, so an update starts. The flag is set before the
		// thread starts, so a later intent that sees it set skips.
		if (!AdsUpdater.isUpdating
				&& System.currentTimeMillis() - AppPreferences.getInstance(adsContext)
						.getLong("time_update_ads_data", 0L) > 86400000L) {
			AdsUpdater.isUpdating = true;
			new Thread(new AdsUpdateTask(adsContext)).start();
		}
	}	
}
