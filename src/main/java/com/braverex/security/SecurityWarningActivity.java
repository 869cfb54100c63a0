/*
 * Builds a list of security warnings once, when the screen is created, and routes each tap to a
 * remedy. The warnings are: unknown-source installs enabled, USB debugging enabled, and each
 * non-system app that requests an SMS permission. The activity's warnings field and WarningAdapter
 * share one list, so rows are added to the field and then announced with a single
 * notifyDataSetChanged. A tap picks its action by matching the row title against localized warning
 * titles. Settings rows open the matching settings page and then RecomendFixActivity. The Wi-Fi
 * row opens a dialog whose two buttons either forget the network or add it to a trust list. App
 * rows open that app's details page.
 */
package com.braverex.security;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.PreferenceEditor;
import unnamed.AppPreferences;
import unnamed.PopupMenuHolder;
import unnamed.ConfirmDialog;
import unnamed.DrawableIds;
import unnamed.ResourceIds4;
import unnamed.LayoutIds;
import unnamed.MenuIds;
import unnamed.BmsUtils;
import unnamed.StringIds;
import unnamed.MenuInflaterWrapper;

public class SecurityWarningActivity extends AppCompatActivity {

	/**
	 * One row of the list. packageName is empty for the settings-based warnings, which makes the
	 * fallback tap branch skip them.
	 */
	public class WarningItem {
		public String title;
		public String content;
		public Drawable icon;
		public String packageName;
	}

	/**
	 * Holds the same list object as the activity's warnings field, so items appended there appear
	 * after notifyDataSetChanged.
	 */
	public class WarningAdapter extends ArrayAdapter<WarningItem> {
		public ArrayList<WarningItem> items;

		public WarningAdapter(Context context, int textViewResourceId, ArrayList<WarningItem> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		/**
		 * Rows always come from row_main_bms_2 rather than from the id passed to the constructor,
		 * because this override never calls super.getView. A recycled convertView is reused
		 * instead of inflating a new row.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(LayoutIds.row_main_bms_2, parent, false);
			}
			final WarningItem item = items.get(position);
			if (item != null) {
				TextView cid = (TextView) v.findViewById(ResourceIds4.tv_row_main_bms_title);
				TextView caddr = (TextView) v.findViewById(ResourceIds4.tv_row_main_bms_content);
				ImageView icon = (ImageView) v.findViewById(ResourceIds4.iv_row_main_bms_icon);
				icon.setImageDrawable(item.icon);
				if (cid != null) {
					cid.setText(item.title);
				}
				if (caddr != null) {
					caddr.setText(item.content);
				}
			}
			return v;
		}
	}

	public ArrayList<WarningItem> warnings = new ArrayList<>();
	public WarningAdapter adapter;
	/**
	 * Read by the Wi-Fi dialog: the network name is matched against saved networks and appended to
	 * the trust list, and all three values go into the message.
	 */
	public String wifiName = "";
	public String wifiSecurity = "";
	public boolean wifiPasswordRequired = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.security_warning_activity);

		((TextView) findViewById(ResourceIds4.tv_banner_bms_back_title)).setText(getString(StringIds.security_warning_title));
		ImageButton backButton = (ImageButton) findViewById(ResourceIds4.ib_banner_bms_back_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A fresh list is created before the adapter so that the adapter and the field refer to
		// the same object.
		warnings = new ArrayList<>();
		adapter = new WarningAdapter(SecurityWarningActivity.this, LayoutIds.bms_row_security_list, warnings);
		ListView lstThreads = (ListView) findViewById(ResourceIds4.lstThreads);
		lstThreads.setAdapter(adapter);
		lstThreads.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					PopupMenuHolder popupMenu = new PopupMenuHolder(SecurityWarningActivity.this, view, Gravity.END);
					MenuInflaterWrapper inflater = new MenuInflaterWrapper(popupMenu.context);
					inflater.inflate(MenuIds.action_menu, popupMenu.menu);

					// Branches are chosen by whether the title contains a localized warning title,
					// not by position, so the order of the rows does not matter.
					if (warnings.get(position).title.contains(getString(StringIds.unknown_source))) {
						Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
						startActivity(intent);
						// Blocks the UI thread for two seconds between the two launches. The
						// advice screen is started last, so it opens above the settings page.
						SystemClock.sleep(2000);
						Intent intentFix = new Intent(getApplicationContext(), RecomendFixActivity.class);
						// TYPE 1 selects the unknown-source text in RecomendFixActivity, and TYPE
						// 2 below selects the USB text.
						intentFix.putExtra("TYPE", 1);
						startActivity(intentFix);
					} else if (warnings.get(position).title.contains(getString(StringIds.enable_usb_debuging))) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
						startActivity(intent);
						SystemClock.sleep(2000);
						Intent intentFix = new Intent(getApplicationContext(), RecomendFixActivity.class);
						intentFix.putExtra("TYPE", 2);
						startActivity(intentFix);
					} else if (warnings.get(position).title.contains(getString(StringIds.wifi_not_trust))) {
						// The message is an HTML-tagged string with the network name, whether a
						// password is required and the security standard, each on its own line.
						String message = getString(StringIds.wifi_name) + ": <b>" + wifiName + "</b>";
						if (wifiPasswordRequired) {
							message += "<br>" + getString(StringIds.wifi_password_required) + ": <b>" + getString(StringIds.yes) + "</b>";
						} else {
							message += "<br>" + getString(StringIds.wifi_password_required) + ": <b>" + getString(StringIds.no) + "</b>";
						}
						message += "<br>" + getString(StringIds.security_standard) + ": <b>" + wifiSecurity + "</b>";
						// Confirm disconnects first, then removes every saved configuration whose
						// SSID, with its quotes stripped, equals wifiName. For example, "\"Home\""
						// becomes Home and matches wifiName Home. The configuration is saved after
						// each removal.
						ConfirmDialog.ConfirmListener listener = new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
								List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
								wifiManager.disconnect();
								for (WifiConfiguration i : list) {
									String ssid = i.SSID.replaceAll("\"", "");
									if (ssid.equals(wifiName)) {
										wifiManager.removeNetwork(i.networkId);
										wifiManager.saveConfiguration();
									}
								}
							}

							@Override
							public void onCancel() {
								// Cancel appends "@@" plus the name to TRUST_WIFI_LIST. An empty
								// list and the name Cafe give "@@Cafe". Cancelling again for the
								// same network appends a duplicate entry.
								PreferenceEditor preferences = AppPreferences.getInstance(getApplicationContext());
								String listValue = preferences.getString("TRUST_WIFI_LIST", "");
								listValue += "@@" + wifiName;
								preferences.putString("TRUST_WIFI_LIST", listValue);
							}
						};
						BmsUtils.showDialogWithLabels(SecurityWarningActivity.this, getString(StringIds.wifi_untrust_info), message,
								getString(StringIds.wifi_untrust_disconnect), getString(StringIds.continue_), listener);
					} else {
						try {
							WarningItem warningItem = warnings.get(position);
							// Only rows with a package name, which are the SMS app rows, open the
							// system app-details page.
							if (warningItem != null && !TextUtils.isEmpty(warningItem.packageName)) {
								Intent intent = new Intent();
								final int apiLevel = Build.VERSION.SDK_INT;
								intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								Uri uri = Uri.fromParts("package", warningItem.packageName, null);
								intent.setData(uri);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Set unknow sources warning
		boolean unknownSourceOption = false;
		Context context = getApplicationContext();
		try {
			ContentResolver localResolver = context.getContentResolver();
			// The getInt overload without a default throws when the setting is absent, and the
			// catch then treats the option as off.
			unknownSourceOption = (Settings.Secure.getInt(localResolver, Settings.Secure.INSTALL_NON_MARKET_APPS) == 1);
		} catch (Exception e) {
			unknownSourceOption = false;
		}
		if (unknownSourceOption == true) { // enable unknown sources
			WarningItem itemUnknowSource = new WarningItem();
			itemUnknowSource.title = getString(StringIds.unknown_source);
			itemUnknowSource.content = getString(StringIds.unknow_source_note);
			itemUnknowSource.icon = getResources().getDrawable(DrawableIds.ic_security_warning);
			itemUnknowSource.packageName = "";
			warnings.add(itemUnknowSource);
		}

		// Set usb debug mode warning
		boolean isUsbDebugMode = false;
		try {
			ContentResolver lContentResolver = context.getContentResolver();
			// This overload takes a default of 0, so a missing setting also counts as off.
			isUsbDebugMode = (Settings.Secure.getInt(lContentResolver, Settings.Secure.ADB_ENABLED, 0) == 1);
		} catch (Exception e) {
			isUsbDebugMode = false;
		}
		if (isUsbDebugMode == true) { // enable usb debug mode
			WarningItem itemUsbDebugMode = new WarningItem();
			itemUsbDebugMode.title = getString(StringIds.enable_usb_debuging);
			itemUsbDebugMode.content = getString(StringIds.enable_usb_debuging_note);
			itemUsbDebugMode.icon = getResources().getDrawable(DrawableIds.ic_security_warning);
			itemUsbDebugMode.packageName = "";
			warnings.add(itemUsbDebugMode);
		}

		// Set Sms warning
		try {
			final PackageManager pm = getPackageManager();
			// get a list of installed apps.
			List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);

			for (PackageInfo info : packages) {
				// Apps that carry FLAG_SYSTEM are skipped.
				if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					continue;
				}

				// A fixed set of packages and this app itself are never listed.
				if (info.packageName.equals("com.braverex.bpb.main") || info.packageName.equals("bkav.android.btalk") || info.packageName.equals("com.braverex.android.antispam") || info.packageName.equals("com.braverex.main") || info.packageName.equals(getPackageName())) {
					continue;
				}

				// requestedPermissions is null for an app that requests no permissions.
				if (info.requestedPermissions != null) {
					for (String perm : info.requestedPermissions) {
						if (perm.equals("android.permission.SEND_SMS") || perm.equals("android.permission.READ_SMS") || perm.equals("android.permission.RECEIVE_SMS") || perm.equals("android.permission.WRITE_SMS")) {
							WarningItem item = new WarningItem();
							item.content = "Version: " + info.versionName;
							item.title = info.applicationInfo.loadLabel(pm).toString();
							item.icon = info.applicationInfo.loadIcon(pm);
							item.packageName = info.packageName;
							warnings.add(item);

							// Stops at the first SMS permission, so each app is listed once even
							// if it requests several.
							break;
						}
					}
				}

			}

			// Items were added to the list directly rather than through the adapter, so this
			// single call refreshes the list for every row added above. If the scan throws, the
			// catch skips this call.
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
