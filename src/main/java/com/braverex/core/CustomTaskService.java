/*
 * Sends the device MAC address to a server and tracks whether that report is finished.
 * onHandleIntent runs on the IntentService worker thread and acts only on the "UPDATE_MAC_ADRRESS"
 * task. It form-encodes the stored credentials and the MAC, posts them, and parses the reply as
 * "key:value" lines. Each "result" value goes to ResultHandler, and "-1" goes there when the reply
 * is missing, empty or has no result. The handler runs on the looper of the thread that built the
 * service and updates a retry counter and a completion flag in AppPreferences.
 */
package com.braverex.core;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import unnamed.AppCompatDelegateImpl;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.KeyValue2;

public class CustomTaskService extends IntentService {

	public ResultHandler handler;
	public SharedPreferences.Editor editor;
	public String taskName = "";
	public AppPreferences settings;

	/**
	 * Holds the service weakly, so queued messages don't keep a destroyed service alive; messages
	 * that arrive after it is collected are dropped.
	 */
	public static class ResultHandler extends Handler {
		public final WeakReference<CustomTaskService> serviceRef;

		public ResultHandler(CustomTaskService service) {
			serviceRef = new WeakReference<CustomTaskService>(service);
		}

		@Override
		public void handleMessage(Message message) {
			CustomTaskService service = serviceRef.get();
			if (service != null) {
				String response = message.getData().getString("data");

				// Both "-1" and "0" count down from the default of 3 (3→2→1→0), and the next one
				// at 0 marks the task completed. Four non-success replies therefore finish it,
				// while "1" finishes it at once; any other value changes nothing.
				if ("-1".equals(response)
						&& service.taskName
								.equals("UPDATE_MAC_ADRRESS")) {
					int count = service.settings.getInt(
							"UPDATE_MAC_ADDRESS_COMPLETED_COUNTER", 3);
					if (count == 0) {
						service.settings.putBoolean(
								"UPDATE_MAC_ADDRESS_COMPLETED",
								true);

					} else {
						service.settings.putInt(
								"UPDATE_MAC_ADDRESS_COMPLETED_COUNTER",
								count - 1);
					}
				}
				if ("0".equals(response)
						&& service.taskName
								.equals("UPDATE_MAC_ADRRESS")) {
					int count = service.settings.getInt(
							"UPDATE_MAC_ADDRESS_COMPLETED_COUNTER", 3);
					if (count == 0) {
						service.settings.putBoolean(
								"UPDATE_MAC_ADDRESS_COMPLETED",
								true);
						if (service.editor != null) {
							service.editor.commit();
						}
					} else {
						service.settings.putInt(
								"UPDATE_MAC_ADDRESS_COMPLETED_COUNTER",
								count - 1);
					}
				}

				if ("1".equals(response)
						&& service.taskName
								.equals("UPDATE_MAC_ADRRESS")) {
					service.settings.putBoolean(
							"UPDATE_MAC_ADDRESS_COMPLETED", true);
				}
			}
		}
	}

	public CustomTaskService() {
		super("CustomTaskService");
		handler = new ResultHandler(this);
	}

	/**
	 * Splits on newlines and then on ":", keeping only lines with exactly two tokens: "result:1"
	 * gives (result, 1), while "a:b:c" and "result:" are dropped, because StringTokenizer skips
	 * empty tokens.
	 */
	public final List<KeyValue2> parseResponse(String data) {
		List<KeyValue2> keyValues = new ArrayList<KeyValue2>();
		StringTokenizer token;
		StringTokenizer tokenLine = new StringTokenizer(data, "\n");

		while (tokenLine.hasMoreElements()) {
			String line = tokenLine.nextToken();
			token = new StringTokenizer(line, ":");

			KeyValue2 keyValue = null;

			if (token.countTokens() == 2) {
				String key = token.nextToken();
				String value = token.nextToken();

				keyValue = new KeyValue2(key, value);
			}

			if (keyValue != null) {
				keyValues.add(keyValue);
			}
		}

		return keyValues;
	}

	@Override
	public void onHandleIntent(Intent intent) {
		// Stored in a field because the handler reads it when each result message arrives.
		taskName = intent.getStringExtra("TASK_NAME");
		settings = AppPreferences.getInstance(getApplicationContext());

		if (taskName != null && taskName.equals("UPDATE_MAC_ADRRESS")) {
			String macAddress = BmsUtils.getMacAddress2(getApplicationContext());
			try {
				String paramCmd = "";

				try {
					StringBuilder params = new StringBuilder("");
					// Produces "username=…&pass=…&type=1", then "&value=…" when a MAC is present,
					// then "&api_version=1"; if encoding throws, paramCmd stays "" and is posted
					// as is.
					params.append("username=")
							.append(URLEncoder.encode(settings.getString(
									"HavePhoneNumber", ""),
									"utf-8")).append("&")
							.append("pass=")
							.append(URLEncoder.encode(settings.getString(
									"MD5Pass", ""),
									"utf-8")).append("&")
							.append("type=")
							.append(URLEncoder.encode(
									String.valueOf(1),
									"utf-8"));

					if (macAddress != null) {
						params.append("&")
								.append("value=")
								.append(URLEncoder.encode(macAddress,
										"utf-8"));
					}
					params.append("&").append("api_version=")
							.append("1");

					paramCmd = params.toString();
				} catch (UnsupportedEncodingException ex) {
					BmsUtils.writeLog(ex.getLocalizedMessage());
				}

				// Assigned only while still null, so an existing URL is kept.
				if(AppConfig.serverUrl == null){
					AppConfig.serverUrl = AppCompatDelegateImpl.j.f("");
				}
				String response = BmsUtils.postRequest(
						getApplicationContext(),
						AppConfig.serverUrl, paramCmd);

				if (response == null) {
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putCharSequence("data",
							"-1");
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					List<KeyValue2> keyValues = parseResponse(response);
					// An empty parse is treated like a missing response: "-1" is sent and handling
					// stops.
					if (keyValues.isEmpty()) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putCharSequence("data",
								"-1");
						message.setData(bundle);
						handler.sendMessage(message);
						return;
					}

					boolean dataValid = false;

					// Every "result" entry, matched in any case, sends its own message, so several
					// result lines cause several counter updates.
					for (int i = 0; i < keyValues.size(); i++) {
						KeyValue2 keyValue = keyValues.get(i);
						if ("result"
								.equalsIgnoreCase(keyValue.key)) {
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putCharSequence("data",
									keyValue.value);
							message.setData(bundle);
							handler.sendMessage(message);
							dataValid = true;
						}
					}

					if (!dataValid) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putCharSequence("data",
								"-1");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}
			} catch (Exception ex) {
				// An exception sends no message, so the counter and the completion flag stay
				// unchanged.
				ex.printStackTrace();
			}
		}
	}
}
