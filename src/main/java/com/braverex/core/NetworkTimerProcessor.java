/*
 * Runs one round of background network work each time it receives an intent, but only when the
 * device has a connection. Most of the work is handed to the application's executor, so
 * onHandleIntent returns before the requests finish. That work includes cloud checks of listed
 * apps, queued call reports, sale-off notices, image uploads, a daily report, ads, spam-rule sync
 * and version and license reports. The static fields verifyFailed and pendingUserType carry server
 * outcomes from one round to the next, and a later round retries when they are set. Every reply
 * goes through parseResponse, and a "result" value of "1" counts as success; request URLs are
 * resolved once and kept in AppConfig fields.
 */
package com.braverex.core;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.backup.BackupManager;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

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
import unnamed.AdManager;
import unnamed.ScanUtils;
import unnamed.SpamLawRefreshTask;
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

public class NetworkTimerProcessor extends IntentService {
	/**
	 * Assigned in onHandleIntent and reassigned by uploadImageFile and syncSpamLaw. The queued
	 * tasks read this field when they run, not a captured local, so it must be set before any task
	 * is queued.
	 */
	public AppPreferences prefs = null;
	/**
	 * Reset to false at the start of each postDailyReport and set to true only when the reply's
	 * "result" is "1"; it doubles as that method's return value.
	 */
	public static boolean dailyPostOk = false;
	/**
	 * Written only by changeUsername: true when the server answers with a "result" other than "1",
	 * false on "1". A missing reply or an exception leaves it as it was, so a failure stays
	 * flagged until a later call succeeds.
	 */
	public static boolean verifyFailed = false;
	/**
	 * A nonzero value means a user-type change is still waiting. In this class only
	 * requestChangeUserType writes it: 0 on a "1" result, otherwise the type it asked for, so the
	 * next timer task sends it again.
	 */
	public static int pendingUserType = 0;
	/**
	 * Created lazily by the task that reportCallHistory queues, then reused by later runs on this
	 * service instance.
	 */
	public BackupManager backupManager = null;

	public NetworkTimerProcessor() {
		super("NetworkTimerProcessor");
	}

	/**
	 * Uploads the files one after another on the calling thread. uploadImageFile deletes a file
	 * only when the server accepts it, so files that fail are picked up again on the next round.
	 */
	public void uploadImageFiles() {
		String dirName = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "BKAV"
				+ File.separator
				+ "IMAGE";
		File imgsDir = new File(dirName);
		File[] files = imgsDir.listFiles();
		// listFiles returns null when the folder is missing, is not a directory or cannot be read;
		// there is nothing to upload then.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// The test is case-sensitive and only checks the last three characters, so "a.jpg"
			// matches but "a.JPG" and "a.jpeg" do not.
			if (file.getAbsolutePath().endsWith("jpg")) {
				uploadImageFile(file.getAbsolutePath());
			}
		}
	}

	@Override
	public void onHandleIntent(Intent intent) {
		// Without a connection the whole round is skipped, including the local report rows and the
		// security notice further down.
		if (BmsUtils.isNetworkConnected(this.getApplicationContext()) == false)
			return;

		// Must come before the executor tasks are queued, because those tasks dereference this
		// field when they run.
		prefs = AppPreferences
				.getInstance(getApplicationContext());
		((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
			public void run() {
				// The loader's app list is treated as the set of apps still waiting for a cloud
				// verdict; an app leaves the list once it gets one.
				AppListLoader appListLoader = AppListLoader.getInstance(getApplicationContext());
				if (appListLoader != null) {
					ArrayList<ScannedAppInfo> appList = appListLoader.getApps();
					if (appList != null && appList.size() > 0) {
						PackageManager pm = getApplicationContext()
								.getPackageManager();
						for (ScannedAppInfo appInfo : appList) {
							try {
								// Only apps that are still installed are checked
								PackageInfo pckInfo = pm.getPackageInfo(
										appInfo.packageName, 0);

								// getPackageInfo throws NameNotFoundException for an uninstalled
								// package. That checked exception is swallowed by the catch below,
								// so the loop moves on to the next app.
								if (pckInfo != null) {
									final String pckName = appInfo.packageName;
									final Context appContext = getApplicationContext();
									// Without a request this app has no verdict; the last one is another app's.
									ScanUtils.lastResult = null;
									// When ScanUtils reports no network, no request is made,
									// lastResult stays null and the app stays on the list for a
									// later round.
									if (ScanUtils.isNetworkAvailable(getApplicationContext()))
										ScanUtils
												.requestCloudScan(pckName,
														appContext);
									// Any verdict removes the app from the list, whatever its
									// type. Only types 5 and 6 go on to the warning screen, the
									// history entry and the report.
									if (ScanUtils.lastResult != null) {
										appListLoader.removeApp(
												new ScannedAppInfo(pckName));
										if (ScanUtils.lastResult.type == 6
												|| ScanUtils.lastResult.type == 5) {
											Intent showWarningScreen = new Intent(
													getApplicationContext(),
													AutoWarningActivity.class);
											// NEW_TASK is needed to start an activity from a
											// service context. NO_HISTORY keeps the warning out of
											// the back stack once the user leaves it.
											showWarningScreen
													.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
															| Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_FROM_BACKGROUND);
											showWarningScreen.putExtra("type",
													ScanUtils.lastResult.type);
											showWarningScreen
													.putExtra(
															"application_name",
															pckInfo.applicationInfo
																	.loadLabel(pm));
											showWarningScreen.putExtra(
													"package_name", pckName);
											getApplicationContext()
													.startActivity(
															showWarningScreen);

											// Add to history
											ArrayList<MalwareItem> malwareItems = new ArrayList<MalwareItem>();
											// Builds a one-item list for the history store, using
											// the app's label, verdict type, package name and the
											// MD5 prefix of its APK path.
											malwareItems
													.add(new MalwareItem(
															pckInfo.applicationInfo
																	.loadLabel(
																			pm)
																	.toString(),
															ScanUtils.lastResult.type,
															pckInfo.applicationInfo.packageName,
															ScanUtils
																	.getMd5Prefix(pckInfo.applicationInfo.sourceDir)));
											ScanHistoryStore scanHistoryStore = ScanHistoryStore
													.getInstance(appContext);
											if (scanHistoryStore == null) {
												// This return ends the whole task, so the remaining
												// apps and the phone-number check are skipped in
												// this round.
												return;
											}
											// Records the one-item list under the current time,
											// with the count taken from the list size, which is 1
											// here.
											scanHistoryStore
													.addHistory(Calendar
															.getInstance()
															.getTimeInMillis(),
															3,
															malwareItems.size(),
															100, malwareItems);

											// report
											ReportQueue rq = ReportQueue
													.getInstance(appContext);
											if (rq == null) {
												return;
											}
											// Queues the same verdict for sending. The report
											// carries the package name, type and APK MD5 prefix.
											rq.add(new AppScanRecord(
													pckName, ScanUtils.lastResult.type, 1,
													ScanUtils
															.getMd5Prefix(pckInfo.applicationInfo.sourceDir)));
										}

									}
								}
							} catch (RuntimeException e) {
								// Runtime exceptions end the task. Checked exceptions, such as the
								// one thrown for a package that is no longer installed, only skip
								// the current app.
								throw e;
							} catch (Exception e) {
							}
						}
					}
				}

				// Reads the stored username and only writes a log line when it contains one of the
				// fixed number strings; nothing else depends on this check.
				String mHavePhoneNumber = prefs.getString(
						"HavePhoneNumber", "");
				if (mHavePhoneNumber
						.contains("5550100001")
						|| mHavePhoneNumber
								.contains("5550100002")
						|| mHavePhoneNumber
								.contains("5550100003")
						|| mHavePhoneNumber
								.contains("555010004")) {
					BmsUtils.log("Thuc hien request 6 tieng mot lan");
				}

			}
		});

		// A stored password hash is the condition for sending the push-registration action through
		// the local broadcaster; the bundle added is empty.
		if (prefs.getString("MD5Pass", "").length() > 0) {
			Intent pushRegistrationService = new Intent(
					"com.braverex.mobile.bms.batman.action.REGISTER_GCM_ID");
			pushRegistrationService.putExtras(new Bundle());
			LocalBroadcaster.getInstance(this).sendBroadcast(
					pushRegistrationService);
		}
		// This sequence runs on one executor thread and is paced by seven 10-second sleeps, so it
		// takes at least 70 seconds. Setting pushTasksShortTimer to true skips all of it, ads
		// included.
		if (!prefs
				.getBoolean("pushTasksShortTimer", false)) {
			((BkavApplication)getApplication()).getExecutor().execute(new Runnable() {
				public void run() {
					try {
						// The inner catch only handles InterruptedException and stops before the
						// ads. Any other exception, including an interrupt during the ad sleeps,
						// reaches the outer catch and silently ends the task.
						try {
							NetworkTimerProcessor
									.getSaleOffNotify(getApplicationContext());
							Thread.sleep(10000);
							reportCallHistory(getApplicationContext());
							reportPendingRecords(getApplicationContext());
							Thread.sleep(10000);
							// Set by an earlier changeUsername that did not get "1". The retry
							// sends the stored first number as the old username, the current
							// number as the new one and an empty IMEI, and runs as its own task so
							// this sequence is not held up.
							if (verifyFailed) {
								((BkavApplication)getApplication()).getExecutor()
										.execute(new Runnable() {
											public void run() {
												Context mContext = getApplicationContext();
												String mPhoneNumberFirstSubmit = prefs
														.getString(
																"verifyFirstNumber",
																"");
												String mHavePhoneNumber = prefs
														.getString(
																"HavePhoneNumber",
																"");
												String mImei = BmsUtils
														.emptyString();
												NetworkTimerProcessor.changeUsername(
														mContext,
														mPhoneNumberFirstSubmit,
														mHavePhoneNumber, "");
											}
										});
							}

							// Resends the waiting type change with the current username and an
							// empty IMEI; requestChangeUserType clears the value only after a "1"
							// reply.
							if (pendingUserType > 0) {
								((BkavApplication)getApplication()).getExecutor().execute(new Runnable() {
									public void run() {
										Context mContext = getApplicationContext();
										String mHavePhoneNumber = prefs
												.getString(
														"HavePhoneNumber",
														"");
										String mImei = BmsUtils
												.emptyString();
											NetworkTimerProcessor.requestChangeUserType(
													mContext,
													mHavePhoneNumber, "",
													pendingUserType);
									}
								});
							}
							Thread.sleep(10000);

							// Uploads run on this same executor thread, so a slow upload delays
							// the daily report and the ads that follow.
							NetworkTimerProcessor.this
									.uploadImageFiles();

							Thread.sleep(10000);
							// The daily report is sent only while postDaily is false and avio is
							// true. The result is stored, so a failed post is tried again next
							// round and a successful one is never repeated.
							if (!prefs.getBoolean(
									"postDaily", false)
									&& prefs.getBoolean(
											"avio",
											false))
								prefs.putBoolean("postDaily",
										postDailyReport());

							Thread.sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}

						// Fetches ads for types 1, 2 and 3 in that order, 10 seconds apart, after
						// the reporting steps above.
						AdManager mAdManager = new AdManager(
								NetworkTimerProcessor.this
										.getApplicationContext());
						mAdManager.fetchAds(1);
						Thread.sleep(10000);
						mAdManager.fetchAds(2);
						Thread.sleep(10000);
						mAdManager.fetchAds(3);

					} catch (Exception e) {
					}
				}
			});
		}
		// Handle day interval here
		if (!prefs.getBoolean("runDayInterval", true)) {
			return;
		}

		// Day interval
		((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
			public void run() {
				syncSpamLaw();
			}
		});

		// The MAC-address task is started on every round while UPDATE_MAC_ADDRESS_COMPLETED is
		// false.
		if (!prefs.getBoolean(
				"UPDATE_MAC_ADDRESS_COMPLETED",
				false)) {
			// cap nhat dia chi mang
			Intent intentUpdateMac = new Intent(getApplicationContext(),
					CustomTaskService.class);
			intentUpdateMac.putExtra("TASK_NAME",
					"UPDATE_MAC_ADRRESS");
			this.startService(intentUpdateMac);
		}

		// reportAppVersion sets reportVersion once the server accepts or its retry counter runs
		// out, which stops these repeats.
		if (!prefs.getBoolean("reportVersion", false)) {
			((BkavApplication)getApplication()).getExecutor().execute(new Runnable() {
				public void run() {
					reportAppVersion();
				}
			});
		}
		// An account location of 3 syncs the renewal status instead of the license; any other
		// value, including the default 0, syncs the license.
		if (prefs
				.getAccountLocation(0) != 3)
			BmsUtils
					.syncLicenseAsync(getApplicationContext());
		else
			BmsUtils
					.syncRenewalStatus(getApplicationContext());

		// Customer info is fetched only for an active account that has no stored customer phone
		// number yet, so it normally happens once.
		if (prefs.isActive(false)) {
			String mobilePackageName = prefs
					.getString(
							"customerProInfoPhoneNumber",
							"");
			if (mobilePackageName.length() == 0)
				BmsUtils
						.syncCustomerInfo(getApplicationContext());
		}

		reportAccessibilityStatus(prefs);

		// The security notice needs both a stored password hash and the IS_SHOW_SECURITY flag.
		if (prefs.getString(
				"MD5Pass", "").length() > 0) {
			if (prefs.getBoolean(
					"IS_SHOW_SECURITY", false)) {
				SecurityNotifier mScurityNotifier = new SecurityNotifier(
						getApplicationContext());
				mScurityNotifier.show();
			}
		}
	}

	// Reports the change from the old username to the new one
	public static void changeUsername(final Context context,
			String verifyFirstNumber, String newPhoneNumber,
			String imei) {
		// Any exception, including the NullPointerException URLEncoder throws for a null argument,
		// is caught and printed. In that case verifyFailed keeps its previous value.
		try {
			String queryStr = "";
			final BasicCookieStore cookieStore = new BasicCookieStore();
			final HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			// setup name value pairs
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("old_username",
					verifyFirstNumber));
			nameValuePairs.add(new BasicNameValuePair("imei",
					imei));
			nameValuePairs.add(new BasicNameValuePair("new_username",
					newPhoneNumber));

			try {
				// Example: old "0901", IMEI "" and new "0902" give
				// "old_username=0901&imei=&new_username=0902&api_version=1".
				queryStr = "old_username" + "="
						+ URLEncoder.encode(verifyFirstNumber, "utf-8");
				queryStr += "&" + "imei" + "="
						+ URLEncoder.encode(imei, "utf-8");
				queryStr += "&" + "new_username" + "="
						+ URLEncoder.encode(newPhoneNumber, "utf-8");
				queryStr += "&" + "api_version" + "="
						+ "1";

			} catch (UnsupportedEncodingException e1) {
				// UTF-8 is a charset every Java platform must support, so this branch should not
				// run; if it did, the request would still be posted with an empty body.
				BmsUtils.log(e1.getLocalizedMessage());
				queryStr = "";
			}
			// The URL is resolved on first use and cached in the shared static field, so every
			// later call reuses it.
			if (AppConfig.changeUsernameUrl == null) {
				AppConfig.changeUsernameUrl = AppCompatDelegateImpl.j
						.f("");
			}
			String response = BmsUtils
					.postRequest(context, AppConfig.changeUsernameUrl, queryStr);
			// Process result
			if (response != null) {
				List<KeyValue2> results = NetworkTimerProcessor
						.parseResponse(response);
				// parseResponse returns at most one pair, so this loop looks at one element at
				// most.
				if (!results.isEmpty()) {
					for (int i = 0; i < results.size(); i++) {
						KeyValue2 pair = results.get(i);
						if ("result".equalsIgnoreCase(pair.key)) {
							if (pair.value.equals("1"))
								verifyFailed = false;
							else
								verifyFailed = true;
							break;
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the server answers "result:1". A missing reply, any other value or a
	 * checked exception gives false, and runtime exceptions propagate.
	 */
	public final boolean postDailyReport() {
		NetworkTimerProcessor.dailyPostOk = false;
		try {
			final HttpContext httpContext;
			String queryStr = "";
			final BasicCookieStore cookieStore = new BasicCookieStore();
			httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			AppPreferences pref = AppPreferences
					.getInstance(getApplicationContext());
			String mHavePhoneNumber = pref.getString(
					"HavePhoneNumber", "");

			// Escape parameters
			try {
				// Only the username varies. With "0901" the body is
				// "username=0901&os_type=2&id_daily=1&rp_type=1&api_version=1".
				queryStr = "username" + "="
						+ URLEncoder.encode(mHavePhoneNumber, "utf-8");
				queryStr += "&" + "os_type" + "="
						+ URLEncoder.encode("2", "utf-8");
				queryStr += "&" + "id_daily" + "="
						+ URLEncoder.encode("1", "utf-8");
				queryStr += "&" + "rp_type" + "="
						+ URLEncoder.encode("1", "utf-8");
				queryStr += "&" + "api_version" + "="
						+ "1";

			} catch (UnsupportedEncodingException e1) {
				BmsUtils.log(e1.getLocalizedMessage());
				queryStr = "";
			}
			if (AppConfig.dailyReportUrl == null) {
				AppConfig.dailyReportUrl = AppCompatDelegateImpl.j
						.f("");
			}
			String response = BmsUtils
					.postRequest(getApplicationContext(), AppConfig.dailyReportUrl,
							queryStr);
			if (response != null) {
				List<KeyValue2> results = NetworkTimerProcessor
						.parseResponse(response);
				if (!results.isEmpty()) {
					for (int i = 0; i < results.size(); i++) {
						KeyValue2 pair = results.get(i);
						if ("result".equalsIgnoreCase(pair.key)) {
							if (pair.value.equals("1")) {
								dailyPostOk = true;
							}
							break;
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			return false;
		}
		return dailyPostOk;
	}

	// Fetches the sale-off notice on a thread of its own: BMSActivity calls this on the UI thread
	public static void fetchSaleOffer(final Context context) {
		new Thread(new Runnable() {
			public void run() {
				getSaleOffNotify(context);
			}
		}).start();
	}

	// lay thong bao giam gia tu server
	public static void getSaleOffNotify(Context context) {
		// Sends the username, the language id and an empty IMEI. It stores whichever notice
		// sections the reply contains, or hands off to handleNoSaleOff when there is no offer.
		String queryStr = "";
		AppPreferences pref = AppPreferences
				.getInstance(context);
		String mHavePhoneNumber = pref
				.getString("HavePhoneNumber", "");
		// Escape parameters
		try {
			// Example: username "0901" with language 1 gives
			// "username=0901&language_id=1&imei=&api_version=1".
			queryStr = "username" + "="
					+ URLEncoder.encode(mHavePhoneNumber, "utf-8");
			queryStr += "&" + "language_id" + "="
					+ URLEncoder.encode(
							Integer.toString(pref.getLanguage(0)),
							"utf-8");

			BmsUtils.emptyString();
			// The IMEI parameter is always sent with an empty value.
			queryStr += "&"
					+ "imei"
					+ "="
					+ URLEncoder.encode("", "utf-8");

			// Them version
			queryStr += "&" + "api_version" + "="
					+ "1";

		} catch (UnsupportedEncodingException e1) {
			BmsUtils.log(e1.getLocalizedMessage());
			queryStr = "";
		}
		if (AppConfig.saleOffUrl == null) {
			AppConfig.saleOffUrl = AppCompatDelegateImpl.j
					.f("");
		}
		String response = BmsUtils
				.postRequest(context, AppConfig.saleOffUrl, queryStr);

		// Server khong co ban ghi thi notify khong hien thi gi
		if (response == null || response.length() == 0) {
		} else {
			// Only the exact reply "result:imei:0", with or without one trailing newline, is
			// treated as "no offer".
			if (response.equals("result:imei:0" + "\n")
					|| response
							.equals("result:imei:0")) {

				BmsUtils
						.handleNoSaleOff(context);
			} else {
				// Sections are separated by "@@" and each is stored under its prefix. For example,
				// "notify:Sale@@popup:Hi@@typeKM:2\nx" stores NOTIFY "Sale", POPUP "Hi" and TYPE
				// 2. Sections with other prefixes are ignored, and keys already stored are not
				// cleared.
				String noties[] = response
						.split("@@");
				for (String notify : noties) {
					if (notify
							.startsWith("notify:")) {
						pref.putString(
								"BKAV_SALEOFF_NOTIFY",
								notify.substring(7));
					} else if (notify
							.startsWith("popup:")) {
						pref.putString(
								"BKAV_SALEOFF_POPUP",
								notify.substring(6));
					} else if (notify
							.startsWith("typeKM:")) {
						// Only the first line of a typeKM section is used, and the text after
						// "typeKM:" must be an integer; otherwise NumberFormatException leaves
						// this method.
						String notiArray[] = notify.split("\n");
						if (notiArray[0] != null) {
							pref.putInt(
									"BKAV_SALEOFF_TYPE",
									Integer.parseInt(notiArray[0]
											.substring(7)));
						}
					}
				}
			}
		}
	}

	@TargetApi(8)
	public void reportPendingRecords(Context context) {
		CallLogDatabase2 cdb = new CallLogDatabase2(
				context);
		AppPreferences pref = AppPreferences
				.getInstance(context);
		SQLiteDatabase database = null;
		SQLiteOpenHelper helper = null;
		// Opens the "BAIS" database at version 5 through the helper before reading. An error here
		// is logged only when build logging is on, and the method continues.
		try {
			helper = new DatabaseAdapter.DatabaseHelper(context,
					"BAIS", null,
					5);
			database = helper.getWritableDatabase();
		} catch (Exception e) {
			if (pref.isBuildLog(false)) {
				StringUtils.logException(e, StringUtils
						.newBuilder("LOG::DatabaseAdapter::open()::Exception = "));
			}
		}
		Cursor result = cdb.getPendingReports();
		if (result != null) {
			int total = result.getCount();
			String res = "";
			int rt = 0;
			int detail = 0;
			String time = "";
			String num = "";
			String timeLong = "";

			String mHavePhoneNumber = AppPreferences
					.getInstance(context).getString(
							"HavePhoneNumber", "");

			// Each row is read as column 0 id, 1 rt, 2 detail, 3 time in milliseconds and 4
			// number; the id is what deleteReport removes.
			if (total > 0) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					// res is reset for every row, so an earlier row's success cannot cause a later
					// row to be deleted.
					res = "";
					rt = result.getInt(1);
					detail = result.getInt(2);
					timeLong = BmsUtils
							.formatDateTime(Long
									.valueOf(result.getLong(3)));
					// Keeps the text after the first space of the formatted date-time, for example
					// "D 14:30" becomes "14:30". The formatted value must contain a space, or
					// substring(-1) throws.
					time = timeLong.substring(timeLong.indexOf(' '))
							.trim();
					num = result.getString(4);
					String queryStr;
					// Escape parameters
					try {
						queryStr = "username" + "="
								+ URLEncoder.encode(mHavePhoneNumber, "utf-8");
						queryStr += "&" + "time" + "="
								+ URLEncoder.encode(time, "utf-8");
						queryStr += "&" + "rt" + "="
								+ URLEncoder.encode(String.valueOf(rt), "utf-8");
						queryStr += "&" + "detail" + "="
								+ URLEncoder.encode(String.valueOf(detail),
										"utf-8");
						queryStr += "&" + "bmstype" + "="
								+ URLEncoder.encode("2", "utf-8");

						queryStr += "&" + "num" + "="
								+ URLEncoder.encode(num, "utf-8");

						queryStr += "&" + "bms_version" + "="
								+ URLEncoder.encode(context.getString(R.string.versionC),
										"utf-8");
						// Them version
						queryStr += "&" + "api_version" + "="
								+ "1";

					} catch (UnsupportedEncodingException e1) {
						BmsUtils.log(e1.getLocalizedMessage());
						queryStr = "";
					}

					if (AppConfig.callReportUrl == null)
						AppConfig.callReportUrl = AppCompatDelegateImpl.j
								.f("");
					String response = BmsUtils
							.postRequest(getApplicationContext(),
									AppConfig.callReportUrl, queryStr);
					// Process result

					if (response != null) {
						BmsUtils.log("report to server ok");
						List<KeyValue2> results = NetworkTimerProcessor
								.parseResponse(response);
						if (results.isEmpty() == false) {
							for (int i = 0; i < results.size(); i++) {
								KeyValue2 pair = results.get(i);
								if ("result".equalsIgnoreCase(pair.key)) {
									res = pair.value;
									break;
								}
							}
						}
					}
					// Only an explicit "1" deletes the row. A missing reply or any other result
					// keeps it, so it is sent again next time.
					if (res.equals("1")) {
						cdb.deleteReport(result.getInt(0));
					}
					result.moveToNext();
				}
			}
		}

		if (result != null) {
			result.close();
		}
		// Errors while closing are ignored so that closing never throws out of this method.
		try {
			helper.close();
			if (database.isOpen()) {
				database.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The outcome is kept in pendingUserType rather than returned, and exceptions are printed and
	 * swallowed.
	 */
	public static void requestChangeUserType(Context context,
			String username, String imei, int userType) {
		try {
			final HttpContext httpContext;
			String queryStr = "";
			// URLEncoder throws on null, so a null IMEI is sent as an empty value instead.
			if (imei == null)
				imei = "";
			final BasicCookieStore cookieStore = new BasicCookieStore();
			httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			// setup name value pairs
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(
					"username", username));
			nameValuePairs.add(new BasicNameValuePair("imei", imei));
			nameValuePairs.add(new BasicNameValuePair(
					"type", String
							.valueOf(userType)));
			try {
				// Example: username "0902", IMEI "" and type 2 give
				// "username=0902&imei=&type=2&api_version=1".
				queryStr = "username" + "="
						+ URLEncoder.encode(username, "utf-8");
				queryStr += "&" + "imei" + "="
						+ URLEncoder.encode(imei, "utf-8");
				queryStr += "&"
						+ "type"
						+ "="
						+ URLEncoder
								.encode(String.valueOf(userType), "utf-8");
				queryStr += "&" + "api_version" + "="
						+ "1";
			} catch (UnsupportedEncodingException e1) {
				BmsUtils.log(e1.getLocalizedMessage());
				queryStr = "";
			}
			if (AppConfig.userTypeUrl == null) {
				AppConfig.userTypeUrl = AppCompatDelegateImpl.j
						.f("");
			}
			String response = BmsUtils
					.postRequest(context, AppConfig.userTypeUrl, queryStr);
			// Process result
			if (response != null) {

				List<KeyValue2> results = NetworkTimerProcessor
						.parseResponse(response);
				if (results.isEmpty() == false) {
					for (int i = 0; i < results.size(); i++) {
						KeyValue2 pair = results.get(i);
						if ("result".equalsIgnoreCase(pair.key)) {
							if (pair.value.equals("1"))
								pendingUserType = 0;
							else
								pendingUserType = userType;
							break;
						}
					}
				}

			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the app version, device model and SDK level once, and stops trying after success or
	 * after repeated rejections; runtime exceptions propagate.
	 */
	public final void reportAppVersion() {
		try {
			String queryStr = "";
			final BasicCookieStore cookieStore = new BasicCookieStore();
			final HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			PreferenceEditor preferenceEditor = AppPreferences
					.getInstance(getApplicationContext());
			String phoneNumber = preferenceEditor.getString(
					"HavePhoneNumber", "");
			// Without a username nothing is sent and reportVersion stays false, so the next
			// day-interval round tries again.
			if (phoneNumber.length() == 0)
				return;
			else {
				try {
					queryStr = "username" + "="
							+ URLEncoder.encode(phoneNumber, "utf-8");
					queryStr += "&"
							+ "version"
							+ "="
							+ URLEncoder.encode(getString(R.string.versionC), "utf-8");
					queryStr += "&"
							+ "model" + "="
							+ URLEncoder.encode(Build.MODEL, "utf-8");
					queryStr += "&"
							+ "os_version"
							+ "="
							+ URLEncoder.encode(
									String.valueOf(Build.VERSION.SDK_INT),
									"utf-8");
					queryStr += "&" + "api_version" + "="
							+ "1";
				} catch (UnsupportedEncodingException e1) {
					BmsUtils.log(e1.getLocalizedMessage());
					queryStr = "";
				}
				if (AppConfig.versionReportUrl == null) {
					AppConfig.versionReportUrl = AppCompatDelegateImpl.j
							.f("");
				}
				String response = BmsUtils
						.postRequest(getApplicationContext(),
								AppConfig.versionReportUrl, queryStr);
				String info = "reponse: " + response;
				if (response != null) {
					List<KeyValue2> results = NetworkTimerProcessor
							.parseResponse(response);
					if (results.isEmpty() == false) {
						for (int i = 0; i < results.size(); i++) {
							KeyValue2 pair = results.get(i);
							if ("result".equalsIgnoreCase(pair.key)) {
								// The retry counter defaults to 3 and goes down by one on each
								// rejected reply: 3, 2, 1, 0. The fourth rejection finds 0 and
								// marks the report done. A null reply does not count as a
								// rejection.
								if (pair.value.equals("1"))
									preferenceEditor.putBoolean(
											"reportVersion", true);
								else {
									int counter = preferenceEditor.getInt(
											"report_version_counter", 3);
									String strCount = "Count: " + counter;
									if (counter == 0)
										preferenceEditor.putBoolean(
												"reportVersion", true);
									else {
										counter--;
										preferenceEditor.putInt(
												"report_version_counter",
												counter);
									}
								}
								break;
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
	 * Acts only on a "version" pair. compareVersions greater than 0 means the server version is
	 * newer than the app's versionC string.
	 */
	public void handleVersionInfo(String response) {
		try {
			AppPreferences pref = AppPreferences
					.getInstance(getApplicationContext());
			List<KeyValue2> results = NetworkTimerProcessor
					.parseResponse(response);
			for (int i = 0; i < results.size(); i++) {
				KeyValue2 pair = results.get(i);
				String responseVersion = pair.value;
				if ("version".equalsIgnoreCase(pair.key)) {
					if (BmsUtils.compareVersions(responseVersion, getString(R.string.versionC)) > 0) {
						BmsUtils.hasNewVersion = true;
						pref.putString(
								"Last time update",
								BmsUtils.formatDate(new Date()));
						// The anchor time is written only when the new-version flag is not set
						// yet, so it stays at the first time a newer version was seen.
						if (!pref
								.isNewVersionAvailable(false)) {
							pref.putLong(
									"ANCHOR_TIME_FOR_UPDATE",
									System.currentTimeMillis());
							pref.putBoolean(
									"HAVE_NEW_VERSION", true);
						}

						AutoProtect
								.checkForUpdate(getApplicationContext());
					}

				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads an image file to the server and deletes it once the server
	 * accepts it.
	 * 
	 * @param fileName
	 *            absolute file path
	 * @return always -1
	 */
	public int uploadImageFile(String fileName) {
		// Reloads the preferences into the shared field and reads the username and password hash
		// sent as form parts.
		prefs = AppPreferences
				.getInstance(getApplicationContext());
		String mHavePhoneNumber = prefs.getString(
				"HavePhoneNumber", "");
		String mPassword = prefs.getString(
				"MD5Pass", "");

		if (AppConfig.uploadUrl == null) {
			AppConfig.uploadUrl = AppCompatDelegateImpl.j
					.f("");
		}
		// Each call builds a new client with its own connection and cookie state; nothing is
		// shared between uploads.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.RFC_2109);
		HttpPost httppost = new HttpPost(BmsUtils.serverUrl(getApplicationContext(), AppConfig.uploadUrl));
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			// Expect-continue is turned off, so the multipart body is sent at once without waiting
			// for a 100 Continue reply.
			httpclient.getParams().setBooleanParameter(
					CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			mpEntity.addPart("file", new FileBody(new File(
					fileName)));
			// The TYPE part is added only for paths that contain ".jpg".
			if (fileName.contains(".jpg")) {
				mpEntity.addPart("TYPE", new StringBody(
						"image/jpeg"));
			}
			mpEntity.addPart("username", new StringBody(
					mHavePhoneNumber));
			mpEntity.addPart("password", new StringBody(
					mPassword));
			// Thong tin them version
			mpEntity.addPart("api_version", new StringBody(
					"1"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
		// The entity is attached even if adding a part above failed, in which case only the parts
		// added before the failure are sent.
		httppost.setEntity(mpEntity);
		try {
			HttpResponse response = httpclient.execute(httppost);
			// Only a 200 reply is parsed. Any other status leaves the file in place and still
			// returns -1.
			if (response.getStatusLine().getStatusCode() == 200) {
				String res = BmsUtils
						.readStreamToString(response.getEntity().getContent());
				List<KeyValue2> results = NetworkTimerProcessor
						.parseResponse(res);
				if (results.isEmpty() == false) {
					for (int i = 0; i < results.size(); i++) {
						KeyValue2 pair = results.get(i);
						if ("result".equalsIgnoreCase(pair.key)) {
							if (pair.value.equals("1")) {
								// xoa file anh
								File delFile = new File(fileName);
								delFile.delete();
							}
							break;
						}
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return -1;
	}

	@TargetApi(8)
	public final void reportCallHistory(Context context) {
		DatabaseAdapter callHisDbDatabaseAdapter = StringUtils.getDatabase(context);

		// get report record
		Cursor result = callHisDbDatabaseAdapter.getReports();
		if (result != null) {
			int total = result.getCount();
			String res = "";
			int rt = 0;
			int detail = 0;
			String time = "";
			String num = "";
			String timeLong = "";
			String mHavePhoneNumber = AppPreferences
					.getInstance(getApplicationContext()).getString(
							"HavePhoneNumber", "");

			// With more than 100 rows, all reports are cleared and none are sent in this round.
			if (total > 100) {
				// Xoa bot database lich su cuoc goi di
				callHisDbDatabaseAdapter.clearReports();
				total = 0;
			}

			if (total > 0) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					res = "";
					rt = result.getInt(1);
					detail = result.getInt(2);
					timeLong = BmsUtils
							.formatDateTime(Long
									.valueOf(result.getLong(3)));
					time = timeLong.substring(timeLong.indexOf(' '))
							.trim();
					num = result.getString(4);
					String queryStr;
					// Escape parameters
					try {
						queryStr = "username" + "="
								+ URLEncoder.encode(mHavePhoneNumber, "utf-8");
						queryStr += "&" + "time" + "="
								+ URLEncoder.encode(time, "utf-8");
						queryStr += "&" + "rt" + "="
								+ URLEncoder.encode(String.valueOf(rt), "utf-8");
						queryStr += "&" + "detail" + "="
								+ URLEncoder.encode(String.valueOf(detail),
										"utf-8");
						queryStr += "&" + "bmstype" + "="
								+ URLEncoder.encode("2", "utf-8");

						queryStr += "&" + "num" + "="
								+ URLEncoder.encode(num, "utf-8");

						queryStr += "&" + "bms_version" + "="
								+ URLEncoder.encode(getString(R.string.versionC),
										"utf-8");
						// Them version
						queryStr += "&" + "api_version" + "="
								+ "1";

					} catch (UnsupportedEncodingException e1) {
						BmsUtils.log(e1.getLocalizedMessage());
						queryStr = "";
					}

					if (AppConfig.callReportUrl == null)
						AppConfig.callReportUrl = AppCompatDelegateImpl.j
								.f("");
					String response = BmsUtils
							.postRequest(getApplicationContext(),
									AppConfig.callReportUrl, queryStr);
					// Process result
					if (response != null) {
						List<KeyValue2> results = NetworkTimerProcessor
								.parseResponse(response);
						if (results.isEmpty() == false) {
							for (int i = 0; i < results.size(); i++) {
								KeyValue2 pair = results.get(i);
								if ("result".equalsIgnoreCase(pair.key)) {
									res = pair.value;
									break;
								}
							}
						}
					}
					// A row stays in the database unless the reply's result is exactly "1".
					if (res.equals("1")) {
						callHisDbDatabaseAdapter.deleteReport(result.getInt(0));
					}
					result.moveToNext();
				}
			}
		}

		if (result != null) {
			result.close();
		}

		// Closing the adapter before queueing the task means the export and sync run after this
		// method has released it.
		callHisDbDatabaseAdapter.close();
		((BkavApplication)getApplication()).getExecutor().execute(new Runnable() {

			@Override
			public void run() {

				BkavUtils.exportReportSpam(getApplicationContext());
				AppDataSync.sync(getApplicationContext());
				if (backupManager == null) {
					backupManager = new BackupManager(getApplicationContext());
				}
				// dataChanged asks the Android backup service to schedule a backup of this app's
				// data.
				backupManager.dataChanged();

			}
		});

	}

	// Reads the first line of a server response as a "key:value" pair
	public static List<KeyValue2> parseResponse(String jsonData) {

		// Returns an empty list, never null, when no pair is found. A null input makes
		// StringTokenizer throw.
		final List<KeyValue2> results = new ArrayList<KeyValue2>();

		// StringTokenizer treats runs of "\n" as one delimiter, so leading blank lines are
		// skipped; "\n\nresult:1" yields "result:1".
		StringTokenizer stringTokenizer = new StringTokenizer(jsonData, "\n");
		String tokenData = "";
		if (stringTokenizer.hasMoreElements()) {
			tokenData = stringTokenizer.nextToken();
		}
		// The line must be longer than 7 characters: "result:1" (8) is parsed, "result:" (7) and
		// "ok:1" are not.
		if (tokenData.length() > 7) {
			// The split is at the first colon only, so "result:imei:0" gives the key "result" and
			// the value "imei:0".
			int firstDoubleDot = tokenData.indexOf(":");
			if (firstDoubleDot != -1) {
				KeyValue2 pair = new KeyValue2(tokenData.substring(0,
						firstDoubleDot), tokenData.substring(firstDoubleDot + 1));
				results.add(pair);
			}
		}
		return results;
	}

	/**
	 * Adds one local report row per feature the first time it is found enabled, then sets a flag
	 * so that row is never added again.
	 */
	public void reportAccessibilityStatus(AppPreferences prefs) {
		try {
			// Xu ly cho cac phien ban android tu 4.3 tro len
			if (Build.VERSION.SDK_INT > 17) {
				if (prefs.getBoolean("BMS_ACCESSIBILITY_STARTED", false)) {
					if (!prefs.getBoolean(
							"IS_REPORT_BMS_ACCESSIBILITY_OK", false)) {
						DatabaseAdapter adapter = new DatabaseAdapter(
								getApplicationContext());
						adapter.openDatabase();
						adapter.addReport(7,
								4,
								(new Date()).getTime(),
								prefs.getString("HavePhoneNumber", ""));
						adapter.close();
						prefs.putBoolean(
								"IS_REPORT_BMS_ACCESSIBILITY_OK", true);
					}
				}

				// The stored flag or the current system setting is enough to count the
				// notification listener as enabled.
				if (prefs.getBoolean("NOTIFICATION_LISTENER_STARTED",
						false) || BmsUtils.isNotificationListenerEnabled(getApplicationContext())) {
					if (!prefs.getBoolean(
							"IS_REPORT_NOTIFICATION_LISTENER_OK", false)) {
						DatabaseAdapter adapter = new DatabaseAdapter(
								getApplicationContext());
						adapter.openDatabase();
						adapter.addReport(7,
								3,
								(new Date()).getTime(),
								prefs.getString("HavePhoneNumber", ""));
						adapter.close();
						prefs.putBoolean(
								"IS_REPORT_NOTIFICATION_LISTENER_OK",
								true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server for spam-rule updates, applies each "@@" section by its prefix, then fetches
	 * and stores the white list and notifies features.
	 */
	public final void syncSpamLaw() {
		String queryStr = "";

		try {
			prefs = AppPreferences
					.getInstance(getApplicationContext());

			String mHavePhoneNumber = prefs.getString(
					"HavePhoneNumber", "");

			// Example: username "0901", rule counter 40 and language 1 give
			// "username=0901&id_spamlaw=40&usertype=2&language_id=1&api_version=1".
			queryStr = "username" + "="
					+ URLEncoder.encode(mHavePhoneNumber, "utf-8");

			queryStr += "&" + "id_spamlaw" + "="
					+ URLEncoder.encode(Integer.toString(prefs.getMaxRuleUpdated(0)), "utf-8");

			queryStr += "&" + "usertype" + "="
					+ URLEncoder.encode("2", "utf-8");
			queryStr += "&" + "language_id" + "="
					+ URLEncoder.encode(Integer.toString(prefs.getLanguage(0)),
							"utf-8");

			// Them version
			queryStr += "&" + "api_version" + "="
					+ "1";

		} catch (UnsupportedEncodingException e1) {
			BmsUtils.log(e1.getLocalizedMessage());
			queryStr = "";
		}
		if (AppConfig.spamLawUrl == null) {
			AppConfig.spamLawUrl = AppCompatDelegateImpl.j
					.f("");
		}
		String response = BmsUtils
				.postRequest(getApplicationContext(),
						AppConfig.spamLawUrl, queryStr);
		// Server khong co ban ghi thi BMS khong lam gi
		if (response == null || response.length() == 0) {
		} else {
			// Sections with prefixes other than the four below are ignored.
			String updates[] = response
					.split("@@");
			for (String update : updates) {
				// The rest of the section is parsed as a first-line "key:value". Only a "result"
				// value is applied, as a ";"-separated list of items.
				if (update.startsWith("spamlaw:")) {
					update = update.substring(8);
					DatabaseAdapter callerIdDbDatabaseAdapter = null;
					try {
						prefs = AppPreferences
								.getInstance(getApplicationContext());
						int maxRuleUpdated = prefs.getMaxRuleUpdated(0);
						List<KeyValue2> results = NetworkTimerProcessor
								.parseResponse(update);
						for (int i = 0; i < results.size(); i++) {
							KeyValue2 pair = results.get(i);
							update = pair.value;
							if ("result"
									.equalsIgnoreCase(pair.key)) {
								String data[] = update.split(";");
								callerIdDbDatabaseAdapter = new DatabaseAdapter(
										getApplicationContext());
								callerIdDbDatabaseAdapter.openDatabase();
								for (int l = 0; l < data.length; l++) {

									if (data[l].length() <= 0)
										continue;
									// An item such as "x=30,y=7" sets maxDays to 30 and warnDays
									// to 7 and does not count toward the rule counter.
									if (data[l].startsWith("x=")
											&& data[l].contains(",y=")) {
										try {
											String valueArrays[] = data[l]
													.split(",");
											BmsUtils.maxDays = Integer
													.parseInt(valueArrays[0]
															.substring(2));
											BmsUtils.warnDays = Integer
													.parseInt(valueArrays[1]
															.substring(2));
										} catch (Exception e) {
											e.printStackTrace();
										}
										continue;
									}
									// Every other non-empty item raises the counter, whether it
									// removes a rule, adds one or finds it already there.
									maxRuleUpdated++;
									// "--blacklist:" must be tested before "--", or call-rule
									// removals would be taken as SMS-rule removals. Example:
									// counter 40 with "blacklist:0900;--abc" adds call rule 0900
									// and removes SMS rule abc, and saves 42.
									if (data[l].startsWith("--blacklist:")) {
										callerIdDbDatabaseAdapter.deleteCallRule(
												data[l].substring(12));
									} else if (data[l].startsWith("--")) {
										callerIdDbDatabaseAdapter.deleteSMSRule(
												data[l].substring(2));
									} else if (data[l].startsWith("blacklist:")) {
										if (!callerIdDbDatabaseAdapter
												.checkInCallRule(data[l]
														.substring(10)))
											callerIdDbDatabaseAdapter.addCallRule(
													data[l]
															.substring(10));
									} else {
										if (!callerIdDbDatabaseAdapter
												.checkSMSRule(data[l]))
											callerIdDbDatabaseAdapter.addSMSRule(
													data[l]);
									}

									// deleteWord is called with the raw item text for every
									// counted item, prefixes included.
									callerIdDbDatabaseAdapter.deleteWord(data[l]);

								}

								// The stored word count is refreshed after the items are applied.
								Cursor numberCursor = callerIdDbDatabaseAdapter
										.getWords();
								if (numberCursor != null) {
									int rows = numberCursor.getCount();
									prefs.putInt(
											"number_contentlist",
											rows);
									numberCursor.close();
								}
								callerIdDbDatabaseAdapter.close();
								// The counter is saved only after every item has been applied; a
								// checked exception earlier leaves the old value, so the same
								// range is requested again.
								prefs.putInt(
										"MAXRULEUPDATED",
										maxRuleUpdated);
								((BkavApplication)getApplication()).getExecutor().execute(new SpamLawRefreshTask(this));
								break;
							}
						}
					} catch (RuntimeException e) {
						throw e;
					} catch (Exception e) {
					} finally {
						if (callerIdDbDatabaseAdapter != null) {
							callerIdDbDatabaseAdapter.close();
						}
					}
				} else if (update.startsWith("version:")) {
					// handleVersionInfo parses the remainder again and acts only on a "version"
					// key, so the remainder must itself begin with "version:".
					update = update.substring(8);
					handleVersionInfo(update);
				} else if (update.startsWith("securitynotify:")) {
					update = update.substring(15);
					AutoProtect.handleSecurityResponse(update);
				} else if (update.startsWith("heudb_version:")) {
					// This handler receives the whole section, prefix included.
					HeuristicDbUpdater heuristicDbUpdater = HeuristicDbUpdater
							.getInstance(getApplicationContext());
					if (null != heuristicDbUpdater)
						heuristicDbUpdater.update(
								getApplicationContext(), update);
				}
			}
		}
		// Kiem tra white list
		response = BmsUtils.postRequest(
				getApplicationContext(),
				AppCompatDelegateImpl.j
						.f(""),
				"");
		// Only replies of at least 23 characters are used. The first 23 characters are dropped and
		// the rest is stored as the white list.
		if ((response != null) && (response.length() >= 23)) {
			AppPrefs.getInstance(getApplicationContext()).putString("SERVER_WHITE_LIST",
					response.substring(23));
		}

		// Runs whether or not either request returned anything.
		FeatureNotifier
				.notifyFeatures(getApplicationContext());
	}

}
