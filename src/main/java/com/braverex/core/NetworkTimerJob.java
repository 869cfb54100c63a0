/*
 * Runs the app's periodic server work in a JobIntentService once the device has a network
 * connection, handing most of it to the application's executor. That work includes cloud-scanning
 * listed apps and warning on detections, posting queued call and log reports, uploading saved JPEG
 * images, and sending daily and version reports. It also fetches ads and offers, and pulls spam
 * rules, version data, security notices and a server white list. Most requests are URL-encoded
 * form posts through BmsUtils.postRequest, and most replies go through parseResponse, where a
 * "result" of "1" means success. Preference flags decide which groups run and record finished
 * one-time reports; the long background chain is spaced by ten-second sleeps.
 */
package com.braverex.core;

import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import unnamed.AppCompatDelegateImpl;
import androidx.core.app.JobIntentService;

import bms.main.R;

import com.braverex.antivirus.AutoWarningActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

import unnamed.BkavUtils;
import unnamed.AppDataSync;
import unnamed.DatabaseAdapter;
import unnamed.AppScanRecord;
import unnamed.AppPrefs;
import unnamed.PreferenceEditor;
import unnamed.AppPreferences;
import unnamed.StringUtils;
import unnamed.FeatureNotifier;
import unnamed.ScannedAppInfo;
import unnamed.SpamLawRefreshTask;
import unnamed.AdManager;
import unnamed.ScanUtils;
import unnamed.BmsUtils;
import unnamed.LocalBroadcaster;
import unnamed.MalwareItem;
import unnamed.CallLogDatabase2;
import unnamed.SecurityNotifier;
import unnamed.AppConfig;
import unnamed.HeuristicDbUpdater;
import unnamed.ReportQueue;
import unnamed.KeyValue2;
import unnamed.AppListLoader;
import unnamed.ScanHistoryStore;

public class NetworkTimerJob extends JobIntentService {
	/**
	 * Reassigned from AppPreferences.getInstance by onHandleWork, updateSpamRules and uploadImage;
	 * the executor runnables read it, and onHandleWork sets it before posting any of them.
	 */
	public AppPreferences prefs = null;

	/**
	 * Created lazily by the reportLogsAndBackup runnable and then reused on later runs of this job
	 * instance.
	 */
	public BackupManager backupManager = null;

	/**
	 * Static wrappers so the anonymous executor runnables can call the instance methods through
	 * NetworkTimerJob.this.
	 */
	public static void reportLogsAndBackupFor(NetworkTimerJob job, Context context) {
		job.reportLogsAndBackup(context);
	}

	public static void reportVersionFor(NetworkTimerJob job) {
		job.reportVersion();
	}

	public static void updateSpamRulesFor(NetworkTimerJob job) {
		job.updateSpamRules();
	}

	/**
	 * Reads at most one key:value pair, so every caller's loop over the result runs at most once.
	 */
	public static List<KeyValue2> parseResponse(String response) {
		List<KeyValue2> responseVariables = new ArrayList<>();

		// only the first line of the response is parsed
		StringTokenizer tokens = new StringTokenizer(response, "\n");
		if (tokens.hasMoreElements()) {
			response = tokens.nextToken();
		}

		// The first line must be longer than 7 characters and is split at its first colon, so the
		// value may itself contain colons. For example, "result:1" (8 chars) gives key "result"
		// and value "1", while "result:" (7 chars) gives an empty list. An empty response has no
		// tokens, stays "", and also yields an empty list.
		if (response.length() > 7) {
			int pos = response.indexOf(":");
			if (pos != -1) {
				String key = response.substring(0, pos);
				String value = response.substring(pos + 1);
				responseVariables.add(new KeyValue2(key, value));
			}
		}
		return responseVariables;
	}

	/**
	 * Sends username, stored max rule id, user type 2 and language id, and handles each
	 * "@@"-separated section of the reply by its prefix. It then makes a second request for the
	 * server white list and finally triggers the feature notifications. If encoding fails,
	 * postData stays "" and the request is still sent.
	 */
	public final void updateSpamRules() {
		String postData = "";
		// connect to server, update spam rules

		try {
			prefs = AppPreferences.getInstance(getApplicationContext());
			String strUsername = prefs.getString(
					"HavePhoneNumber", "");
			String usernameData = "username=" + URLEncoder.encode(
					strUsername, "utf-8");

			String idSpamLawData = "&id_spamlaw=" + URLEncoder.encode(
					Integer.toString(prefs.getMaxRuleUpdated(0)),
					"utf-8");

			String usertypeData = "&usertype=" + URLEncoder.encode("2",
					"utf-8");

			String languageId = "&language_id=" + URLEncoder.encode(
					Integer.toString(prefs.getLanguage(0)),
					"utf-8");

			// build data
			postData = usernameData + idSpamLawData + usertypeData + languageId;
		} catch (UnsupportedEncodingException uee) {
			BmsUtils.writeLog(uee.getLocalizedMessage());
		}

		// The URL is built once into the static AppConfig field and reused by later calls in the
		// process.
		if (AppConfig.spamLawUrl == null) {
			AppConfig.spamLawUrl = AppCompatDelegateImpl.j.f("");
		}

		String response = BmsUtils.postRequest(getApplicationContext(),
				AppConfig.spamLawUrl, postData);

		if ((response != null) && ((response.length() != 0))) {
			// split by @@
			String[] parts = response.split("@@");
			for (String part : parts) {
				if (part.startsWith("spamlaw:")) {
					// Drops the 8-character "spamlaw:" prefix; the rest must start with "result:"
					// for any rule to be applied.
					String spamLawContent = part.substring(8);
					DatabaseAdapter database = null;
					try {

						prefs = AppPreferences
								.getInstance(getApplicationContext());
						int maxId = prefs.getMaxRuleUpdated(0);

						List<KeyValue2> responseVariables = parseResponse(spamLawContent);
						for (int i = 0; i < responseVariables.size(); i++) {
							KeyValue2 v = responseVariables.get(i);
							String value = v.value;
							String key = v.key;
							if ("result".equalsIgnoreCase(key)) {
								// The value is a semicolon-separated list of entries. For example,
								// "x=30,y=5;--blacklist:0123;spam word" sets maxDays 30 and
								// warnDays 5, deletes call rule "0123", and adds SMS rule "spam
								// word" if it is absent. Because the x/y entry is skipped by
								// continue, maxId grows by 2.
								String[] splitStrs = value.split(";");
								String[] newRule;
								database = new DatabaseAdapter(
										BkavApplication.appContext);
								database.openDatabase();
								for (int j = 0; j < splitStrs.length; j++) {
									if (splitStrs[j].length() > 0) {
										if (splitStrs[j].startsWith("x=")
												&& splitStrs[j].contains(",y=")) {
											try {
												String maxwarnLaw = splitStrs[j];
												newRule = maxwarnLaw.split(",");
												// substring(2) strips "x=" and "y=". The two fields
												// are assigned one after the other, so a bad y value
												// can leave a new maxDays with the old warnDays; the
												// error is only printed.
												BmsUtils.maxDays = Integer
														.parseInt(newRule[0]
																.substring(2));
												BmsUtils.warnDays = Integer
														.parseInt(newRule[1]
																.substring(2));
											} catch (Exception e) {
												e.printStackTrace();
											}
											continue;
										}
										// Every non-empty entry other than the x/y setting
										// advances the counter, deletions included.
										maxId += 1;
										// delete rules
										if (splitStrs[j]
												.startsWith("--blacklist:")) {
											// this is delete rule
											String ruleName = splitStrs[j]
													.substring(12);
											database.deleteCallRule(ruleName);
										} else if (splitStrs[j]
												.startsWith("--")) {
											// Reached only for "--" entries without the
											// "--blacklist:" prefix, which is why that longer
											// prefix is tested first; the text after the two
											// dashes names the SMS rule to delete.
											String ruleValue = splitStrs[j]
													.substring(2);
											database.deleteSMSRule(ruleValue);
										} else if (splitStrs[j]
												.startsWith("blacklist:")) {
											// Drops the 10-character "blacklist:" prefix; the call
											// rule is added only when checkInCallRule finds it
											// missing, so repeated entries do not duplicate it.
											String lawRule = splitStrs[j]
													.substring(10);
											if (!database
													.checkInCallRule(lawRule)) {
												database.addCallRule(lawRule);
											}
										} else {
											// Any other entry is taken whole as SMS rule text.
											if (!database
													.checkSMSRule(splitStrs[j])) {
												database.addSMSRule(splitStrs[j]);
											}

										}
										// remove the rule text from the word list
										database.deleteWord(splitStrs[j]);
									}
								}
								// After the rules are applied, the current word count is saved
								// under number_contentlist.
								Cursor newWordsCursor = database.getWords();
								if (newWordsCursor != null) {
									prefs.putInt(
											"number_contentlist",
											newWordsCursor.getCount());
									newWordsCursor.close();
								}
								database.close();
								// The advanced counter is saved only when a "result" pair was
								// present; the refresh task then runs on the shared executor.
								prefs.putInt(
										"MAXRULEUPDATED",
										maxId);
								((BkavApplication) getApplication())
										.getExecutor()
										.execute(
												new SpamLawRefreshTask(this));
							}
						}
					} catch (RuntimeException e) {
						// A RuntimeException escapes the whole method, skipping the remaining
						// sections, the white list request and the feature notifications. Checked
						// exceptions are dropped, and the finally block still closes the database.
						throw e;
					} catch (Exception e) {
					} finally {
						if (database != null) {
							database.close();
						}
					}
				} else if (part.startsWith("version:")) {
					// Drops the 8-character "version:" prefix; checkVersion expects the remainder
					// to read "version:<value>".
					String versionPart = part.substring(8);
					checkVersion(versionPart);
				} else if (part
						.startsWith("securitynotify:")) {
					// Drops the 15-character "securitynotify:" prefix before handing the text to
					// AutoProtect.
					String securitynotifyPart = part
							.substring(15);
					AutoProtect.handleSecurityResponse(securitynotifyPart);
				} else if (part
						.startsWith("heudb_version:")) {
					HeuristicDbUpdater tmpUpdater = HeuristicDbUpdater
							.getInstance(getApplicationContext());
					if (tmpUpdater != null) {
						// The updater receives the whole section, prefix included.
						tmpUpdater.update(getApplicationContext(), part);
					}
				}
			}

		}

		// request server white list
		response = BmsUtils.postRequest(getApplicationContext(),
				AppCompatDelegateImpl.j.f(""),
				"");

		// Keeps everything after the first 23 characters; a reply of exactly 23 stores an empty
		// list, and a null or shorter reply leaves the stored value untouched.
		if (response != null && response.length() >= 23) {
			AppPrefs.getInstance(getApplicationContext()).putString(
					"SERVER_WHITE_LIST", response.substring(23));
		}

		// Runs whether or not either request succeeded.
		FeatureNotifier
				.notifyFeatures(getApplicationContext());
	}

	/**
	 * Sends the daily report.
	 * 
	 * @return whether the server accepted the report
	 */
	public final boolean sendDailyReport() {

		// Cleared first so that an error or a missing "result:1" makes this call report false.
		NetworkTimerProcessor.dailyPostOk = false;
		String postData = "";
		try {
			// build cookie
			BasicCookieStore cookieStore = new BasicCookieStore();
			// Create local HTTP context
			BasicHttpContext localContext = new BasicHttpContext();
			// Bind custom cookie store to the local context
			localContext.setAttribute("http.cookie-store", cookieStore);

			AppPreferences prefs = AppPreferences
					.getInstance(getApplicationContext());
			String strUsername = prefs.getString(
					"HavePhoneNumber", "");
			try {
				String usernameData = "username=" + URLEncoder.encode(
						strUsername, "utf-8");
				String osTypeData = "&os_type=" + URLEncoder
						.encode("2", "utf-8");
				String idDailyData = "&id_daily=" + URLEncoder.encode(
						"1", "utf-8");
				String rpTypeData = "&rp_type=" + URLEncoder.encode(
						"1", "utf-8");
				// Only the username varies; os_type, id_daily and rp_type are fixed values.
				postData = usernameData + osTypeData + idDailyData + rpTypeData;
			} catch (UnsupportedEncodingException uee) {
				BmsUtils.writeLog(uee.getLocalizedMessage());
			}

			if (AppConfig.dailyReportUrl == null) {
				AppConfig.dailyReportUrl = AppCompatDelegateImpl.j
						.f("");
			}

			String response = BmsUtils.postRequest(getApplicationContext(),
					AppConfig.dailyReportUrl, postData);

			// Success requires the first reply line to be exactly "result:1" after the colon
			// split.
			if (response != null) {
				List<KeyValue2> responseVariables = parseResponse(response);
				if (!responseVariables.isEmpty()) {
					for (int i = 0; i < responseVariables.size(); i++) {
						KeyValue2 v = responseVariables.get(i);
						String value = v.value;
						String key = v.key;

						if ("result".equalsIgnoreCase(key)) {
							if (value.equals("1")) {
								NetworkTimerProcessor.dailyPostOk = true;
							}
						}
					}
				}
			}
		} catch (RuntimeException rte) {
			throw rte;
		} catch (Exception e) {
			// Checked exceptions return false; the static flag was already cleared above.
			return false;
		}
		return NetworkTimerProcessor.dailyPostOk;
	}

	/**
	 * Posts the app version name, device model and SDK level for the stored username, and stops
	 * the daily scheduling of this report once the server accepts it or the retry budget runs out.
	 */
	public final void reportVersion() {
		try {
			String postData = "";

			// prepare cookie
			BasicCookieStore cookieStore = new BasicCookieStore();
			// Create local HTTP context
			BasicHttpContext localContext = new BasicHttpContext();
			// Bind custom cookie store to the local context
			localContext.setAttribute("http.cookie-store", cookieStore);

			PreferenceEditor prefsEditor = AppPreferences
					.getInstance(getApplicationContext());
			String strUsername = prefsEditor.getString(
					"HavePhoneNumber", "");
			// Without a stored username nothing is sent and no counter changes.
			if (strUsername.length() == 0) {
				return;
			}
			try {
				String usernameData = "username=" + URLEncoder.encode(
						strUsername, "utf-8");

				String versionData = "&version=" + URLEncoder.encode(
						getString(R.string.versionC), "utf-8");

				String modelData = "&model=" + URLEncoder
						.encode(Build.MODEL, "utf-8");

				String osVersionData = "&os_version=" + URLEncoder.encode(
						String.valueOf(Build.VERSION.SDK_INT), "utf-8");

				// build data
				postData = usernameData + versionData + modelData
						+ osVersionData;
			} catch (UnsupportedEncodingException uee) {
				BmsUtils.writeLog(uee.getLocalizedMessage());
			}

			if (AppConfig.versionReportUrl == null) {
				AppConfig.versionReportUrl = AppCompatDelegateImpl.j.f("");
			}

			String response = BmsUtils.postRequest(getApplicationContext(),
					AppConfig.versionReportUrl, postData);
			String debug = "reponse: " + response;

			if (response != null) {
				List<KeyValue2> responseVariables = parseResponse(response);
				if (!responseVariables.isEmpty()) {
					for (int i = 0; i < responseVariables.size(); i++) {
						KeyValue2 v = responseVariables.get(i);
						String value = v.value;
						String key = v.key;

						// A non-"1" result spends one retry from report_version_counter, which
						// defaults to 3. Starting from 3, failures store 2, 1 and 0, and the
						// fourth sets reportVersion. That flag stops onHandleWork from scheduling
						// the report again. A null reply spends nothing.
						if ("result".equalsIgnoreCase(key)) {
							if (value.equals("1")) {
								prefsEditor.putBoolean("reportVersion", true);
							} else {
								int counter = prefsEditor.getInt(
										"report_version_counter",
										3);
								debug = "Count: " + counter;
								if (counter == 0) {
									prefsEditor.putBoolean("reportVersion",
											true);
								} else {
									counter--;
									prefsEditor
											.putInt("report_version_counter",
													counter);
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
		}
	}

	/**
	 * Uploads each file in <external storage>/BKAV/IMAGE one at a time; uploadImage deletes each
	 * file the server accepts, so it is not resent on a later run.
	 */
	public void uploadImages() {
		String imageDirectoryPath = StringUtils
				.concat(new StringBuilder()
						.append(Environment.getExternalStorageDirectory()
								.getAbsolutePath())
						.append(File.separator).append("BKAV"),
						File.separator, "IMAGE");
		File imageFolder = new File(imageDirectoryPath);

		File[] files = imageFolder.listFiles();
		// listFiles returns null when the folder is missing or is not a directory.
		if (files == null) {
			return;
		}

		for (File file : files) {
			// A suffix test on the path, so "a.jpg" matches and so does any name merely ending in
			// "jpg".
			if (file.getAbsolutePath().endsWith("jpg")) {
				getApplicationContext();
				uploadImage(file.getAbsolutePath());
			}
		}
	}

	/**
	 * Sends a multipart POST with the file, the stored username and MD5Pass, and a TYPE part
	 * whenever the path contains ".jpg". It deletes the local file only on HTTP 200 with
	 * "result:1".
	 */
	public int uploadImage(String filePath) {

		prefs = AppPreferences.getInstance(getApplicationContext());
		String username = prefs
				.getString("HavePhoneNumber", "");
		String password = prefs.getString("MD5Pass", "");

		if (AppConfig.uploadUrl == null) {
			AppConfig.uploadUrl = AppCompatDelegateImpl.j.f("");
		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Fixes the cookie policy to rfc2109 on this client.
		httpClient.getParams().setParameter("http.protocol.cookie-policy",
				"rfc2109");
		HttpEntityEnclosingRequestBase post = new HttpPost(BmsUtils.serverUrl(getApplicationContext(), AppConfig.uploadUrl));

		// build entry
		MultipartEntity entity = new MultipartEntity();
		try {
			// With expect-continue off, the body is sent without waiting for a 100 Continue reply.
			httpClient.getParams().setBooleanParameter(
					"http.protocol.expect-continue", false);

			FileBody fileBody = new FileBody(new File(filePath));
			entity.addPart("file", fileBody);
			if (filePath.contains(".jpg")) {
				entity.addPart(
						"TYPE",
						new StringBody("image/jpeg"));
			}

			entity.addPart("username", new StringBody(
					username));

			entity.addPart("password", new StringBody(password));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			String exceptionManager = ex.getLocalizedMessage();
		}

		post.setEntity(entity);

		try {
			HttpResponse httpResponse = httpClient.execute(post);
			// Any other status leaves the file in place for the next run.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// read response data
				String responseData = BmsUtils
						.readStreamToString(httpResponse.getEntity()
								.getContent());

				List<KeyValue2> responseVariables = parseResponse(responseData);
				if (!responseVariables.isEmpty()) {
					for (int i = 0; i < responseVariables.size(); i++) {
						KeyValue2 v = responseVariables.get(i);
						String value = v.value;
						String key = v.key;

						if ("result".equalsIgnoreCase(key)) {
							if (value.equals("1")) {
								File fileToDelete = new File(filePath);
								fileToDelete.delete();
							}
						}
					}

				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns -1 whatever the outcome; uploadImages ignores the value.
		return -1;
	}

	/**
	 * Posts each pending row from CallLogDatabase2 as its own request and deletes the rows the
	 * server confirms. Cursor columns are read as 0 id, 1 rt, 2 detail, 3 time in milliseconds,
	 * and 4 number.
	 */
	public void reportRecentCalls(Context context) {
		CallLogDatabase2 callDb = new CallLogDatabase2(context);
		AppPreferences prefs = AppPreferences.getInstance(context);
		SQLiteOpenHelper reportDb = null;
		SQLiteDatabase db = null;

		try {
			reportDb = new DatabaseAdapter.DatabaseHelper(context,
					"BAIS", null, 5);
			db = reportDb.getWritableDatabase();
		} catch (Exception e) {
			if (prefs.isBuildLog(false)) {
				String exceptionManager = StringUtils
						.formatLogTag("LOG::DatabaseAdapter::open()::Exception = ");
				StringUtils.logException(e, exceptionManager);
			}
		}

		Cursor recentCalls = callDb.getPendingReports();
		if (recentCalls != null) {
			int totalCalls = recentCalls.getCount();
			String strUsername = AppPreferences.getInstance(context).getString(
					"HavePhoneNumber", "");

			if (totalCalls > 0) {
				recentCalls.moveToFirst();
				String postData;
				while (!recentCalls.isAfterLast()) {
					postData = "";
					int rt = recentCalls.getInt(1);
					int detail = recentCalls.getInt(2);

					long date = recentCalls.getLong(3);

					String time = BmsUtils.formatDateTime(date);
					// Keeps only the text after the first space of the formatted time; a formatted
					// value with no space makes substring(-1) throw.
					time = time.substring(time.indexOf(' ')).trim();

					String num = recentCalls.getString(4);

					try {

						String usernameData = "username="
								+ URLEncoder.encode(strUsername,
										"utf-8");

						String timeData = "&time="
								+ URLEncoder.encode(time,
										"utf-8");

						String rtData = "&rt="
								+ URLEncoder.encode(String.valueOf(rt),
										"utf-8");

						String detailData = "&detail="
								+ URLEncoder.encode(String.valueOf(detail),
										"utf-8");

						String bmstypeData = "&bmstype="
								+ URLEncoder.encode("2",
										"utf-8");

						String numData = "&num="
								+ URLEncoder.encode(num, "utf-8");

						String bmsVersionData = "&bms_version="
								+ URLEncoder.encode(
										context.getString(R.string.versionC),
										"utf-8");

						// build post data
						postData = usernameData + timeData + rtData
								+ detailData + bmstypeData + numData
								+ bmsVersionData;
					} catch (UnsupportedEncodingException uee) {
						BmsUtils.writeLog(uee.getLocalizedMessage());
					}

					if (AppConfig.callReportUrl == null) {
						AppConfig.callReportUrl = AppCompatDelegateImpl.j
								.f("");
					}

					// post calls to server
					String response = BmsUtils.postRequest(context,
							AppConfig.callReportUrl, postData);
					// Reset for every row, so a null reply or a missing "result" keeps the report
					// for a later run.
					String result = "";
					if (response != null) {
						BmsUtils.writeLog("report to server ok");
						List<KeyValue2> responseVariables = parseResponse(response);
						if (!responseVariables.isEmpty()) {
							for (int i = 0; i < responseVariables.size(); i++) {
								KeyValue2 v = responseVariables.get(i);
								String value = v.value;
								String key = v.key;

								if ("result"
										.equalsIgnoreCase(key)) {
									result = value;
								}
							}
						}
					}
					if (result.equals("1")) {
						// Deletes by the id in column 0 while the cursor is still on this row.
						callDb.deleteReport(recentCalls.getInt(0));
					}
					recentCalls.moveToNext();
				}
			}
		}

		if (recentCalls != null) {
			recentCalls.close();
		}

		// Close errors are swallowed.
		try {
			reportDb.close();

			if (db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Job id 2 must stay the same for every enqueue of this service, as JobIntentService requires
	 * one id per service class.
	 */
	public static void enqueue(Context context, Intent work) {
		JobIntentService.enqueueWork(context, new ComponentName(context,
				NetworkTimerJob.class), 2, work);
	}

	@Override
	public void onHandleWork(Intent intent) {
		// With no connection, the run does nothing and queues nothing.
		if (!BmsUtils.isNetworkConnected(getApplicationContext())) {
			return;
		}

		// After these checks, onHandleWork only posts tasks and sends intents; the executor runs
		// the posted tasks after this method has returned.
		prefs = AppPreferences.getInstance(getApplicationContext());
		((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				AppListLoader appListLoader = AppListLoader
						.getInstance(getApplicationContext());
				// Cloud-scans every app in the loader's list, one after another, on the executor
				// thread.
				if (appListLoader != null) {
					ArrayList<ScannedAppInfo> appList = appListLoader.getApps();
					if (appList != null && appList.size() > 0) {
						final PackageManager packageManager = getApplicationContext()
								.getPackageManager();
						for (ScannedAppInfo appInfo : appList) {

							try {
								final String packageName = appInfo.packageName;
								// getPackageInfo throws for a package that is no longer installed;
								// the catch below drops it and moves on to the next app.
								final PackageInfo packageInfo = packageManager
										.getPackageInfo(packageName, 0);

								if (packageInfo != null) {
									final Context appContext = getApplicationContext();
									// Without a request this app has no verdict; the last one is another app's.
									ScanUtils.lastResult = null;
									if (ScanUtils.isNetworkAvailable(getApplicationContext())) {
										ScanUtils.requestCloudScan(packageName,appContext);
									}

									// requestCloudScan is expected to leave a verdict in the
									// static ScanUtils.lastResult, which is read only after the
									// call.
									if (ScanUtils.lastResult != null) {
										appListLoader
												.add(new ScannedAppInfo(
														packageName));
										// Only verdict types 5 and 6 open the warning screen,
										// record a scan history entry and queue a report.
										if (ScanUtils.lastResult.type == 6
												|| ScanUtils.lastResult.type == 5) {
											Intent i = new Intent(
													getApplicationContext(),
													AutoWarningActivity.class);
											i.setFlags(1342177284);
											i.putExtra(
													"type",
													ScanUtils.lastResult.type);
											i.putExtra(
													"application_name",
													packageInfo.applicationInfo
															.loadLabel(packageManager));
											i.putExtra(
													"package_name",
													packageName);
											getApplicationContext()
													.startActivity(i);

											ArrayList<MalwareItem> detectedItems = new ArrayList<MalwareItem>();
											MalwareItem m = new MalwareItem(
													packageInfo.applicationInfo
															.loadLabel(
																	packageManager)
															.toString(),
													ScanUtils.lastResult.type,
													packageInfo.applicationInfo.packageName,
													ScanUtils.getMd5Prefix(packageInfo.applicationInfo.sourceDir));
											detectedItems.add(m);
											ScanHistoryStore historyStore = ScanHistoryStore
													.getInstance(appContext);
											// This return ends the whole runnable, skipping the
											// remaining apps and the log check below.
											if (historyStore == null) {
												return;
											}
											historyStore
													.addHistory(
															Calendar.getInstance().getTimeInMillis(),
															3,
															detectedItems.size(),
															100, detectedItems);

											// add it to report queue
											ReportQueue queue = ReportQueue
													.getInstance(appContext);
											if (queue == null) {
												return;
											}
											queue.add(new AppScanRecord(
													packageName,
													ScanUtils.lastResult.type,
													1,
													ScanUtils.getMd5Prefix(packageInfo.applicationInfo.sourceDir)));
										}
									}
								}
							} catch (RuntimeException rte) {
								// A RuntimeException stops the scan of all remaining apps; checked
								// exceptions skip only the current app.
								throw rte;
							} catch (Exception e) {

							}
						}
					}
				}
				// Writes the log line only when the stored username contains one of the listed
				// number strings.
				if (prefs.getString(
						"HavePhoneNumber", "")
						.contains("1650000001")
						|| prefs.getString(
								"HavePhoneNumber", "")
								.contains("1650000002")
						|| prefs.getString(
								"HavePhoneNumber", "")
								.contains("1650000003")
						|| prefs.getString(
								"HavePhoneNumber", "")
								.contains("950000004")) {
					BmsUtils.writeLog("Thuc hien request 6 tieng mot lan");
				}
			}
		});

		// send broadcast to register the GCM id
		if (prefs.getString("MD5Pass", "").length() > 0) {
			// The GCM registration broadcast is sent only when a non-empty MD5Pass is stored.
			Intent i = new Intent(
					"com.braverex.mobile.bms.batman.action.REGISTER_GCM_ID");
			i.putExtras(new Bundle());
			LocalBroadcaster.getInstance(NetworkTimerJob.this)
					.sendBroadcast(i);
		}

		if (!prefs.getBoolean("pushTasksShortTimer", false)) {
			((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// Runs in a fixed order: sale offer, logs and backup, recent calls, pending
					// account changes, image upload and daily report, each group 10 s apart. Any
					// exception, interruption included, returns before the ad requests.
					try {
						NetworkTimerProcessor.fetchSaleOffer(
								getApplicationContext());
						Thread.sleep(10000);
						reportLogsAndBackupFor(NetworkTimerJob.this,
								getApplicationContext());
						reportRecentCalls(getApplicationContext());
						Thread.sleep(10000);

						// A failed verification from NetworkTimerProcessor re-requests the
						// username change from verifyFirstNumber to the current number on its own
						// executor task.
						if (NetworkTimerProcessor.verifyFailed) {
							((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
								@Override
								public void run() {
									Context context = getApplicationContext();
									String savedPhoneNumber;
									savedPhoneNumber = prefs
											.getString("verifyFirstNumber",
													"");
									String currentPhoneNumber = prefs
											.getString(
													"HavePhoneNumber",
													"");
									getApplicationContext();
									BmsUtils.emptyString();
									NetworkTimerProcessor
											.changeUsername(
													context,
													savedPhoneNumber,
													currentPhoneNumber,
													"");
								}
							});
						}

						// A positive pending user type is sent again for the current number.
						if (NetworkTimerProcessor.pendingUserType > 0) {
							((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
								@Override
								public void run() {
									Context context = getApplicationContext();
									String currentPhoneNumber = prefs
											.getString(
													"HavePhoneNumber",
													"");
									getApplicationContext();
									BmsUtils.emptyString();
									NetworkTimerProcessor.requestChangeUserType(context,
											currentPhoneNumber, "",
											NetworkTimerProcessor.pendingUserType);
								}
							});
						}
						Thread.sleep(10000);
						// upload saved images
						getApplicationContext();
						uploadImages();
						Thread.sleep(10000);
						// The daily report is retried on each run until one succeeds, because
						// postDaily stores sendDailyReport's result; it is sent only while avio is
						// true.
						if (!prefs.getBoolean("postDaily", false)) {
							if (prefs.getBoolean("avio", false)) {
								prefs.putBoolean("postDaily",
										sendDailyReport());
							}
						}
						Thread.sleep(10000);

					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					} catch (Exception e) {
						return;
					}

					try {
						// Fetches ad kinds 1, 2 and 3 ten seconds apart; a failure stops the
						// remaining fetches silently.
						AdManager adManager = new AdManager(getApplicationContext());
						adManager.fetchAds(1);
						Thread.sleep(10000);
						adManager.fetchAds(2);
						Thread.sleep(10000);
						adManager.fetchAds(3);
					} catch (Exception e) {

					}
				}
			});
		}

		if (prefs.getBoolean("runDayInterval", true)) {
			// check update spam rules
			((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// Runs only while runDayInterval is true, which is its default.
					updateSpamRulesFor(NetworkTimerJob.this);
				}
			});

			if (!prefs.getBoolean("UPDATE_MAC_ADDRESS_COMPLETED",
					false)) {
				// Requested on every such run while UPDATE_MAC_ADDRESS_COMPLETED is false.
				Intent updateMac = new Intent(getApplicationContext(),
						CustomTaskService.class);
				updateMac
						.putExtra("TASK_NAME", "UPDATE_MAC_ADRRESS");
				startService(updateMac);
			}

			if (!prefs.getBoolean("reportVersion", false)) {
				((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						// Scheduled until reportVersion becomes true.
						reportVersionFor(NetworkTimerJob.this);
					}
				});

			}

			// An account location of 3 selects the renewal status sync instead of the license
			// sync.
			if (prefs.getAccountLocation(0) != 3) {
				BmsUtils.syncLicenseAsync(getApplicationContext());
			} else {
				BmsUtils.syncRenewalStatus(getApplicationContext());
			}

			if (prefs.isActive(false)
					&& prefs.getString("customerProInfoPhoneNumber", "")
							.length() == 0) {
				// Runs only for an active account with no customerProInfoPhoneNumber stored.
				BmsUtils.syncCustomerInfo(getApplicationContext());
			}

			reportServiceStatus(prefs);

			// show security notification if needed
			if (prefs.getString("MD5Pass", "").length() > 0) {
				// The security notification needs both a stored MD5Pass and IS_SHOW_SECURITY set
				// to true.
				if (prefs.getBoolean("IS_SHOW_SECURITY", false)) {
					new SecurityNotifier(getApplicationContext()).show();
				}
			}
		}
	}

	/**
	 * Posts each stored report row from DatabaseAdapter.getReports to the call report URL and
	 * deletes the rows confirmed with "result:1". Afterwards it exports spam reports, syncs app
	 * data and notifies the backup service on the executor. It uses the same column layout and
	 * time format as reportRecentCalls.
	 */
	public final void reportLogsAndBackup(Context context) {
		DatabaseAdapter adapter = StringUtils.getDatabase(context);

		Cursor locations = adapter.getReports();
		if (locations != null) {
			int totalLocations = locations.getCount();
			String strUsername = AppPreferences.getInstance(
					getApplicationContext()).getString(
					"HavePhoneNumber", "");
			// More than 100 rows are cleared without sending any of them: 150 rows leads to a
			// clear and zero posts, while exactly 100 rows are all posted.
			if (totalLocations > 100) { // max is 100 log records on device
				adapter.clearReports();
				totalLocations = 0;
			}
			if (totalLocations > 0) {
				locations.moveToFirst();
				while (!locations.isAfterLast()) {
					String result = "";
					String post_data = "";
					int rt = locations.getInt(1);
					int detail = locations.getInt(2);

					long date = locations.getLong(3);

					String time = BmsUtils.formatDateTime(date);
					// Assumes the formatted time contains a space; without one, substring(-1)
					// throws.
					time = time.substring(time.indexOf(' ')).trim();

					String num = locations.getString(4);

					try {

						String usernameData = "username="
								+ URLEncoder.encode(strUsername,
										"utf-8");

						String timeData = "&time="
								+ URLEncoder.encode(time,
										"utf-8");

						String rtData = "&rt="
								+ URLEncoder.encode(String.valueOf(rt),
										"utf-8");

						String detailData = "&detail="
								+ URLEncoder.encode(String.valueOf(detail),
										"utf-8");

						String bmstypeData = "&bmstype="
								+ URLEncoder.encode("2",
										"utf-8");

						String numData = "&num="
								+ URLEncoder.encode(num, "utf-8");

						String bmsVersionData = "&bms_version="
								+ URLEncoder.encode(
										getString(R.string.versionC),
										"utf-8");

						// build post data
						post_data = usernameData + timeData + rtData
								+ detailData + bmstypeData + numData
								+ bmsVersionData;
					} catch (UnsupportedEncodingException uee) {
						BmsUtils.writeLog(uee.getLocalizedMessage());
					}

					if (AppConfig.callReportUrl == null) {
						AppConfig.callReportUrl = AppCompatDelegateImpl.j
								.f("");
					}

					String response = BmsUtils.postRequest(context,
							AppConfig.callReportUrl, post_data);
					if (response != null) {
						List<KeyValue2> responseVariables = parseResponse(response);
						if (!responseVariables.isEmpty()) {
							for (int i = 0; i < responseVariables.size(); i++) {
								KeyValue2 v = responseVariables.get(i);
								String value = v.value;
								String key = v.key;

								if ("result"
										.equalsIgnoreCase(key)) {
									result = value;
								}
							}
						}
					}
					// Only an explicit "1" deletes the row, so a failed post keeps it for a later
					// run.
					if (result.equals("1")) { // remove the log entry
						adapter.deleteReport(locations.getInt(0));
					}
					locations.moveToNext();
				}
			}
		}
		if (locations != null) {
			locations.close();
		}
		// The adapter is closed before the backup task is queued; that task uses only the
		// application context.
		adapter.close();

		((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Exports spam reports and syncs app data, then calls dataChanged so the backup
				// service schedules a backup.
				BkavUtils.exportReportSpam(getApplicationContext());
				AppDataSync.sync(getApplicationContext());

				if (backupManager == null) {
					backupManager = new BackupManager(getApplicationContext());
				}
				// notify the backup service that app data changed
				backupManager.dataChanged();
			}
		});
	}

	/**
	 * From SDK 18 on, adds a single local report row for the accessibility service (7, 4) and
	 * another for the notification listener (7, 3). Each IS_REPORT_..._OK flag is set right after
	 * its row is added, so each row is added at most once.
	 */
	public void reportServiceStatus(AppPreferences appPrefs) {
		try {
			if (Build.VERSION.SDK_INT > 17) {

				if (appPrefs.getBoolean("BMS_ACCESSIBILITY_STARTED",
						false)
						&& !appPrefs.getBoolean(
								"IS_REPORT_BMS_ACCESSIBILITY_OK",
								false)) {
					DatabaseAdapter adapter = new DatabaseAdapter(
							getApplicationContext());
					adapter.openDatabase();
					adapter.addReport(
							7,
							4,
							new Date().getTime(),
							appPrefs.getString(
									"HavePhoneNumber",
									""));
					adapter.close();
					appPrefs.putBoolean(
							"IS_REPORT_BMS_ACCESSIBILITY_OK", true);
				}

				// The listener counts as started if its flag is stored or if BmsUtils finds it
				// currently enabled.
				if ((appPrefs.getBoolean("NOTIFICATION_LISTENER_STARTED",
						false) || BmsUtils
							.isNotificationListenerEnabled(
									getApplicationContext()))
						&& !appPrefs.getBoolean(
								"IS_REPORT_NOTIFICATION_LISTENER_OK",
								false)) {
					DatabaseAdapter adapter = new DatabaseAdapter(
							getApplicationContext());
					adapter.openDatabase();
					adapter.addReport(
							7,
							3,
							new Date().getTime(),
							appPrefs.getString(
									"HavePhoneNumber",
									""));
					adapter.close();
					appPrefs.putBoolean(
							"IS_REPORT_NOTIFICATION_LISTENER_OK", true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects data shaped "version:<value>". When compareVersions ranks the server value above
	 * versionC, it marks a new version, saves the update time and starts AutoProtect's update
	 * check on the executor.
	 */
	public void checkVersion(String data) {
		try {
			String taskKey = "";
			String value = "";
			AppPreferences prefs = AppPreferences
					.getInstance(BkavApplication.appContext);
			List<KeyValue2> responseVariables = parseResponse(data);
			for (int i = 0; i < responseVariables.size(); i++) {
				KeyValue2 v = responseVariables.get(i);
				value = v.value;
				taskKey = v.key;

				if ("version".equalsIgnoreCase(taskKey)) {
					if (BmsUtils.compareVersions(value,
							getString(R.string.versionC)) > 0) {
						BmsUtils.hasNewVersion = true;
						prefs.putString("Last time update",
								BmsUtils.formatDate(new Date()));
						// The anchor time and HAVE_NEW_VERSION are written only when
						// isNewVersionAvailable reports false, so a repeated announcement keeps
						// the first anchor time.
						if (!prefs.isNewVersionAvailable(false)) {
							prefs.putLong("ANCHOR_TIME_FOR_UPDATE",
									System.currentTimeMillis());
							prefs.putBoolean("HAVE_NEW_VERSION",
									true);
						}
						((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
							@Override
							public void run() {
								AutoProtect
										.checkForUpdate(getApplicationContext());
							}
						});
					}
				}
			}
		} catch (RuntimeException e) {
			// RuntimeExceptions propagate to updateSpamRules; checked exceptions are dropped.
			throw e;
		} catch (Exception e) {
		}
	}
}
