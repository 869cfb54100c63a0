/*
 * Starts ScanService as a wakeful service with background scan type 2 whenever this broadcast
 * arrives, and stores that intent in a static field so that releaseWakefulIntent can later release
 * its wake lock.
 */
package com.braverex.antivirus;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import unnamed.AppPreferences;
import unnamed.BmsUtils;

public class ScanRecommendLisenceReceiver extends WakefulBroadcastReceiver{
	public static Intent pendingWakefulIntent;
	
	@Override
	public void onReceive(Context context, Intent intent) {
				
		if(AppPreferences.getInstance(context).isBuildLog(false)){
			BmsUtils.writeLog("LOG::ScanRecommendLisenceReceiver::onReceive()");
		}
		Intent check = new Intent(context, ScanService.class);
		check.putExtra("code_background_scan_type", 2);		
		pendingWakefulIntent = check;
		WakefulBroadcastReceiver.startWakefulService(context, check);
	}
	
	/**
	 * Releases only the most recently stored intent, and does nothing if no broadcast has been
	 * received.
	 */
	public static void releaseWakefulIntent() {		
		Intent wakefulIntent = pendingWakefulIntent;
		if (wakefulIntent != null) {
			WakefulBroadcastReceiver.completeWakefulIntent(wakefulIntent);
		}			
	}
}
