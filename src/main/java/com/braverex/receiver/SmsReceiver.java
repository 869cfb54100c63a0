/*
 * Handles incoming SMS broadcasts, first dropping WAP push and MMS deliveries and unsupported
 * actions. It joins the segments of each sender's message, drops repeats of the same message
 * within 9 seconds, and then sends each message down one of three paths. Anti-theft commands,
 * messages that SmsHelper.storeOutgoingSms accepts, and messages NumberUtils.filterSms flags are
 * blocked. Blocking uses abortBroadcast before KitKat and NumberUtils.markBlocked from KitKat on.
 * Static fields hold the current and previous message for the repeat check, and all exceptions are
 * swallowed.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.braverex.mobile.bms.batman.common.AntiTheftMessage;
import com.braverex.mobile.bms.batman.common.SmsAntiTheft;

import unnamed.AppPreferences;
import unnamed.NumberUtils;
import unnamed.PermissionUtils;
import unnamed.SmsHelper;

public class SmsReceiver extends BroadcastReceiver {
	/**
	 * Wall-clock milliseconds of the last accepted message; it starts at 0, so the first message
	 * is never treated as a repeat.
	 */
	public static long lastReceivedTime;
	public static String lastMessageBody = "";
	public static String lastSenderAddress = "";
	public static String senderAddress;
	public static String messageBody;
	
	@Override
	public void onReceive(Context context, Intent originalIntent) {

		// Nothing is processed unless this SMS permission check passes.
		if(!PermissionUtils.checkSmsPermissionReminder(context, false)) {
			return;
		}
		
		AppPreferences.getInstance(context);
		try {
			Intent intent = originalIntent;
			Bundle bundle = intent.getExtras();

			final String action = intent.getAction();
			final String type = intent.getType();
			// A WAP push of any non-MMS type is dropped here, and the next check drops MMS, so
			// only plain SMS actions go on.
			if (action
					.equals("android.provider.Telephony.WAP_PUSH_RECEIVED")
					&& type != null
					&& !type.equals("application/vnd.wap.mms-message")) {
				return;
			}
			if (type != null
					&& type.equals("application/vnd.wap.mms-message")) {
				return;
			}
			if (bundle == null) {
				return;
			}

			if (!action.equals("android.provider.Telephony.SMS_RECEIVED")
					&& !action
							.equals("bkav.btalk.SMS_RECEIVED_ACTION")) {
				return;
			}

			// From KitKat on, only the platform SMS_RECEIVED action is handled.
			if (action.equals("bkav.btalk.SMS_RECEIVED_ACTION")
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				return;
			}

			// Each "pdus" entry is one raw segment as a byte array; a missing entry throws, and
			// the empty catch at the end absorbs it.
			Object[] pdus = (Object[]) bundle.get("pdus");
			SmsMessage[] msgs = new SmsMessage[pdus.length];
			senderAddress = "";

			for (int i = 0; i < pdus.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			for (int i = 0; i < pdus.length; i++) {
				senderAddress = msgs[i].getOriginatingAddress();
				messageBody = "";

				// Consecutive segments from the same sender are joined. For segments A1, A2, B1
				// this builds "A1A2" and then "B1". The i-- undoes the last increment so the for
				// loop resumes at the next sender.
				while ((i < pdus.length)
						&& senderAddress.equals(msgs[i]
								.getOriginatingAddress())) {
					messageBody += msgs[i].getMessageBody().toString();
					i++;
				}
				i--;

				// Tin nhắn vừa nhận được có cùng nội dung, cùng số gửi và khoảng thời
				// gian nhận tin nhắn < 9 giây
				if (messageBody.equals(lastMessageBody)
						&& senderAddress.equals(lastSenderAddress)
						&& ((System.currentTimeMillis() - lastReceivedTime) < 9 * 1000)) {
					return;
				}

				// Updated before routing, so a repeat is still dropped if the handling below
				// throws.
				lastReceivedTime = System.currentTimeMillis();
				lastSenderAddress = senderAddress;
				lastMessageBody = messageBody;

				// A copy of the original extras under a separate action; it is sent only on the
				// anti-theft and storeOutgoingSms paths.
				Intent intent2 = new Intent();
				intent2.putExtras(originalIntent.getExtras());
				intent2.setAction("bkav.bms.SPAM_SMS_RECEIVED_ACTION");
				
				//Antitheft
				AntiTheftMessage antiTheftMessage = new AntiTheftMessage.Builder()
						.setAddress(senderAddress)
						.setBody(messageBody)
						.setType(1)
		                .setDate(System.currentTimeMillis())
		                .build();
				SmsAntiTheft smsAntiTheft = new SmsAntiTheft(context, antiTheftMessage);
				// Anti-theft messages are always blocked and re-broadcast, and they never reach
				// the spam filter.
				if (smsAntiTheft.getProperties().isAntiTheft()) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						abortBroadcast();
					} else {
						NumberUtils.markBlocked(context, 12);
					}
					context.sendBroadcast(intent2);
					smsAntiTheft.doAntiTheft();
					return;
				} else if (!SmsHelper.storeOutgoingSms(context, senderAddress, messageBody)) {
					// A result of -1 means the message passes; any other value blocks it and is
					// used as the markBlocked code. processSms receives the result in every case,
					// including -1.
					int resultCodeFilterSMS = NumberUtils.filterSms(context,senderAddress, messageBody);
					if (resultCodeFilterSMS != -1) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							abortBroadcast();
						} else {
							NumberUtils.markBlocked(context, resultCodeFilterSMS);
						}						
					}
					NumberUtils.processSms(context, originalIntent, resultCodeFilterSMS);
				} else {
					// Messages accepted by storeOutgoingSms are blocked with code 16 and
					// re-broadcast, but are not run through filterSms.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						abortBroadcast();
					} else {
						NumberUtils.markBlocked(context, 16);
					}
					context.sendBroadcast(intent2);
				}
			}
		} catch (Exception e) {
		}
	}
}
