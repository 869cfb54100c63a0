/*
 * Reacts to package added, replaced and removed broadcasts, in both the platform and the
 * "bms.intent.action" forms, and keeps the firewall and notification data in step with installed
 * apps. It resolves the package name, then handles removals by deleting that package's firewall
 * rules and notification records. Adds start ScanUpdateBackgound and may create a default firewall
 * rule, and a replacement of "bms.main" restarts AutoProtect. Static fields shared by every
 * receiver instance in the process drop repeated events for the same package. Each stage catches
 * and prints its own exceptions, so a failure never escapes onReceive.
 */
package com.braverex.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import unnamed.AppCompatDelegateImpl;

import com.braverex.antivirus.ScanUpdateBackgound;
import com.braverex.core.AutoProtect;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.FirewallDatabase;
import unnamed.FirewallRule;
import unnamed.NotificationDatabase;
import unnamed.ScanUtils;

public class PackageReceiver extends BroadcastReceiver {
	/**
	 * Elapsed-realtime milliseconds of the last event that passed the repeat check; -1 means none
	 * yet, which turns the check off.
	 */
	public static long lastEventTime = -1;
	public static String lastPackageName;
	public static String lastAction = "";
	/**
	 * Set lazily on the first event that reaches the main try block; instances that never get that
	 * far leave it null.
	 */
	public AppPreferences prefs;

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || context == null) {
			return;
		}
		// Handled before the extras check because this broadcast may carry no extras; it only
		// restarts AutoProtect and stops.
		if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
			try {
				AutoProtect.start(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// Both name lookups below read from the extras, so an intent without extras cannot be
		// resolved.
		if (intent.getExtras() == null) {
			return;
		}
		
		try{
			if (prefs == null) {
				prefs = AppPreferences.getInstance(context);
			}
			PackageManager mPkManager = context.getPackageManager();
			Uri uri = intent.getData();
			// A one-element array so it can be passed unchanged as the "pkg_names" string array.
			// The name comes from the first source that gives one: the "extra_package_name" extra,
			// then the data URI's scheme-specific part ("package:com.x" gives "com.x"), then the
			// UID extra.
			String[] strPackagedName = new String[] { intent.getExtras().getString(
					"extra_package_name", "") };

			// Lay goi ung dung the nay
			if (TextUtils.isEmpty(strPackagedName[0]))
				strPackagedName[0] = uri != null ? uri.getSchemeSpecificPart()
						: null;

			// Lay goi ung dung theo UID
			if (TextUtils.isEmpty(strPackagedName[0])) {
				// Several packages can share one UID; only the first one returned is used.
				String[] packages = mPkManager.getPackagesForUid(intent
						.getExtras().getInt("android.intent.extra.UID"));
				if (packages != null && packages.length > 0)
					strPackagedName[0] = packages[0];
			}

			if (TextUtils.isEmpty(strPackagedName[0]))
				return;

			String act = intent.getAction();

			if (TextUtils.isEmpty(act))
				return;

			// Removals are handled before the repeat check and never update its state, so they are
			// never dropped and do not affect later add or replace events.
			if (act.equals(Intent.ACTION_PACKAGE_REMOVED)
					|| act.equals("bms.intent.action.PACKAGE_REMOVED")) {
				try {
					if (!TextUtils.isEmpty(strPackagedName[0])) {
						FirewallDatabase firewallSqlite = FirewallDatabase.getInstance(context);
						if (firewallSqlite.getRuleCount(strPackagedName[0]) > 0) {
							firewallSqlite.deleteRules(strPackagedName[0]);
						}
					}
					
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				
				// Reset on every removal, whether or not the package had firewall rules.
				prefs.putBoolean("UNINTSTALL_ONCE_TIME_EXPERIED", false);
				AppCompatDelegateImpl.j.g(context, strPackagedName[0]);
				NotificationDatabase.getInstance(context).deleteByPackage(strPackagedName[0]);
				return;
			}

			// Don't scan application package in 10 seconds if it's scanned
			if (lastPackageName != null && lastEventTime != -1) {
				// Example: the same package and action again 4000 ms later is dropped, and after
				// 10000 ms it is processed.
				if (strPackagedName[0].equals(lastPackageName)
						&& ((SystemClock.elapsedRealtime() - lastEventTime) < 10000)
						&& lastAction.equals(intent.getAction())) {
					return;
				} else {// don't scan again if update happen
					// This applies at any elapsed time: ADDED at 0 s followed by REPLACED for the
					// same package at 60 s is still dropped.
					if (strPackagedName[0].equals(lastPackageName)
							&& intent.getAction().equals(
									Intent.ACTION_PACKAGE_REPLACED)
							&& lastAction.equals(Intent.ACTION_PACKAGE_ADDED)) {
						return;
					}
				}
			}

			// Recorded before dispatch, so an add that returns early below still counts for the
			// repeat check.
			lastPackageName = strPackagedName[0];
			lastEventTime = SystemClock.elapsedRealtime();
			lastAction = act;		

			ScanUtils.pendingCount = 1;

			if (act.equals(Intent.ACTION_PACKAGE_ADDED)
					|| act.equals("bms.intent.action.PACKAGE_ADDED")) {
				try {
					if (strPackagedName.length > 0) {
						// A package that is already gone throws NameNotFoundException here; the
						// catch below then skips both the scan and the firewall rule.
						PackageInfo pi = mPkManager.getPackageInfo(
								strPackagedName[0], 0);

						// Skip packages installed by the app itself within the last 5 minutes
						if (strPackagedName[0].equals(prefs.getString(
								"LAST_PACKAGE_INSTALL_APK", ""))
								&& (System.currentTimeMillis() - prefs.getLong(
										"LAST_TIME_INSTALL_APK", 0))
										- 300000L < 0) {
							return;
						}

						// Equal first-install and last-update times mean the package has never
						// been updated, so a fresh install gets scan type 1 and anything else gets
						// type 2.
						if (pi != null && pi.firstInstallTime == pi.lastUpdateTime) {
							Intent scan_install = new Intent(context,
									ScanUpdateBackgound.class);
							Bundle b = new Bundle();
							b.putStringArray("pkg_names", strPackagedName);
							b.putInt("type", 1);
							scan_install.putExtras(b);
							context.startService(scan_install);
						} else {
							Intent i = new Intent(context,
									ScanUpdateBackgound.class);
							Bundle b = new Bundle();
							b.putStringArray("pkg_names", strPackagedName);
							b.putInt("type", 2);
							i.putExtras(b);
							context.startService(i);
						}
						
						// Kiem tra xem co protect
						// ung dung do khong
						FirewallDatabase firewallSqlite = FirewallDatabase.getInstance(context);
						// A default rule is added only when the package has none and
						// BmsUtils.isAllowedPackage rejects it. The rule is seeded with the UID's
						// current TrafficStats transmit and receive byte counts.
						if (firewallSqlite.getRuleCount(strPackagedName[0]) == 0) {
							PackageManager manager = context.getPackageManager();

							try {
								ApplicationInfo applicationInfo = manager.getApplicationInfo(
										strPackagedName[0], 0);
								if (!BmsUtils.isAllowedPackage(context,
										strPackagedName[0])) {
									firewallSqlite
											.addRule(new FirewallRule(
													applicationInfo.uid,
													TrafficStats
															.getUidTxBytes(applicationInfo.uid),
													TrafficStats
															.getUidRxBytes(applicationInfo.uid),
													0, 0, 0, 0,
													strPackagedName[0], 0));
								}
							} catch (final PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}

				try {
					// This has its own try block, so the prefs copy still runs when the scan or
					// firewall step failed.
					if (TextUtils.equals(strPackagedName[0],
							"com.braverex.android.antispam")) {
						BmsUtils.copyPrefsToAntispam(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (act.equals(Intent.ACTION_PACKAGE_REPLACED)
					|| act.equals("bms.intent.action.PACKAGE_REPLACED")) {
				try {
					// Other replaced packages only update the repeat-check state.
					if("bms.main".equals(strPackagedName[0])) {						
						if (prefs.isNewVersionAvailable(false)){
							prefs.putBoolean("HAVE_NEW_VERSION", false);
						}
						context.startService(new Intent(context , 
								AutoProtect.class));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					Intent.ACTION_MY_PACKAGE_REPLACED)) {
				context.startService(new Intent(context, AutoProtect.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
