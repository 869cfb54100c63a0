/*
 * Receives the delivery status of outgoing SMS and stores the broadcast's result code in
 * lastResultCode, logging each known code. If BmsUtils.waitingSmsResult is set, it also raises
 * BmsUtils.smsResultReceived so the waiting code knows a result arrived. Only RESULT_OK and four
 * SmsManager error codes are recorded.
 */
package com.braverex.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import unnamed.BmsUtils;

public class SendingBroadcastReceiver extends BroadcastReceiver {
	public static int lastResultCode;

	/**
	 * The code is always stored; the flag is raised only while some code is waiting for a result.
	 */
	public static void recordResult(int resultCode) {
		lastResultCode = resultCode;
		if (BmsUtils.waitingSmsResult) {
			BmsUtils.smsResultReceived = true;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Codes not listed here leave both lastResultCode and the flag unchanged.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			recordResult(Activity.RESULT_OK);
			BmsUtils.writeLog("VerifySMS: Activity.RESULT_OK");
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			recordResult(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
			BmsUtils.writeLog("VerifySMS: SmsManager.RESULT_ERROR_GENERIC_FAILURE");
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			recordResult(SmsManager.RESULT_ERROR_RADIO_OFF);
			BmsUtils.writeLog("VerifySMS: SmsManager.RESULT_ERROR_RADIO_OFF");
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			recordResult(SmsManager.RESULT_ERROR_NULL_PDU);
			BmsUtils.writeLog("VerifySMS: SmsManager.RESULT_ERROR_NULL_PDU");
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			recordResult(SmsManager.RESULT_ERROR_NO_SERVICE);
			BmsUtils.writeLog("VerifySMS: SmsManager.RESULT_ERROR_NO_SERVICE");
			break;
		default:
			break;
		}
	}
}
