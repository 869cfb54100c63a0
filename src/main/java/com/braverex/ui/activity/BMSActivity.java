/*
 * Hosts the app's main screen, a vertical list of feature sections. Each section has a collapsed
 * title row with a label icon and an "open" layout whose container holds that feature's fragment.
 * onCreate binds the views and click listeners, writes first-run defaults, starts background
 * database work and attaches every fragment once the stored account state allows it. onResume
 * reapplies localized titles, sends the user to the welcome, phone-number, login or account screen
 * based on AppPreferences, restarts the AutoProtect service and runs one-shot prompts (version,
 * location, OTT, ad banner). Those prompts share the static BkavApplication.initialized flag: each
 * one that fires clears it, so the later ones in the same pass are skipped. showMainMenu collapses
 * every section, and onBackPressed first steps back inside an open fragment, then collapses the
 * section, and only leaves the activity when nothing is open.
 */
package com.braverex.ui.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.AppCompatDelegateImpl;

import bms.main.R;

import com.braverex.core.AutoProtect;
import com.braverex.core.BkavApplication;
import com.braverex.core.NetworkTimerProcessor;
import com.braverex.mobile.bms.batman.operating.StopScreamActivity;
import com.braverex.mobile.bms.batman.ui.AntiTheftFragment;
import com.braverex.setup.Account;
import com.braverex.setup.GetPhoneNumber;
import com.braverex.setup.LoginActivity;
import com.braverex.setup.Welcome;
import com.braverex.setup.WelcomeSony;
import com.braverex.support.active.ServiceAdvanceActiveActivity;
import com.braverex.util.view.ObservableScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.AdBannerClickListener;
import unnamed.AdManager;
import unnamed.AppPreferences;
import unnamed.AntiTheftHelpClickListener;
import unnamed.AntiTheftTitleClickListener;
import unnamed.AntiTheftUpClickListener;
import unnamed.BackupFragment;
import unnamed.BackupFragment2;
import unnamed.BackupHelpClickListener;
import unnamed.BackupTitleClickListener;
import unnamed.BackupUpClickListener;
import unnamed.BmsUtils;
import unnamed.CleanTitleClickListener;
import unnamed.CleanUpClickListener;
import unnamed.CleanerFragment;
import unnamed.ConfirmDialog;
import unnamed.DatabaseAdapter;
import unnamed.DatabaseCopyTask;
import unnamed.DisturbBlockFragment;
import unnamed.DisturbBlockTitleClickListener;
import unnamed.DisturbBlockUpClickListener;
import unnamed.FeatureNotifier;
import unnamed.FingerprintHelper;
import unnamed.FirewallBackClickListener;
import unnamed.FirewallConfigClickListener;
import unnamed.FirewallTitleClickListener;
import unnamed.FirewallUpClickListener;
import unnamed.FragmentTransactionHelper;
import unnamed.HelperPanel;
import unnamed.LaunchTask;
import unnamed.LicenseFragment;
import unnamed.LicenseUpClickListener;
import unnamed.LocalBroadcaster;
import unnamed.LocationPromptClickListener;
import unnamed.LocationPromptTask;
import unnamed.LoginPromptListener;
import unnamed.NetworkLoginTask;
import unnamed.NewVersionTask;
import unnamed.OttNotifyTask;
import unnamed.PermissionUtils;
import unnamed.PrefsHolder;
import unnamed.PreferenceStore;
import unnamed.PrivacyFragment;
import unnamed.PrivateContentTitleClickListener;
import unnamed.PrivateContentUpClickListener;
import unnamed.ProtectTask;
import unnamed.ScanSettingsFragment;
import unnamed.ScanTitleClickListener;
import unnamed.ScanUpClickListener;
import unnamed.SecurityCenterDialog;
import unnamed.SettingTitleClickListener;
import unnamed.SettingUpClickListener;
import unnamed.SettingsFragment;
import unnamed.SpamCallFragment;
import unnamed.SpamCallHelpClickListener;
import unnamed.SpamCallTitleClickListener;
import unnamed.SpamCallUpClickListener;
import unnamed.SpamHelpClickListener;
import unnamed.SpamSettingsFragment;
import unnamed.SpamTitleClickListener;
import unnamed.SpamUpClickListener;
import unnamed.StringIds;
import unnamed.SyncDatabaseTask;
import unnamed.ToggleViewClickListener;
import unnamed.ActivityViewsClickListener;
import unnamed.BmsUtils.NoNetworkCallback;

/**
 * Main activity
 */
public class BMSActivity extends AppCompatActivity {
	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep a destroyed
	 * activity reachable; messages that arrive after the activity is collected are dropped.
	 */
	public ServiceMessageHandler handler = new ServiceMessageHandler(this);
	/**
	 * Holds the location prompt built in onResume; onStop dismisses it if it is still showing.
	 */
	public AlertDialog dialog = null;
	public TextView scanTitle;
	public TextView footerTitle;
	public TextView underFootText;
	public TextView cleanTitle;
	public TextView spamTitle;
	public TextView spamCallTitle;
	public TextView disturbBlockTitle;
	public TextView backupTitle;
	public TextView antiTheftTitle;
	public TextView privateContentTitle;
	public TextView privacyTitle;
	public TextView firewallTitle;
	public TextView licenseTitle;
	public TextView settingTitle;
	public TextView scanOpenTitle;
	public TextView spamOpenTitle;
	public TextView spamCallOpenTitle;
	public TextView disturbBlockOpenTitle;
	public TextView cleanOpenTitle;
	public TextView backupOpenTitle;
	public TextView antiTheftOpenTitle;
	public TextView privateContentOpenTitle;
	public TextView privacyOpenTitle;
	public TextView firewallOpenTitle;
	public TextView licenseOpenTitle;
	public TextView settingOpenTitle;
	public TextView footerContent;
	public TextView proScanText;
	public TextView proCleanText;
	public TextView proPrivacyText;
	public RelativeLayout scanOpenLayout;
	public RelativeLayout spamOpenLayout;
	public RelativeLayout spamCallOpenLayout;
	public RelativeLayout disturbBlockOpenLayout;
	public RelativeLayout cleanOpenLayout;
	public RelativeLayout backupOpenLayout;
	public RelativeLayout antiTheftOpenLayout;
	public RelativeLayout privateContentOpenLayout;
	public RelativeLayout privacyOpenLayout;
	public RelativeLayout firewallOpenLayout;
	public RelativeLayout firewallMenuLayout;
	public RelativeLayout licenseOpenLayout;
	public RelativeLayout settingOpenLayout;
	public RelativeLayout footerLayout;
	/**
	 * The AppPreferences singleton assigned at the start of onCreate. Every lifecycle method and
	 * click path reads it, so nothing may touch it before onCreate has run.
	 */
	public AppPreferences preferences;
	/**
	 * Static, so it is shared by every instance. onResume tests connectivity only while this is
	 * false; with the initial value true, the network block runs without that test.
	 */
	public static boolean needNetworkCheck = true;
	/**
	 * Static flag written in onStop from the topmost task; onStart collapses all sections when it
	 * is true.
	 */
	public static boolean wasInBackground;
	public ImageButton spamUpButton;
	public ImageButton spamHelpButton;
	public ImageButton spamCallUpButton;
	public ImageButton spamCallHelpButton;
	public ImageButton cleanUpButton;
	public ImageButton backupUpButton;
	public ImageButton backupHelpButton;
	public ImageButton privacyUpButton;
	public ImageButton firewallUpButton;
	public ImageButton firewallConfigButton;
	public ImageButton accessMonitorButton;
	public ImageButton firewallBackButton;
	public ImageButton licenseUpButton;
	public ImageButton settingUpButton;
	public ImageView scanLabel;
	public ImageView spamLabel;
	public ImageView spamCallLabel;
	public ImageView disturbBlockLabel;
	public ImageView cleanLabel;
	public ImageView backupLabel;
	public ImageView antiTheftLabel;
	public ImageView privateContentLabel;
	public ImageView privacyLabel;
	public ImageView licenseLabel;
	public ImageView settingLabel;

	/**
	 * Static footer mode read only in onCreate: 1 shows the footer and any other value hides it.
	 * onResume later overrides this based on the stored language.
	 */
	public static int footerVisibleMode;

	/**
	 * Request code matched in onActivityResult; a result carrying is_deny_goto_back equal to 1
	 * collapses the screen to the main menu.
	 */
	private static final int LOGIN_REQUEST_CODE = 9191;
	/**
	 * Request code whose picked number goes to settingFragment.showPhoneDialogWithNote.
	 */
	private static final int PICK_BLACKLIST_CONTACT_COMPLETE = 1191;
	/**
	 * Request code whose picked number goes to settingFragment.showPhoneDialog instead.
	 */
	private static final int PICK_CONTENT_BLACKLIST_CONTACT_COMPLETE = 1192;
	/**
	 * Fragment references are refreshed by the setup methods from the FragmentManager, so they
	 * point at restored instances after recreation. Each one stays null until its setup method has
	 * run.
	 */
	public SpamSettingsFragment antiSpamFragment;
	public SpamCallFragment antiSpamCallFragment;
	public AntiTheftFragment antiTheftFragment;
	public ScanSettingsFragment scanFragment;
	public BackupFragment backupFragment;
	public BackupFragment2 privateContentFragment;
	public DisturbBlockFragment disturbBlockFragment;
	public CleanerFragment cleanerFragment;
	public LicenseFragment licenseFragment;
	public SettingsFragment settingFragment;
	public PrivacyFragment privacyFragment;
	public HelperPanel helperPanel;
	public ObservableScrollView scrollView;
	/**
	 * Non-null only while fingerprint listening is active; dismissFingerprintDialog stops it and
	 * clears it back to null.
	 */
	public FingerprintHelper fingerprintAuth;
	/**
	 * Chooses what onResume does with fingerprint listening: 1 restarts it for the anti-theft
	 * screen, 2 for the private content screen, and any other value stops it.
	 */
	public int fingerprintTarget = 0;
	/**
	 * Set to the activity itself in onCreate and passed to PreferenceStore in
	 * initFirstRunDefaults, so that method must not run before onCreate assigns it.
	 */
	public Context appContext;

	/**
	 * Builds the whole screen. The order matters: preferences must exist before any check,
	 * setContentView must come before every findViewById, and the fragments are attached last,
	 * only when the account state allows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.appContext = this;

		// Obtained from the application context, so the preferences object does not hold on to
		// this activity.
		this.preferences = AppPreferences.getInstance(getApplicationContext());

		AppCompatDelegateImpl.j.d(this).toString();

		// Only runs when a phone number is stored and startPermissionScreen returns true. On API
		// 18 or later, ServiceAdvanceActiveActivity is started if the app is not a system app, or
		// lacks usage-stats permission, or has its accessibility service disabled; any one missing
		// is enough.
		if (preferences.getString("HavePhoneNumber", "").length() > 0 && PermissionUtils.startPermissionScreen(this, false,0)) {
			if (Build.VERSION.SDK_INT > 17 && preferences.getString("HavePhoneNumber", "").length() > 0) {
				if (!BmsUtils.isSystemApp(getApplicationContext()) || !BmsUtils.hasUsageStatsPermission(getApplicationContext()) || !BmsUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
						Intent intent1 = new Intent(this, ServiceAdvanceActiveActivity.class);
						// The new-task flag and overridePendingTransition(0, 0) open the setup
						// screen on top without a transition animation; this activity keeps
						// running underneath.
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent1);
						overridePendingTransition(0, 0);
				}
			}
		}

			// Runs on the application executor, so this database-file work stays off the main
			// thread, and it is skipped entirely without storage permission.
			if (PermissionUtils.hasStoragePermission(getApplicationContext())) {
				((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						AppCompatDelegateImpl.j.c(getApplicationContext(), "virus_diary.db");
						AppCompatDelegateImpl.j.c(getApplicationContext(), "ignoreapps.db");
					}
				});
			}

		// Inflates the main layout; every findViewById below depends on this having happened
		// first.
		setContentView(R.layout.activity_main);

		// Hide the private content item on operator builds
		if (preferences.isCarrierBuild(false)) {
			findViewById(R.id.l_activity_main_private_content).setVisibility(View.GONE);
		}

		// scroll view for scrolling to fragment when it's opened (call scrollToView(view...))
		scrollView = (ObservableScrollView) findViewById(R.id.osv_activity_main_scroll);

		// A full activation forces the active flag on and the expiry flag off on every launch,
		// whatever they held before.
		if (preferences.isFullActive(false)) {
			preferences.putBoolean("active", true);
			preferences.putBoolean("experied", false);
		}

		// A FirstRun value of -1 means the app has never completed first-run setup. Only then is
		// the language setting updated; the else branch runs on every later launch.
		if (preferences.getFirstRun(-1) == -1) {
			BmsUtils.updateLanguageSetting(getApplicationContext());
		} else {
			// luon luon mo web
			if (preferences.isSafeWebEnabled(true)) {
				// isSafeWebEnabled defaults to true, so a missing key gets persisted as true,
				// while an explicitly stored false is left alone.
				preferences.putBoolean("enablesafeweb", true);
			}
			// Set an end date 30 days ahead when none is stored
			if (preferences.getEndDate(-1L) == -1L) {
				// The L suffix keeps the arithmetic in long: 30 × 24 × 3600 × 1000 = 2,592,000,000
				// ms, which is larger than the int maximum of 2,147,483,647.
				long dt = Calendar.getInstance().getTimeInMillis();
				dt = dt + 30L * 24 * 3600 * 1000;
				preferences.putLong("date_end", dt);
			}
			// A changedatalocation value of -1 means the bundled database was never installed.
			// copyBundledDatabase writes 1 only after a successful copy and count, so a failed
			// copy is retried on the next launch.
			if (preferences.getInt("changedatalocation", -1) == -1) {
				((BkavApplication) getApplication()).getExecutor().execute(new DatabaseCopyTask(this));
			}
		}

		// Tested again on purpose: initFirstRunDefaults writes FirstRun = 1, so the
		// existing-install branch above can only run on later launches.
		if (preferences.getFirstRun(-1) == -1) {
			initFirstRunDefaults();
			// ProtectTask is queued only when hasAntispamInstalled reports true.
			if (BmsUtils.hasAntispamInstalled(this)) {
				((BkavApplication) getApplication()).getExecutor().execute(new ProtectTask(this));
			}
		}

		// ----------- Anti virus UI definitions ---------------------
		scanLabel = (ImageView) findViewById(R.id.iv_layout_scan_antivirus_label);
		// Each section follows the same pattern: a label icon and title shown when collapsed, an
		// open layout with its own title, and up and help buttons. The listeners receive the
		// activity so they can reach these public fields.
		scanOpenLayout = (RelativeLayout) findViewById(R.id.rl_layout_scan_open);
		scanTitle = (TextView) findViewById(R.id.tv_layout_scan_title);
		scanOpenTitle = (TextView) findViewById(R.id.tv_scan_layout_open_title);
		// Tapping the title is what expands the scan section.
		scanTitle.setOnClickListener(new ScanTitleClickListener(this));

		ImageButton scanUpButton = (ImageButton) findViewById(R.id.ib_layout_scan_up);
		scanUpButton.setOnClickListener(new ScanUpClickListener(this));

		// ----------- Anti spam UI definitions ---------------------
		spamLabel = (ImageView) findViewById(R.id.iv_layout_spam_label);
		spamOpenLayout = (RelativeLayout) findViewById(R.id.rl_layout_spam_open);
		spamTitle = (TextView) findViewById(R.id.tv_layout_spam_title);
		spamOpenTitle = (TextView) findViewById(R.id.tv_layout_spam_open_title);
		spamUpButton = (ImageButton) findViewById(R.id.ib_layout_spam_up);
		spamHelpButton = (ImageButton) findViewById(R.id.ib_layout_spam_help);
		// Title, up and help buttons each get their own listener class holding this activity.
		spamTitle.setOnClickListener(new SpamTitleClickListener(this));
		spamUpButton.setOnClickListener(new SpamUpClickListener(this));
		spamHelpButton.setOnClickListener(new SpamHelpClickListener(this));

		// ----------- Anti spam Call UI definitions ---------------------
		spamCallLabel = (ImageView) findViewById(R.id.iv_layout_spam_call_label);
		spamCallOpenLayout = (RelativeLayout) findViewById(R.id.rl_layout_spam_call_open);
		spamCallTitle = (TextView) findViewById(R.id.tv_layout_spam_call_title);
		spamCallOpenTitle = (TextView) findViewById(R.id.tv_layout_spam_call_open_title);
		spamCallUpButton = (ImageButton) findViewById(R.id.ib_layout_spam_call_up);
		spamCallHelpButton = (ImageButton) findViewById(R.id.ib_layout_spam_call_help);
		// The spam call section has the same three controls as the spam section, but on its own
		// views and listeners.
		spamCallTitle.setOnClickListener(new SpamCallTitleClickListener(this));
		spamCallUpButton.setOnClickListener(new SpamCallUpClickListener(this));
		spamCallHelpButton.setOnClickListener(new SpamCallHelpClickListener(this));

		// ----------- Disturb block definitions ---------------------
		disturbBlockLabel = (ImageView) findViewById(R.id.iv_layout_disturb_block_label);
		disturbBlockOpenLayout = (RelativeLayout) findViewById(R.id.rl_layout_disturb_block_open);
		disturbBlockTitle = (TextView) findViewById(R.id.tv_layout_disturb_block_title);
		disturbBlockOpenTitle = (TextView) findViewById(R.id.tv_layout_disturb_block_open_title);
		spamUpButton = (ImageButton) findViewById(R.id.ib_layout_spam_up);
		// Tapping this title expands the disturb block section.
		disturbBlockTitle.setOnClickListener(new DisturbBlockTitleClickListener(this));
		ImageButton disturbBlockUpButton = (ImageButton) findViewById(R.id.ib_layout_disturb_block_up);
		disturbBlockUpButton.setOnClickListener(new DisturbBlockUpClickListener(this));

		// ----------- Clean UI definitions ---------------------
		RelativeLayout cleanLayout = (RelativeLayout) findViewById(R.id.rl_layout_clean);
		// Only the label, open layout, title and up button are kept as fields; showMainMenu and
		// onBackPressed read them.
		cleanLabel = (ImageView) findViewById(R.id.iv_layout_clean_label);
		cleanOpenLayout = (RelativeLayout) findViewById(R.id.rl_layout_clean_open);
		cleanTitle = (TextView) findViewById(R.id.tv_layout_clean_title);
		cleanOpenTitle = (TextView) findViewById(R.id.tv_layout_clean_open_title);
		cleanUpButton = (ImageButton) findViewById(R.id.ib_layout_clean_up);
		cleanTitle.setOnClickListener(new CleanTitleClickListener(this));
		cleanUpButton.setOnClickListener(new CleanUpClickListener(this));

		// ----------- Privacy UI definitions ---------------------
		bindPrivacyViews();

		// ----------- Backup UI definitions ---------------------
		backupLabel = (ImageView) findViewById(R.id.iv_layout_backup_label);
		backupOpenLayout = (RelativeLayout) findViewById(R.id.rl_layout_backup_open);
		backupTitle = (TextView) findViewById(R.id.tv_layout_backup_title);
		backupOpenTitle = (TextView) findViewById(R.id.tv_layout_backup_open_title);
		backupUpButton = (ImageButton) findViewById(R.id.ib_layout_backup_up);
		backupHelpButton = (ImageButton) findViewById(R.id.ib_layout_backup_help);
		// The backup section adds a help button next to up.
		backupTitle.setOnClickListener(new BackupTitleClickListener(this));
		backupUpButton.setOnClickListener(new BackupUpClickListener(this));
		backupHelpButton.setOnClickListener(new BackupHelpClickListener(this));

		// ----------- Anti theft UI definitions ---------------------
		antiTheftLabel = (ImageView) findViewById(R.id.iv_layout_anti_theft_label);
		antiTheftOpenLayout = (RelativeLayout) findViewById(R.id.rl_layout_anti_theft_open);
		antiTheftTitle = (TextView) findViewById(R.id.tv_layout_anti_theft_title);
		antiTheftOpenTitle = (TextView) findViewById(R.id.tv_layout_anti_theft_open_title);
		// Only the title view is kept for anti-theft; the up and help buttons are locals, because
		// nothing else reads them.
		antiTheftTitle.setOnClickListener(new AntiTheftTitleClickListener(this));

		ImageButton antiTheftUpButton = (ImageButton) findViewById(R.id.ib_layout_anti_theft_up);
		antiTheftUpButton.setOnClickListener(new AntiTheftUpClickListener(this));

		ImageButton antiTheftHelpButton = (ImageButton) findViewById(R.id.ib_layout_anti_theft_help);
		antiTheftHelpButton.setOnClickListener(new AntiTheftHelpClickListener(this));

		// ----------- Hide private content UI definitions ---------------------
		privateContentLabel = (ImageView) findViewById(R.id.iv_layout_private_content_label);
		privateContentOpenLayout = (RelativeLayout) findViewById(R.id.rl_layout_private_content_open);
		privateContentTitle = (TextView) findViewById(R.id.tv_layout_private_content_title);
		privateContentOpenTitle = (TextView) findViewById(R.id.tv_layout_private_content_open_title);
		// The private content row may already be hidden for carrier builds, but its listeners are
		// still attached.
		privateContentTitle.setOnClickListener(new PrivateContentTitleClickListener(this));

		ImageButton privateContentUpButton = (ImageButton) findViewById(R.id.ib_layout_private_content_up);
		privateContentUpButton.setOnClickListener(new PrivateContentUpClickListener(this));

		// ----------- License UI definitions ---------------------
		licenseLabel = (ImageView) findViewById(R.id.iv_layout_license_label);
		licenseOpenLayout = (RelativeLayout) findViewById(R.id.rl_layout_license_open);
		licenseTitle = (TextView) findViewById(R.id.tv_layout_license_title);
		licenseOpenTitle = (TextView) findViewById(R.id.tv_layout_license_open_title);
		licenseUpButton = (ImageButton) findViewById(R.id.ib_layout_license_up);
		// The license title uses the generic ToggleViewClickListener rather than a
		// section-specific class.
		licenseTitle.setOnClickListener(new ToggleViewClickListener(this));
		licenseUpButton.setOnClickListener(new LicenseUpClickListener(this));

		// ----------- Firewall UI definitions ---------------------
		firewallOpenLayout = (RelativeLayout) findViewById(R.id.rl_layout_firewall_open);
		// The firewall has both an open layout and a separate menu layout; showMainMenu only hides
		// the open layout.
		firewallMenuLayout = (RelativeLayout) findViewById(R.id.rl_layout_firewall_menu);
		firewallTitle = (TextView) findViewById(R.id.tv_layout_firewall_title);
		firewallOpenTitle = (TextView) findViewById(R.id.tv_layout_firewall_open_title);
		firewallUpButton = (ImageButton) findViewById(R.id.ib_layout_firewall_up);
		firewallConfigButton = (ImageButton) findViewById(R.id.ib_firewall_config);
		accessMonitorButton = (ImageButton) findViewById(R.id.ib_access_monitor);
		firewallBackButton = (ImageButton) findViewById(R.id.ib_layout_firewall_back);

		/*** Firewall ***/
        if (!preferences.isFirewallAvailable(false)) {
            // When the firewall is unavailable the whole row is hidden, but the listeners below
            // are still bound to its views.
            RelativeLayout firewallLayout = (RelativeLayout)findViewById(R.id.rl_layout_firewall);
            firewallLayout.setVisibility(View.GONE);
        }

        firewallTitle.setOnClickListener(new FirewallTitleClickListener(this));

		firewallConfigButton.setOnClickListener(new FirewallConfigClickListener(this));
		// The access-monitor button uses ActivityViewsClickListener.
		accessMonitorButton.setOnClickListener(new ActivityViewsClickListener(this));
		firewallBackButton.setOnClickListener(new FirewallBackClickListener(this));
		firewallUpButton.setOnClickListener(new FirewallUpClickListener(this));

		// ----------- Setting UI definitions ---------------------

		settingLabel = (ImageView) findViewById(R.id.iv_layout_setting_label);
		settingOpenLayout = (RelativeLayout) findViewById(R.id.rl_layout_setting_open);
		settingTitle = (TextView) findViewById(R.id.tv_layout_setting_title);
		settingOpenTitle = (TextView) findViewById(R.id.tv_layout_setting_open_title);
		settingUpButton = (ImageButton) findViewById(R.id.ib_layout_setting_up);
		settingTitle.setOnClickListener(new SettingTitleClickListener(this));
		settingUpButton.setOnClickListener(new SettingUpClickListener(this));

		// The footer text is filled here, and onResume fills it again after the locale is applied.
		footerLayout = (RelativeLayout) findViewById(R.id.footer);
		footerContent = (TextView) findViewById(R.id.footer_content);
		footerTitle = (TextView) findViewById(R.id.footer_tit);
		underFootText = (TextView) findViewById(R.id.underfoot);
		footerContent.setText(getString(R.string.foot_cont));
		footerTitle.setText(getString(R.string.foot_title));
		underFootText.setText(getString(R.string.under_foot));
		// footerVisibleMode is static, so the value set by an earlier instance carries over to
		// this one.
		if (footerVisibleMode == 1) {
			footerLayout.setVisibility(View.VISIBLE);
		} else {
			footerLayout.setVisibility(View.GONE);
		}

		proScanText = (TextView) this.findViewById(R.id.tv_pro_scan);
		proCleanText = (TextView) this.findViewById(R.id.tv_pro_clean);
		proPrivacyText = (TextView) this.findViewById(R.id.tv_pro_privacy);

		// Arms the shared one-shot gate; onResume lets at most one of the version, location or OTT
		// prompts clear it in a pass.
		BkavApplication.initialized = true;

		// The default display's pixel size is written into preferences each time the activity is
		// created.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		preferences.putInt("screen_default_display_metric_height", metrics.heightPixels);
		preferences.putInt("screen_default_display_metric_width", metrics.widthPixels);


		// Wires the homepage button through BmsUtils, using this activity.
		BmsUtils.bindHomepageButton(this);

		// Fragments are attached when a phone number and MD5Pass are both stored and number
		// verification has not failed, or when isWelcome reads true. isWelcome defaults to true
		// here, so a missing key also attaches them.
		if ((preferences.getString("HavePhoneNumber", "").length() > 0 && preferences
				.getString("MD5Pass", "").length() > 0 && !preferences.isVerifyNumberFailed(false))
				|| preferences.isWelcome(true)) {
			// Each setup method reuses an existing fragment in its container, so calling them
			// again after recreation adds no duplicates.
			setupScanFragment();
			setupCleanFragment();
			setupSpamFragment();
			setupSpamCallFragment();
			setupDisturbBlockFragment();
			setupPrivacyFragment();
			setupBackupFragment();
			setupAntiTheftFragment();
			setupPrivateContentFragment();
			setupLicenseFragment();
			setupSettingFragment();
		}

		// Called at the end of onCreate on every creation, after the fragments have been
		// requested.
		BmsUtils.syncCustomerInfo(getApplicationContext());
	}

	/**
	 * Binds the privacy section with inline listeners instead of separate listener classes; it
	 * runs from onCreate after setContentView.
	 */
	public void bindPrivacyViews() {
		privacyLabel = (ImageView) findViewById(R.id.iv_layout_privacy_label);
		privacyOpenLayout = (RelativeLayout) findViewById(R.id.rl_layout_privacy_open);
		privacyTitle = (TextView) findViewById(R.id.tv_layout_privacy_title);
		privacyOpenTitle = (TextView) findViewById(R.id.tv_layout_privacy_open_title);
		privacyUpButton = (ImageButton) findViewById(R.id.ib_layout_privacy_up);

		// Toggles the section: the GONE state counts as collapsed, and any other state is treated
		// as open.
		privacyTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (privacyOpenLayout.getVisibility() == View.GONE) {
					// Runs the permission screen in mode 1 before expanding; its return value is
					// ignored here.
					PermissionUtils.startPermissionScreen(BMSActivity.this, false, 1);

					// showMainMenu collapses every section, including privacy itself. It must run
					// before privacyOpenLayout is made visible, or the expansion would be undone.
					showMainMenu();
					setupPrivacyFragment();
					// Scrolls to the privacy container so the newly opened section comes into
					// view.
					BmsUtils.scrollToView(getApplicationContext(), scrollView,
							findViewById(R.id.l_activity_main_privacy));
					privacyOpenLayout.setVisibility(View.VISIBLE);
					privacyLabel.setVisibility(View.INVISIBLE);
				} else {
					// Collapsing just swaps the visibility back; the fragment stays attached.
					privacyOpenLayout.setVisibility(View.GONE);
					privacyLabel.setVisibility(View.VISIBLE);
				}

			}
		});
		// The up button only collapses the section; it never expands it.
		privacyUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				privacyOpenLayout.setVisibility(View.GONE);
				privacyLabel.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Resets the fingerprint session marker on teardown.
	 */
	@Override
	public void onDestroy() {
		// LoginOk = 0 lets setupFingerprintLogin offer fingerprint unlock again on the next
		// launch, because it skips when LoginOk reads 1.
		preferences.putInt("LoginOk", 0);
		super.onDestroy();

	}

	/**
	 * Runs on every return to the screen. It refreshes text for the current locale, routes account
	 * states, keeps the protection service running and shows one-shot prompts, so anything added
	 * here repeats on every resume.
	 */
	@Override
	public void onResume() {

		super.onResume();

		// The help page opens on every resume while that package is installed, not just once.
		if (BmsUtils.isPackageInstalled("com.braverex.bphone.bms", getApplicationContext())) {
			openHelpPage(getString(R.string.sercurity_thongbao_title), getString(R.string.notify_fo_installing_on_bphone));
		}


		// The locale must be applied before the getString calls below, or the titles would keep
		// the previous language.
		BmsUtils.applyLanguageLocale(this);

		scanOpenTitle.setText(getString(R.string.anti_virus_title));
		scanTitle.setText(getString(R.string.anti_virus_title));
		spamTitle.setText(Html.fromHtml(getString(R.string.spam_title)));
		spamOpenTitle.setText(Html.fromHtml(getString(R.string.spam_title)));
		spamCallTitle.setText(Html.fromHtml(getString(R.string.spam_call_title)));
		spamCallOpenTitle.setText(Html.fromHtml(getString(R.string.spam_call_title)));
		cleanTitle.setText(getString(R.string.cleaner_title));
		cleanOpenTitle.setText(getString(R.string.cleaner_title));
		backupOpenTitle.setText(getString(R.string.backupdata_tit));
		backupTitle.setText(getString(R.string.backupdata_tit));

		disturbBlockOpenTitle.setText(getString(R.string.disturb_block_title));
		disturbBlockTitle.setText(getString(R.string.disturb_block_title));
		// Carrier builds use a different privacy title string.
		if (preferences.isCarrierBuild(false)) {
			privacyTitle.setText(getString(R.string.privacy_mobifone));
			privacyOpenTitle.setText(getString(R.string.privacy_mobifone));
		} else {
			privacyTitle.setText(getString(R.string.privacy));
			privacyOpenTitle.setText(getString(R.string.privacy));
		}
		firewallTitle.setText(getString(R.string.firewall_title));
		firewallOpenTitle.setText(getString(R.string.firewall_title));
		privateContentTitle.setText(getString(R.string.hide_private_content_title));
		privateContentOpenTitle.setText(getString(R.string.hide_private_content_title));
		antiTheftTitle.setText(getString(R.string.anti_theft));
		antiTheftOpenTitle.setText(getString(R.string.anti_theft));
		licenseTitle.setText(getString(R.string.lience));
		licenseOpenTitle.setText(getString(R.string.lience));
		settingTitle.setText(getString(R.string.settings));
		settingOpenTitle.setText(getString(R.string.settings));
		underFootText.setText(getString(R.string.under_foot));
		// getLanguage defaults to 1, so an unset language shows the footer; this overrides the
		// footerVisibleMode choice made in onCreate.
		if (preferences.getLanguage(1) == 1) {
			footerContent.setText(getString(R.string.foot_cont));
			footerTitle.setText(getString(R.string.foot_title));
			underFootText.setText(getString(R.string.under_foot));
			footerLayout.setVisibility(View.VISIBLE);
		} else {
			footerLayout.setVisibility(View.GONE);
		}

		// A shared Boolean false used as the default argument for several preference reads below.
		Boolean no = false;
		// Unlike onCreate, isWelcome defaults to false here, so a missing key finishes this
		// activity and opens the welcome flow.
		if (!preferences.isWelcome(false)) {
			finish();
			Intent welcomeIntent = new Intent(this, Welcome.class);
			// isOemBuild switches to the alternative welcome class.
			if (preferences.isOemBuild(no)) {
				welcomeIntent = new Intent(this, WelcomeSony.class);
			}
			// NEW_TASK with MULTIPLE_TASK starts the welcome screen in a separate task; SINGLE_TOP
			// avoids stacking a second copy when one is already on top.
			welcomeIntent
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(welcomeIntent);
		} else {
			// Account routing: only the first matching branch runs, so moving a branch changes
			// which screen wins. LOGIN_LATER only cancels notification 1412.
			if (preferences.getBoolean("LOGIN_LATER", false)) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(1412);
			} else if (preferences.isWrongCooperateVersion(no)) {
				// Clears both status flags and the stored phone number and MD5Pass before showing
				// the help page, so the next resume routes to GetPhoneNumber.
				preferences.setWrongCooperateVersion(no);
				preferences.setCheckExistUserSuccess(no);
				preferences.putString("HavePhoneNumber", "");
				preferences.putString("MD5Pass", "");
				openHelpPage(getString(R.string.sercurity_thongbao_title), getString(R.string.wrong_cooperate_version));
			} else if (preferences.getString("HavePhoneNumber", "").length() == 0) {
				// Without a phone number this activity finishes and the number-entry screen takes
				// over.
				startActivity(new Intent(this, GetPhoneNumber.class));
				finish();
			} else if (preferences.isAccountConflict(false)) {
				// An account conflict opens login with the extra flag, without finishing this
				// activity.
				startActivity(new Intent(this, LoginActivity.class).putExtra("extra_call_from_activity_main", true));
			} else if (!preferences.isCheckExistUserSuccess(Boolean.valueOf(true)) && preferences.getString("HavePhoneNumber", "").length() > 0) {
				// isCheckExistUserSuccess defaults to true, so only an explicit false clears the
				// stored phone number and restarts number entry.
				preferences.putString("HavePhoneNumber", "");
				startActivity(new Intent(this, GetPhoneNumber.class));
				finish();
			} else if (preferences.getString("MD5Pass", "").length() == 0 && preferences.isPasswordVerificationPending(false) &&
					!preferences.getBoolean("SKIP_LOGIN", false) &&
					preferences.getSkipLoginCounter(3) > 0 &&
					BmsUtils.isNetworkConnected(this)) {
				// Login is offered only when MD5Pass is empty, verification is pending, SKIP_LOGIN
				// is off, the skip counter (default 3) is above zero and a network is connected.
				startActivity(new Intent(this, LoginActivity.class).putExtra("extra_call_from_activity_main", true));
			} else if (preferences.getString("MD5Pass", "").length() == 0 && !preferences.isPasswordVerificationPending(false)) {
				// With no MD5Pass and no pending verification, the account screen opens instead of
				// login.
				startActivity(new Intent(this, Account.class));
			} else {
				// The fully set-up case just cancels notification 1412.
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(1412);
			}
		}

		// Restart the protection service if it was killed
		boolean serviceRunning = false;
		// Searches every running service for AutoProtect by its fully qualified class name and
		// stops at the first match.
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> l = am.getRunningServices(Integer.MAX_VALUE);
		Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningServiceInfo runningService = i.next();

			if (runningService.service.getClassName().equals("com.braverex.core.AutoProtect")) {
				serviceRunning = true;
				break;
			}
		}
		// On API 26 or later startForegroundService is required to start a service from here, and
		// the service must then call startForeground itself within the platform's time limit.
		if (!serviceRunning) {
			Intent serviceIntent = new Intent(this, AutoProtect.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(serviceIntent);
			} else {
				startService(serviceIntent);
			}

		}

		// The three pro text views are hidden on every resume.
		proScanText.setVisibility(View.GONE);
		proCleanText.setVisibility(View.GONE);
		proPrivacyText.setVisibility(View.GONE);

		// While the scream flag is set, StopScreamActivity is opened on every resume.
		if(preferences.getBoolean("scream", false)){
			startActivity(new Intent(this, StopScreamActivity.class));
		}

		try {
			// CAN_SHOW_BACKUP is a one-shot request: it opens the backup section, clears the flag
			// and shows the info notification.
			if (preferences.getBoolean("CAN_SHOW_BACKUP", false)) {
				showMainMenu();
				setupBackupFragment();
				preferences.setCanShowBackup(false);
				AutoProtect.showInfoNotification(getApplicationContext());
			}

			try {
				// The clean section auto-opens only when the launching intent asks for it,
				// CAN_SHOW_CLEAN is set and MD5Pass is stored.
				if (getIntent().getBooleanExtra(
						"ACTION_SHOW_CLEAN", false)
						&& preferences.getBoolean("CAN_SHOW_CLEAN", false)
						&& preferences.getString("MD5Pass", "").length() > 0) {
					cleanOpenLayout.setVisibility(View.VISIBLE);
					cleanLabel.setVisibility(View.INVISIBLE);
					// Looked up by tag, matching the tag used by setupCleanFragment, so an already
					// attached cleaner is reused.
					cleanerFragment = (CleanerFragment) getSupportFragmentManager()
							.findFragmentByTag("fragment_cleaner");
					if (cleanerFragment == null) {
						FragmentTransactionHelper fragmentTransaction = new FragmentTransactionHelper(getSupportFragmentManager());
						cleanerFragment = new CleanerFragment();
						fragmentTransaction.add(R.id.fl_layout_clean_fragment, cleanerFragment,
								"fragment_cleaner");
						fragmentTransaction.transitionStyle = 0;
						fragmentTransaction.commit();

					}
					// The scan starts only if the fragment reports isAdded and has an activity.
					// Otherwise it is skipped, yet CAN_SHOW_CLEAN is still cleared below.
					if (cleanerFragment.isAdded()
							&& cleanerFragment.getActivity() != null) {
						cleanerFragment.startScan();
					}
					// Clearing the flag means the auto-open happens once per request.
					preferences.setCanShowClean(false);

				}
			} catch (Exception e) {
			}

			try {
				// Show the auto clean result when opened from the auto clean notification
				String autocleanSize = preferences
						.getString("SIZE_AUTO_CLEAN", "");
				// The result is shown only when a size is stored and the intent carries
				// ACTION_SHOW_AUTO_CLEAN.
				if (autocleanSize != "" && autocleanSize.length() > 0
						&& getIntent().getBooleanExtra(
						"ACTION_SHOW_AUTO_CLEAN", false)) {
					// The stored size is cleared before the dialog is built, so a later failure
					// still leaves the result shown at most once.
					preferences.setAutoCleanSize("");
					String title = getString(R.string.cleaned) + ": "
							+ autocleanSize;
					PrefsHolder singleton = PrefsHolder
							.getInstance(this.getApplicationContext());
					// The cleaned total is read as a long and widened to double before formatting.
					double totalSize = singleton.preferences.getLong(
							"total_cleaned", 0L);

					String content = getString(R.string.finish_content) + ": "
							+ AppCompatDelegateImpl.j.a(totalSize);
					// The title holds this run's size, and the content holds the formatted
					// all-time total.
					BmsUtils.showAlertWithText(this, title, content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (RuntimeException re) {
			re.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}

		// Queues SyncDatabaseTask while the stored data size is under 1000 and FirstRun reads 1.
		if (preferences.getDataSize(0L) < 1000L && preferences.getFirstRun(-1) == 1){

			((BkavApplication) getApplication()).getExecutor().execute(new SyncDatabaseTask(this));
		}

		// Without a network connection only the dialog is shown and the rest of this block is skipped
		networkCheck:
		{
			// The labeled block lets the no-network path skip everything below it, including the
			// ad banner and the private content title.
			if (!needNetworkCheck) {
				if (BmsUtils.isNetworkConnected(this)) {
					// With a phone number stored, the existence check flag is reset to false
					// before NetworkLoginTask is queued.
					if (preferences.getString("HavePhoneNumber", "").length() != 0) {
						preferences.setCheckExistUserSuccess(Boolean.valueOf(false));
						((BkavApplication) getApplication()).getExecutor().execute(new NetworkLoginTask(this));
					}
				} else {
					// NoNetworkCallback handles the dialog buttons; the break leaves the labeled
					// block right after the dialog is shown.
					BmsUtils.showDialogWithButtons(this, getString(StringIds.no_network),
							new NoNetworkCallback(this));
					break networkCheck;
				}
			}
			// Neu = true se hien giao dien thong bao security center
			if (preferences.getBoolean("showSecurityNotify", false)) {
				// Shown on every resume while showSecurityNotify stays true.
				new SecurityCenterDialog(this).show();
			}
			// A true UseLockRemote is written only while GPS is on; it is never reset to false
			// here.
			if (BmsUtils.isGpsEnabled(getApplicationContext())) {
				preferences.putBoolean("UseLockRemote", true);
			}
			// Neu chay lan dau thi khong kiem tra version
			if (preferences.getFirstRun(-1) != -1
					&& BmsUtils.compareVersions(getString(R.string.versionC), preferences
					.getVersion("0.0.0.0")) > 0)
			{
				NetworkTimerProcessor.fetchSaleOffer(getApplicationContext());
				//only show when have been updated
				if(!preferences.getVersion("0.0.0.0").equals("0.0.0.0")) {
					// The new-feature dialog is skipped when no version was stored before.
					// Clearing initialized here stops the location and OTT prompts later in this
					// pass.
					BkavApplication.initialized = false;
					((BkavApplication) getApplication()).getExecutor().execute(new NewVersionTask(this));
					BmsUtils.showDialogWithFlag(this, getString(R.string.new_feature_title), getString(R.string.NEW_FEATURE_CONTENT), true);
					FeatureNotifier.notifyNewFeature(getApplicationContext());
				}
				// Stores the new version and resets the version-report state: reportVersion false
				// and a counter of 3.
				preferences.setVersion(getString(R.string.versionC));
				preferences.putBoolean("reportVersion", false);
				preferences.putInt("report_version_counter", 3);
				String currentTime = BmsUtils.formatDate(new Date());
				preferences.putString("Last time update", currentTime);
				// The install start date is reset to now on each upgrade.
				preferences.setInstallStartDate(System.currentTimeMillis());
				// The local broadcast goes out only when MD5Pass is stored.
				if (preferences.getString("MD5Pass", "").length() > 0) {
					// sending intent to re-register / update GCM ID
					Intent registerIntent = new Intent("com.braverex.mobile.bms.batman.action.REGISTER_GCM_ID");
					registerIntent.putExtras(new Bundle());
					LocalBroadcaster.getInstance(this).sendBroadcast(registerIntent);
				}
			}
			// Written unconditionally, so the next resume compares equal and the upgrade path does
			// not repeat.
			preferences.setVersion(getString(R.string.versionC));

			// GPS4 counts down the remaining location prompts and defaults to 1. For example, with
			// no key: 1 > 0, the prompt shows, 0 is stored, and it never shows again.
			int useGPS4 = preferences.getInt("GPS4", 1);
			if (useGPS4 > 0 && !BmsUtils.isGpsEnabled(getApplicationContext()) && BkavApplication.initialized) {
				BkavApplication.initialized = false;
				((BkavApplication) getApplication()).getExecutor().execute(new LocationPromptTask(this));
				// The "no" button has a null listener, so it only closes the dialog; the result is
				// kept in the dialog field for onStop.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle(getString(R.string.title));
				alertDialog.setMessage(getString(R.string.use_location));
				DialogInterface.OnClickListener listener = new LocationPromptClickListener(this);
				alertDialog.setPositiveButton(getString(R.string.yes), listener);
				alertDialog.setNegativeButton(getString(R.string.no), null);
				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
				dialog = alertDialog.create();
				dialog.show();
				preferences.putInt("GPS4", useGPS4 - 1);
			}
			// The OTT prompt is limited to API 18 or later.
			if (Build.VERSION.SDK_INT > 17) {
				// BLOCK_OTT_NOTIFY_COUNTDOWN defaults to 3. Each time the prompt fires it drops by
				// one, so it fires at most three times.
				int numberOfShowOttNotify = preferences.getInt("BLOCK_OTT_NOTIFY_COUNTDOWN", 3);
				// Also requires that no earlier prompt in this pass cleared initialized, that
				// isCheckExistUserSuccess reads true (default false), and that the skip-login
				// counter is exhausted or MD5Pass is stored.
				if (numberOfShowOttNotify > 0 && BkavApplication.initialized && preferences.isCheckExistUserSuccess(Boolean.valueOf(false)) && (preferences.getSkipLoginCounter(3) == 0 || preferences.getString("MD5Pass", "").length() > 0)) {
					BkavApplication.initialized = false;
					((BkavApplication) getApplication()).getExecutor().execute(new OttNotifyTask(this));
					preferences.putInt("BLOCK_OTT_NOTIFY_COUNTDOWN",numberOfShowOttNotify-1);
				}
			}
			// SKIP_LOGIN is cleared on each pass through this block, so a skip lasts for only one
			// routing decision.
			preferences.putBoolean("SKIP_LOGIN", false);

			final AdManager adManager = new AdManager(getApplicationContext());
			// The banner is hidden first and shown only when every condition below holds.
			RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.ad_banner);
			adLayout.setVisibility(View.GONE);
			ImageView adImageView = (ImageView) findViewById(R.id.ad_image);
			adImageView.setAdjustViewBounds(true);

			try {
				// This local preferences object shadows the activity field; it is fetched through
				// adManager.context.
				final AppPreferences preferences = AppPreferences.getInstance(adManager.context);
				// The banner needs an id above 0, a start time already past, an end time plus one
				// day still ahead, no recorded click, a frequency above 0 and an existing image
				// file.
				if (preferences.getInt("ad_banner_id", 0) > 0 &&
						new Date().getTime() - preferences.getLong("ad_banner_date_start", 0L) > 0L &&
						preferences.getLong("ad_banner_date_end", 0L) + 24 * 3600 * 1000L - new Date().getTime() > 0L &&
						!preferences.getBoolean("ad_banner_is_clicked", false) &&
						preferences.getInt("ad_banner_frequency", 0) > 0 &&
						new File(preferences.getString("ad_banner_image_path", "")).exists()) {
					// Each display uses up one unit of frequency; a stored frequency of 2 shows
					// the banner on two resumes.
					preferences.putInt("ad_banner_frequency", preferences.getInt("ad_banner_frequency", 0) - 1);

					adLayout.setVisibility(View.VISIBLE);
					// The image is decoded from the stored file path on the main thread.
					adImageView.setImageBitmap(BitmapFactory.decodeFile(preferences.getString("ad_banner_image_path", "")));

					// AdBannerClickListener receives both the manager and the preferences object.
					adLayout.setOnClickListener(new AdBannerClickListener(adManager, preferences));
				}
			} catch (Exception e) {
			}

			final String versionCodeHide = getString(R.string.hide_private_content_title);
			privateContentTitle.setText(versionCodeHide);
		}

		((BkavApplication) getApplication()).getExecutor().execute(new LaunchTask(this));
		// Reconnects fingerprint listening to the current target after a resume. Any exception
		// here is only logged.
		try {
			if (fingerprintTarget == 1) {
				// Throws when the chosen fragment is null; the catch below absorbs that.
				setupFingerprintLogin(1, antiTheftFragment.getEditTextPassword());
			} else if (fingerprintTarget == 2) {
				setupFingerprintLogin(2, privateContentFragment.getEditTextPassword());
			} else {
				dismissFingerprintDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses whether to collapse sections based on onStop's judgment, then queues a license sync.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (wasInBackground) {
			// when user opens BMS again - return to main menu
			showMainMenu();
		}

		// License sync is queued on the executor unless the account location reads 3, and only
		// when MD5Pass is stored.
		if (preferences.getAccountLocation(0) != 3 && preferences.getString("MD5Pass","").length() > 0) {
			((BkavApplication)getApplication()).getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					BmsUtils.syncLicenseAsync(getApplicationContext());
				}
			});

		}
	}

	/**
	 * Records whether the app left the foreground and dismisses the location dialog.
	 */
	@Override
	public void onStop() {
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is inspected. If its base activity's name contains this package
		// name, the app is still in front and the flag stays false.
		final List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(1);

		for (ActivityManager.RunningTaskInfo ar : recentTasks) {
			if (ar.baseActivity.toString().contains(getApplicationInfo().packageName)) {
				wasInBackground = false;
			} else {
				wasInBackground = true;
			}
		}

		// Dismissing here keeps the dialog from staying attached to a window that is stopping.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		// super.onStop runs after the flag and dialog handling.
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	/**
	 * Hiển thị nội dung màn hình chính. Ẩn các nội dung khi mở 1 item của
	 * menu.
	 *
	 */
	public void showMainMenu() {
		// Resets the titles as well as visibility, because some fragments rewrite these title
		// views while a section is open.
		scanLabel.setVisibility(View.VISIBLE);
		scanTitle.setText(getString(R.string.anti_virus_title));
		scanOpenLayout.setVisibility(View.GONE);

		spamOpenLayout.setVisibility(View.GONE);
		spamLabel.setVisibility(View.VISIBLE);
		spamTitle.setText(Html.fromHtml(getString(R.string.spam_title)));

		spamCallLabel.setVisibility(View.VISIBLE);
		spamCallTitle.setText(Html.fromHtml(getString(R.string.spam_call_title)));

		cleanOpenLayout.setVisibility(View.GONE);
		cleanLabel.setVisibility(View.VISIBLE);
		backupOpenLayout.setVisibility(View.GONE);
		backupLabel.setVisibility(View.VISIBLE);

		backupTitle.setText(getString(R.string.backupdata_tit));

		licenseOpenLayout.setVisibility(View.GONE);
		licenseLabel.setVisibility(View.VISIBLE);
		settingOpenLayout.setVisibility(View.GONE);
		settingLabel.setVisibility(View.VISIBLE);

		privacyOpenLayout.setVisibility(View.GONE);
		privacyLabel.setVisibility(View.VISIBLE);
		// The firewall has no label icon, so only its open layout is hidden.
		firewallOpenLayout.setVisibility(View.GONE);

		privateContentOpenLayout.setVisibility(View.GONE);
		privateContentLabel.setVisibility(View.VISIBLE);
		privateContentTitle.setText(getString(R.string.hide_private_content_title));

		antiTheftOpenLayout.setVisibility(View.GONE);
		antiTheftLabel.setVisibility(View.VISIBLE);

		disturbBlockOpenLayout.setVisibility(View.GONE);
		disturbBlockLabel.setVisibility(View.VISIBLE);
		disturbBlockTitle.setText(getString(R.string.disturb_block_title));

		spamCallLabel.setVisibility(View.VISIBLE);
		spamCallOpenLayout.setVisibility(View.GONE);

		// Collapsing the sections also stops fingerprint listening, so no sensor callback arrives
		// for a hidden screen.
		dismissFingerprintDialog();
	}

	/**
	 * Runs on a background thread from initFirstRunDefaults. It copies the bundled raw database
	 * into app-private storage, counts its virus rows and records the count.
	 */
	public void copyBundledDatabase() {
		try {
			// openFileOutput with MODE_PRIVATE writes into the app's files directory and replaces
			// any earlier copy.
			InputStream is = getResources().openRawResource(R.raw.bmbsvrdb);
			FileOutputStream fos = openFileOutput("bmbsvrdb", Context.MODE_PRIVATE);
			int readcount;
			// Reads up to 500000 bytes per pass; read returns -1 at the end of the stream, which
			// ends the loop.
			byte buffer[] = new byte[500000];
			while ((readcount = is.read(buffer)) > 0) {
				byte readbytes[] = new byte[readcount];
				for (int i = 0; i < readcount; i++) {
					readbytes[i] = buffer[i];
				}
				fos.write(readbytes, 0, readcount);
			}
			is.close();
			fos.close();
			// The adapter opens the freshly written copy in the files directory.
			DatabaseAdapter DBAdapter = new DatabaseAdapter(getApplicationContext());
			DBAdapter.openInFilesDir(getApplicationContext());


			long countData = DBAdapter.countVirus();

			// size_data holds the row count returned by countVirus.
			preferences.putLong("size_data",countData);
			// Written last, so it is set only when the copy, open and count all succeeded;
			// onCreate reads -1 as "copy again".
			preferences.putInt("changedatalocation", 1);

			DBAdapter.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Seeds preferences on the very first launch; onCreate calls it only while FirstRun reads -1,
	 * and this method sets it to 1.
	 */
	public void initFirstRunDefaults() {
		// Lưu thời điểm 30 ngày tính từ hiện tại
		long dtNow = Calendar.getInstance().getTimeInMillis();

		// The same 30-day window as in onCreate: 2,592,000,000 ms added in long arithmetic.
		dtNow = dtNow + 30L * 24 * 3600 * 1000;
		preferences.putLong("date_end", dtNow);

		// From now on onCreate takes the existing-install path.
		preferences.putInt("FirstRun", 1);
		// Default times for the daily and weekly schedules come from string resources.
		preferences.putString("textview_daily_hour", getString(R.string._12_00_pm));
		preferences.putString("textview_weekly_day", getString(R.string.thu2));
		preferences.putString("textview_weekly_hour", getString(R.string._12_00_pm));
		java.util.Date d = new java.util.Date();
		String lastTimeUpdate = BmsUtils.formatDate(d);
		preferences.putString("Last time update", lastTimeUpdate);
		preferences.putLong("START_INSTALL_DATE_MILISECOND",
				System.currentTimeMillis());
		// Compares lengths only. For example, a 2-character country code with no stored number
		// gives 0 ≤ 2, so the remind flag is false; a 10-character number gives true.
		if (preferences.getString("HavePhoneNumber", "").length() <= preferences.getString("countrycode", "").length()) {
			preferences.putBoolean("REMIND_TRUSTED_PHONE", false);
		} else {
			preferences.putBoolean("REMIND_TRUSTED_PHONE", true);
		}

		// These keys go to PreferenceStore, which is separate from AppPreferences.
		PreferenceStore.getInstance(appContext).putBoolean("except_block_contact", true);

		preferences.putBoolean("experied", false);
		PreferenceStore.getInstance(appContext).putInt("blukc", 0);

		// luon luon mo web
		preferences.putBoolean("enablesafeweb", true);

		// The counters start at zero; importSpamLists later overwrites number_contentlist with
		// real counts.
		PreferenceStore.getInstance(appContext).putInt("timeblukc", 0);
		PreferenceStore.getInstance(appContext).putInt("number_contentlist", 0);
		// Without storage permission neither the log nor the database copy is written, and
		// changedatalocation stays unset.
		if (PermissionUtils.hasStoragePermission(getApplicationContext())) {
			((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// The log is written before the database copy, on the same executor thread.
					BmsUtils.writeDeviceDebugLog(getApplicationContext());
					copyBundledDatabase();
				}
			});
		}
	}

	/**
	 * The spam fragment is found by its container id; a new one is added only when none exists, so
	 * repeated calls from onCreate and listeners add no duplicates.
	 */
	public final void setupSpamFragment() {
		antiSpamFragment = (SpamSettingsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fl_layout_spam_fragment);

		if (antiSpamFragment == null) {
			FragmentTransactionHelper fragmentTransaction = new FragmentTransactionHelper(getSupportFragmentManager());
			antiSpamFragment = new SpamSettingsFragment();
			// Added with tag fragment_anti_spam and mode 1; transitionStyle 0 is set before
			// commit.
			fragmentTransaction.addOperation(R.id.fl_layout_spam_fragment, antiSpamFragment,
					"fragment_anti_spam", 1);
			fragmentTransaction.transitionStyle = 0;
			fragmentTransaction.commit();

		}
	}

	/**
	 * The same find-or-create pattern for the spam call container.
	 */
	public final void setupSpamCallFragment() {
		antiSpamCallFragment = (SpamCallFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fl_layout_spam_call_fragment);

		if (antiSpamCallFragment == null) {
			FragmentTransactionHelper fragmentTransaction = new FragmentTransactionHelper(getSupportFragmentManager());
			antiSpamCallFragment = new SpamCallFragment();
			fragmentTransaction.addOperation(R.id.fl_layout_spam_call_fragment,
					antiSpamCallFragment, "fragment_anti_spam_call", 1);
			fragmentTransaction.transitionStyle = 0;
			fragmentTransaction.commit();

		}
	}

	/**
	 * The anti-theft fragment must exist before fingerprint target 1 is used, since onResume reads
	 * its password field.
	 */
	public final void setupAntiTheftFragment() {
		antiTheftFragment = (AntiTheftFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fl_layout_anti_theft_fragment);

		if (antiTheftFragment == null) {
			FragmentTransactionHelper fragmentTransaction = new FragmentTransactionHelper(getSupportFragmentManager());
			antiTheftFragment = new AntiTheftFragment();
			fragmentTransaction.addOperation(R.id.fl_layout_anti_theft_fragment,
					antiTheftFragment, "fragment_anti_theft", 1);
			fragmentTransaction.transitionStyle = 0;
			fragmentTransaction.commit();

		}
	}

	/**
	 * Initialize anti virus fragment
	 */
	public final void setupScanFragment() {
		// Any exception is swallowed, leaving scanFragment as the lookup returned it, possibly
		// null; onBackPressed checks it for null.
		try {
			scanFragment = (ScanSettingsFragment) getSupportFragmentManager().findFragmentById(
					R.id.fl_layout_scan_fragment);

			if (scanFragment == null) {
				FragmentTransactionHelper fragmentTransaction = new FragmentTransactionHelper(getSupportFragmentManager());
				scanFragment = new ScanSettingsFragment();
				fragmentTransaction.addOperation(R.id.fl_layout_scan_fragment, scanFragment,
						"fragment_anti_virus", 1);
				fragmentTransaction.transitionStyle = 0;
				fragmentTransaction.commit();

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Initialize backup fragment
	 */
	public final void setupBackupFragment() {
		// Also called from onResume when CAN_SHOW_BACKUP is set, after showMainMenu.
		backupFragment = (BackupFragment) getSupportFragmentManager().findFragmentById(
				R.id.fl_layout_backup_fragment);

		if (backupFragment == null) {
			FragmentTransactionHelper fragmentTransaction = new FragmentTransactionHelper(getSupportFragmentManager());
			backupFragment = new BackupFragment();
			fragmentTransaction.addOperation(R.id.fl_layout_backup_fragment, backupFragment,
					"fragment_backup", 1);
			fragmentTransaction.transitionStyle = 0;
			fragmentTransaction.commit();

		}
	}

	/**
	 * Initialize clean fragment
	 */
	public final void setupCleanFragment() {
		// Exceptions are swallowed as in setupScanFragment.
		try {
			cleanerFragment = (CleanerFragment) getSupportFragmentManager().findFragmentById(
					R.id.fl_layout_clean_fragment);

			if (cleanerFragment == null) {
				FragmentTransactionHelper fragmentTransaction = new FragmentTransactionHelper(getSupportFragmentManager());
				cleanerFragment = new CleanerFragment();
				// Passes 2 where the other sections pass 1; the tag matches the one onResume
				// searches for.
				fragmentTransaction.addOperation(R.id.fl_layout_clean_fragment, cleanerFragment,
						"fragment_cleaner", 2);
				fragmentTransaction.transitionStyle = 0;
				fragmentTransaction.commit();

			}
		} catch (Exception e) {
		}
	}

	/**
	 * The disturb block fragment is reused when its container already holds one.
	 */
	public final void setupDisturbBlockFragment() {
		disturbBlockFragment = (DisturbBlockFragment) getSupportFragmentManager().findFragmentById(
				R.id.fl_layout_disturb_block_fragment);

		if (disturbBlockFragment == null) {
			FragmentTransactionHelper fragmentTransaction = new FragmentTransactionHelper(getSupportFragmentManager());
			disturbBlockFragment = new DisturbBlockFragment();
			fragmentTransaction.addOperation(R.id.fl_layout_disturb_block_fragment,
					disturbBlockFragment, "fragment_disturb_block", 1);
			fragmentTransaction.transitionStyle = 0;
			fragmentTransaction.commit();

		}
	}

	/**
	 * The same find-or-create pattern for the license container.
	 */
	public final void setupLicenseFragment() {
		licenseFragment = (LicenseFragment) getSupportFragmentManager().findFragmentById(
				R.id.fl_layout_license_fragment);

		if (licenseFragment == null) {
			FragmentTransactionHelper fragmentTransaction = new FragmentTransactionHelper(getSupportFragmentManager());
			licenseFragment = new LicenseFragment();
			fragmentTransaction.addOperation(R.id.fl_layout_license_fragment, licenseFragment,
					"fragment_license", 1);
			fragmentTransaction.transitionStyle = 0;
			fragmentTransaction.commit();
		}
	}

	/**
	 * settingFragment must exist for onActivityResult to deliver picked contacts; otherwise those
	 * results are dropped.
	 */
	public final void setupSettingFragment() {
		settingFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(
				R.id.fl_layout_setting_fragment);

		if (settingFragment == null) {
			FragmentTransactionHelper fragmentTransaction = new FragmentTransactionHelper(getSupportFragmentManager());
			settingFragment = new SettingsFragment();
			fragmentTransaction.addOperation(R.id.fl_layout_setting_fragment, settingFragment,
					"fragment_setting", 1);
			fragmentTransaction.transitionStyle = 0;
			fragmentTransaction.commit();
		}
	}

	/**
	 * Called from onCreate and again from the privacy title's click handler.
	 */
	public final void setupPrivacyFragment() {
		privacyFragment = (PrivacyFragment) getSupportFragmentManager().findFragmentById(
				R.id.fl_layout_privacy_fragment);
		if (privacyFragment == null) {
			FragmentTransactionHelper fragmentTransaction = new FragmentTransactionHelper(getSupportFragmentManager());
			privacyFragment = new PrivacyFragment();
			fragmentTransaction.addOperation(R.id.fl_layout_privacy_fragment, privacyFragment,
					"fragment_privacy", 1);
			fragmentTransaction.transitionStyle = 0;
			fragmentTransaction.commit();
		}
	}

	/**
	 * The private content section uses BackupFragment2; fingerprint target 2 reads its password
	 * field.
	 */
	public final void setupPrivateContentFragment() {
		privateContentFragment = (BackupFragment2) getSupportFragmentManager()
				.findFragmentById(R.id.fl_layout_private_content_fragment);

		if (privateContentFragment == null) {
			FragmentTransactionHelper fragmentTransaction = new FragmentTransactionHelper(getSupportFragmentManager());
			privateContentFragment = new BackupFragment2();
			fragmentTransaction.addOperation(R.id.fl_layout_private_content_fragment,
					privateContentFragment, "fragment_private_content", 1);
			fragmentTransaction.transitionStyle = 0;
			fragmentTransaction.commit();

		}
	}

	// Returned from my sub-activities
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches by request code; each branch needs a non-null data intent.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			int strID = data.getIntExtra("is_deny_goto_back", 0);

			// Only a value of 1 collapses the screen; the default is 0.
			if (strID == 1) {
				showMainMenu();
			}
		} else if (requestCode == PICK_BLACKLIST_CONTACT_COMPLETE) {
			if (resultCode == RESULT_OK && data != null) {
				String rawPhoneNumber = data.getStringExtra("contact_add_phone_number");
				// A number is passed on only when it is non-empty and the settings fragment
				// exists.
				if (settingFragment != null && rawPhoneNumber != null && rawPhoneNumber.length() > 0) {
					settingFragment.showPhoneDialogWithNote(rawPhoneNumber);
				}
			}
		} else if (requestCode == PICK_CONTENT_BLACKLIST_CONTACT_COMPLETE) {
			if (resultCode == RESULT_OK && data != null) {
				String rawPhoneNumber = data.getStringExtra("contact_add_phone_number");
				// Same checks as above, but this one opens the dialog without the note.
				if (settingFragment != null && rawPhoneNumber != null && rawPhoneNumber.length() > 0) {
					settingFragment.showPhoneDialog(rawPhoneNumber);
				}
			}
		}
	}

	/**
	 * Back navigation runs in stages. An open fragment sub-screen goes back to its menu first, an
	 * open section collapses next, and only with everything collapsed does the activity exit.
	 */
	@Override
	public void onBackPressed() {

		// scan
		if (scanFragment != null && scanOpenLayout.getVisibility() == RelativeLayout.VISIBLE
				&& scanFragment.menuLayout.getVisibility() != RelativeLayout.VISIBLE
				&& (scanFragment.scheduleLayout.getVisibility() == RelativeLayout.VISIBLE
				|| scanFragment.settingsLayout.getVisibility() == RelativeLayout.VISIBLE
				|| scanFragment.scanLayout.getVisibility() == RelativeLayout.VISIBLE)) {
			// Hides all three scan sub-layouts and shows the menu; the return consumes the press.
			scanFragment.scanLayout.setVisibility(RelativeLayout.GONE);
			scanFragment.scheduleLayout.setVisibility(RelativeLayout.GONE);
			scanFragment.settingsLayout.setVisibility(RelativeLayout.GONE);
			scanFragment.menuLayout.setVisibility(RelativeLayout.VISIBLE);
			scanFragment.openTitleText.setText(getString(R.string.anti_virus_title));
			scanFragment.backButton.setVisibility(View.GONE);
			return;
		}

		// disturb blocks
		if (disturbBlockFragment != null
				&& disturbBlockOpenLayout.getVisibility() == RelativeLayout.VISIBLE
				&& disturbBlockFragment.menuLayout.getVisibility() != RelativeLayout.VISIBLE
				&& (disturbBlockFragment.menuLayout.getVisibility() == RelativeLayout.VISIBLE
				|| disturbBlockFragment.contentLayout.getVisibility() == RelativeLayout.VISIBLE)) {
			// Since menuLayout must not be visible, this branch fires only when contentLayout is
			// visible.
			disturbBlockFragment.contentLayout.setVisibility(RelativeLayout.GONE);
			disturbBlockFragment.menuLayout.setVisibility(RelativeLayout.VISIBLE);
			disturbBlockFragment.titleText.setText(getString(R.string.disturb_block_title));
			disturbBlockFragment.backButton.setVisibility(View.GONE);
			return;
		}

		// anti spam
		if (antiSpamFragment != null
				&& spamOpenLayout.getVisibility() == RelativeLayout.VISIBLE
				&& antiSpamFragment.menuLayout.getVisibility() != RelativeLayout.VISIBLE
				&& (antiSpamFragment.menuLayout.getVisibility() == RelativeLayout.VISIBLE
				|| antiSpamFragment.whitelistLayout.getVisibility() == RelativeLayout.VISIBLE
				|| antiSpamFragment.blacklistLayout.getVisibility() == RelativeLayout.VISIBLE
				|| antiSpamFragment.contentBlockLayout
				.getVisibility() == RelativeLayout.VISIBLE
				|| antiSpamFragment.timeBlockLayout.getVisibility() == RelativeLayout.VISIBLE)) {
			// All four sub-lists are hidden regardless of which one was open.
			antiSpamFragment.whitelistLayout.setVisibility(RelativeLayout.GONE);
			antiSpamFragment.blacklistLayout.setVisibility(RelativeLayout.GONE);
			antiSpamFragment.contentBlockLayout
					.setVisibility(RelativeLayout.GONE);
			antiSpamFragment.timeBlockLayout
					.setVisibility(RelativeLayout.GONE);
			antiSpamFragment.menuLayout.setVisibility(RelativeLayout.VISIBLE);
			// The title is rebuilt from HTML, matching the form the spam section uses elsewhere.
			antiSpamFragment.openTitleView.setText(Html.fromHtml(getString(R.string.spam_title)));
			antiSpamFragment.backButton.setVisibility(View.GONE);
			return;
		}

		// anti spam call
		if (antiSpamCallFragment != null
				&& spamCallOpenLayout.getVisibility() == RelativeLayout.VISIBLE
				&& antiSpamCallFragment.menuLayout.getVisibility() != RelativeLayout.VISIBLE
				&& (antiSpamCallFragment.menuLayout.getVisibility() == RelativeLayout.VISIBLE
				|| antiSpamCallFragment.whitelistLayout.getVisibility() == RelativeLayout.VISIBLE
				|| antiSpamCallFragment.blacklistLayout.getVisibility() == RelativeLayout.VISIBLE
				|| antiSpamCallFragment.timeBlockLayout.getVisibility() == RelativeLayout.VISIBLE)) {
			// Same reset as the spam branch, on the spam call fragment's views.
			antiSpamCallFragment.whitelistLayout.setVisibility(RelativeLayout.GONE);
			antiSpamCallFragment.blacklistLayout.setVisibility(RelativeLayout.GONE);
			antiSpamCallFragment.timeBlockLayout
					.setVisibility(RelativeLayout.GONE);
			antiSpamCallFragment.menuLayout.setVisibility(RelativeLayout.VISIBLE);
			antiSpamCallFragment.openTitleLabel.setText(Html
					.fromHtml(getString(R.string.spam_title)));
			antiSpamCallFragment.backButton.setVisibility(View.GONE);
			return;
		}

		// backup data
		if (backupFragment != null
				&& backupOpenLayout.getVisibility() == RelativeLayout.VISIBLE) {
			// resetToMenu returns true when the fragment consumed the press; otherwise the checks
			// continue.
			if (backupFragment.resetToMenu()) {
				return;
			}
		}

		// hide private content
		if (privateContentFragment != null
				&& privateContentOpenLayout.getVisibility() == RelativeLayout.VISIBLE) {
			// The private content fragment decides for itself whether the press was consumed.
			if (privateContentFragment.handleBackPressed()) {
				return;
			}
		}


		// Lists each open layout except antiTheft's... every section's open layout; the activity
		// exits only when none is visible.
		if ( scanOpenLayout.getVisibility() != RelativeLayout.VISIBLE
				&& cleanOpenLayout.getVisibility() != RelativeLayout.VISIBLE
				&& privacyOpenLayout.getVisibility() != RelativeLayout.VISIBLE
				&& privateContentOpenLayout.getVisibility() != RelativeLayout.VISIBLE
				&& antiTheftOpenLayout.getVisibility() != RelativeLayout.VISIBLE
				&& disturbBlockOpenLayout.getVisibility() != RelativeLayout.VISIBLE
				&& backupOpenLayout.getVisibility() != RelativeLayout.VISIBLE
				&& settingOpenLayout.getVisibility() != RelativeLayout.VISIBLE
				&& spamOpenLayout.getVisibility() != RelativeLayout.VISIBLE
				&& licenseOpenLayout.getVisibility() != RelativeLayout.VISIBLE
				&& firewallOpenLayout.getVisibility() != RelativeLayout.VISIBLE
				&& spamCallOpenLayout.getVisibility() != RelativeLayout.VISIBLE
				)
		{
			// Clears the fingerprint session marker before the default back action finishes the
			// activity.
			preferences.putInt("LoginOk", 0);
			super.onBackPressed();
		} else {
			// Any open section makes back collapse everything instead of exiting.
			showMainMenu();
		}
	}

	/**
	 * Opens the help screen with the given title and content
	 */
	public final void openHelpPage(String title, String content) {
		// Passes the title and content to HelpActivity under the bms.main.help_* extra keys.
		Intent i = new Intent(BMSActivity.this, HelpActivity.class);
		i.putExtra("bms.main.help_content", content);
		i.putExtra("bms.main.help_title", title);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Started through the application context, which is not an activity, so the NEW_TASK flag
		// above is required.
		getApplicationContext().startActivity(i);
	}

	/**
	 * Shows the given message to the user
	 *
	 * @param message : The message to show
	 */
	public void showToastMessage(String message) {
		// Shows the message through BmsUtils.showCustomDialog using this activity.
		BmsUtils.showCustomDialog(this, message);
	}

	/**
	 * Starts fingerprint authentication for the anti theft (1) or private content (2) screen
	 */
	public final void setupFingerprintLogin(final int target, final EditText input) {

		// The hint is cleared up front; a failed scan later puts an error hint there.
		if (input != null) {
			input.setHint("");
		}
		// Needs API 23 or later, a stored MD5Pass, and LoginOk other than 1. Its default of 1
		// means a missing key skips fingerprint unlock.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& preferences.getString("MD5Pass", "").length() > 0
				&& preferences.getLoginOk(1) != 1) {
			FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
			// Devices without fingerprint hardware get nothing: no listening and no icon.
			if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
				FingerprintHelper.FingerprintCallback callback = new FingerprintHelper.FingerprintCallback() {
					@Override
					public void onSuccess() {

						// On success the matching fragment's main view is shown; an unknown target
						// only marks the login.
						if (target == 1) {
							if (antiTheftFragment != null) {
								antiTheftFragment.showViewMain();
							}
						} else if (target == 2) {
							if (privateContentFragment != null) {
								privateContentFragment.showViewMain();
							}
						}
						// LoginOk = 1 blocks further fingerprint prompts until onDestroy or a back
						// exit resets it.
						preferences.putInt("LoginOk", 1);
						// Listening stops after the first success.
						dismissFingerprintDialog();

					}

					@Override
					public void onFailure() {
						// On failure the password field is cleared, shows the failure hint in
						// small text and shakes; listening continues.
						if (input != null) {
							input.setText("");
							input.setHint(Html.fromHtml("<small>" + getString(R.string.pl_fingerprint_fail) + "</small>"));
							input.startAnimation(BmsUtils.createShakeAnimation());
						}
					}
				};
				// Replaces the fingerprintAuth field with a new helper for this target.
				fingerprintAuth = new FingerprintHelper(this, fingerprintManager,
						callback, null);
				if (fingerprintAuth != null && fingerprintAuth.isAvailable()) {
					// The icon for the target screen is shown only after listening has started.
					fingerprintAuth.startListening();
					if (target == 1) {
						View fingerprintIcon = findViewById(R.id.iv_layout_anti_theft_fingerprint);
						fingerprintIcon.setVisibility(View.VISIBLE);
					} else if (target == 2) {
						View fingerprintIcon = findViewById(R.id.iv_layout_private_content_fingerprint);
						fingerprintIcon.setVisibility(View.VISIBLE);

					}
				}
			}

		}

	}

	/**
	 * Stops listening and clears the field, so later calls do nothing.
	 */
	public final void dismissFingerprintDialog() {
		if (fingerprintAuth != null) {
			fingerprintAuth.stopListening();
			fingerprintAuth = null;
		}
	}

	/**
	 * Returns true only when a phone number is stored and the screen is not waiting on password
	 * verification without MD5Pass; each failing case shows its own prompt.
	 */
	public static boolean checkLoginCredentials(BMSActivity activity) {
		boolean success = true;
		// A missing phone number takes priority over the password check.
		if (activity.preferences.getString("HavePhoneNumber", "").isEmpty()) {
			success = false;
			activity.showPhoneNumberPrompt();
		} else if (activity.preferences.getString("MD5Pass", "").length() == 0
				&& activity.preferences.isPasswordVerificationPending(false)) {
			success = false;
			// The dialog offers OK or verify later; LoginPromptListener handles the choice.
			ConfirmDialog confirmLoginDialog = new ConfirmDialog(
					activity,
					activity.getString(R.string.enter_pass_login_remind),
					2);
			confirmLoginDialog.positiveButtonText = activity.getString(R.string.ok);
			confirmLoginDialog.negativeButtonText = activity.getString(R.string.verify_later);
			confirmLoginDialog.confirmListener = new LoginPromptListener(activity);
			confirmLoginDialog.show();
		}
		// Callers can use false to stop the action that needed a logged-in account.
		return success;
	}

	/**
	 * Asks for the phone number. Confirming clears LOGIN_LATER and opens GetPhoneNumber, and
	 * cancelling does nothing.
	 */
	public final void showPhoneNumberPrompt() {
		ConfirmDialog confirmDialog = new ConfirmDialog(
				this,
				getString(R.string.enter_phonenumber_remind),
				2);
		confirmDialog.positiveButtonText = getString(R.string.ok);
		confirmDialog.negativeButtonText = getString(R.string.verify_later);
		confirmDialog.confirmListener = new ConfirmDialog.ConfirmListener() {

					@Override
					public void onConfirm() {
						// Clearing LOGIN_LATER lets onResume's routing reach the later account
						// checks again.
						preferences.putBoolean("LOGIN_LATER",
								false);
						Intent intent = new Intent(getApplicationContext(),
								GetPhoneNumber.class);
						startActivity(intent);

					}

					@Override
					public void onCancel() {

					}
				};
		confirmDialog.show();
	}



	/**
	 * Turns status strings posted from background work into user messages on the handler's thread.
	 */
	public static class ServiceMessageHandler extends Handler {
		/**
		 * A weak reference, so the handler does not keep the activity alive after it is gone.
		 */
		public final WeakReference<BMSActivity> activityRef;

		public ServiceMessageHandler(BMSActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// A collected activity makes the message a no-op.
			BMSActivity activityInstance = this.activityRef.get();
			if (activityInstance != null) {
				// Only the data string in the bundle is read; an empty or missing value is
				// ignored.
				Bundle bundle = msg.getData();
				String data = bundle.getString("data");
				if (!TextUtils.isEmpty(data)) {
					switch (data) {
						// Most codes map to one string resource each; codes not listed here are
						// ignored.
						case "0":
							activityInstance.showToastMessage(activityInstance.getString(R.string.key_Invalid));
							break;
						case "2":
							BMSActivity.showUpdateDialog(activityInstance);
							break;
						case "3":
							activityInstance.showToastMessage(activityInstance.getString(R.string.key_not_accept));
							break;
						case "000":
							activityInstance.showToastMessage(activityInstance.getString(R.string.buy_error));
							break;
						// The success text depends on the account location: 3 uses one resource
						// and every other value uses buy_success.
						case "001": {
							if (activityInstance.preferences.getAccountLocation(0) == 3) {
								activityInstance.showToastMessage(activityInstance.getString(R.string.register_thailand_successfull));
							} else {
								activityInstance.showToastMessage(activityInstance.getString(R.string.buy_success));
							}
						}break;
                        case "4":
                            activityInstance.showToastMessage(activityInstance.getString(R.string.not_detect_new_version));
                            break;
                        case "5":
                            activityInstance.showToastMessage(activityInstance.getString(R.string.key_duplicated));
                            break;
                        case "-1":
                            activityInstance.showToastMessage(activityInstance.getString(R.string.connection_error));
                            break;
						case "-2":
							BmsUtils.openVerifyAgainHelp(activityInstance.getApplicationContext());
							break;

						// Clears Have2PhoneNumber, turns on REMIND_TRUSTED_PHONE and broadcasts an
						// empty bms_number to listeners of that action.
						case "changePhoneSuccess": {
							activityInstance.preferences.putString("Have2PhoneNumber", "");

							activityInstance.preferences.putBoolean("REMIND_TRUSTED_PHONE", true);

							Intent trustedPhoneChangeIntent = new Intent("bkav.bms.PHONE_NUMBER_RECEIVED_ACTION");
							trustedPhoneChangeIntent.putExtra("bms_number", "");
							activityInstance.sendBroadcast(trustedPhoneChangeIntent);
							if (activityInstance.preferences.getString("countrycode", "").length() < 0) {
								activityInstance.showToastMessage(activityInstance.getString(R.string.change_2phone_success));
							}

						}break;
						case "changePhoneFailure":
							activityInstance.showToastMessage(activityInstance.getString(R.string.unsuccess));
							break;
					}
				}
			}
		}
	}

	/**
	 * Offers an update through a dialog and also posts an ongoing minimal-priority notification
	 * that opens the store page for this package.
	 */
	public final void showUpdateDialog() {
		android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
				BMSActivity.this);

		// set title
		alertDialog.setTitle(getString(R.string.title));
		// The message wraps BmsUtils.lastMessage between two fixed strings.
		alertDialog.setMessage(getString(R.string.newVersion1) + BmsUtils.lastMessage + getString(R.string.newVersion2));
		// Yes opens the store listing through a market URI and clears BmsUtils.flagM; an exception
		// is rethrown unchanged.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=bms.main"));
					startActivity(intent);
					BmsUtils.flagM = false;
				} catch (Exception e) {
					throw e;
				}

			}
		};
		alertDialog.setPositiveButton(getString(R.string.yes), listener);
		alertDialog.setNegativeButton(getString(R.string.no), null);
		// set icon
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

		// show alert dialog
		alertDialog.show();
		// The notification uses a custom RemoteViews layout for its icon, title and text.
		Notification nNew = new Notification();
		RemoteViews notifyView = new RemoteViews(this.getPackageName(),
				R.layout.notify);
		nNew.contentView = notifyView;
		notifyView.setImageViewResource(R.id.imagenotify,
				com.braverex.mobile.bms.batman.R.drawable.icon_bms_notify);
		String message = getString(R.string.version);
		notifyView.setTextViewText(R.id.textnotify, message);
		notifyView.setTextViewText(R.id.texttitnotify, getString(R.string.title));
		final Intent temp = new Intent(Intent.ACTION_VIEW);
		temp.setData(Uri.parse("market://details?id=" + BMSActivity.this.getPackageName()));
		// FLAG_IMMUTABLE is required for PendingIntents on API 31 and later.
		nNew.contentIntent = PendingIntent.getActivity(getApplicationContext(),
				0, temp, PendingIntent.FLAG_IMMUTABLE);
		nNew.icon = com.braverex.mobile.bms.batman.R.drawable.favicon;
		// FLAG_ONGOING_EVENT keeps the notification from being swiped away.
		nNew.flags = Notification.FLAG_ONGOING_EVENT;
		nNew.priority = Notification.PRIORITY_MIN;
		// On API 21 and later, VISIBILITY_SECRET keeps it off the lock screen.
		if (Build.VERSION.SDK_INT >= 21) {
			nNew.visibility = Notification.VISIBILITY_SECRET;
		}
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Posted with id 1411, so a repeated call replaces the earlier notification instead of
		// adding one.
		notificationManager.notify(
				1411, nNew);
	}

	/**
	 * Copies the black list, white list, blocked words and time rules from the other antispam
	 * provider into the local database. Any exception stops the import midway, and the rows
	 * already added stay.
	 */
	public final void importSpamLists(Context context) {
		try {
			ContentResolver cr = context.getContentResolver();
			Uri blackListUri = Uri
					.parse("content://com.braverex.antispam.provider/black_list");
			Uri whiteListUri = Uri
					.parse("content://com.braverex.antispam.provider/white_list");
			Uri contentListUri = Uri
					.parse("content://com.braverex.antispam.provider/block_content");
			Uri timeBlockUri = Uri
					.parse("content://com.braverex.antispam.provider/time_block");
			// Opens the local database that all four copy loops write into.
			DatabaseAdapter dba = new DatabaseAdapter(this);
			dba.openDatabase();

			// luu danh sach den
			String[] projection = new String[]{"name", "phone", "type_block"};
			// The column order of the projection sets the cursor indexes: 0 name, 1 phone, 2
			// type_block.
			Cursor cursorBlackListOld = cr.query(blackListUri, projection, null,
					null, null);
			if (cursorBlackListOld != null) {
				// Empty or null cursors are skipped; rows are read from first to last.
				if (cursorBlackListOld.getCount() > 0) {
					cursorBlackListOld.moveToFirst();
					while (!cursorBlackListOld.isAfterLast()) {
						String name = cursorBlackListOld.getString(0);
						String number = cursorBlackListOld.getString(1);
						int callservice = cursorBlackListOld.getInt(2);
						dba.addNHCBlacklist(number, name, callservice);
						// The count preference is refreshed after each insert, so a partial import
						// leaves it matching the rows already added.
						PreferenceStore.getInstance(context).putInt("number_blacklist",
								dba.countBlacklist());
						cursorBlackListOld.moveToNext();
					}
					cursorBlackListOld.close();
				}
			}
			// luu danh sach trang
			Cursor cursorWhiteListOld = cr.query(whiteListUri, projection, null,
					null, null);
			// Same projection and per-row count update as the black list, writing into the white
			// list.
			if (cursorWhiteListOld != null) {
				if (cursorWhiteListOld.getCount() > 0) {
					cursorWhiteListOld.moveToFirst();
					while (!cursorWhiteListOld.isAfterLast()) {
						String name = cursorWhiteListOld.getString(0);
						String number = cursorWhiteListOld.getString(1);
						int callservice = cursorWhiteListOld.getInt(2);
						dba.addNHCWhitelist(number, name, callservice);
						PreferenceStore.getInstance(context).putInt("number_whitelist",
								dba.countWhitelist());
						cursorWhiteListOld.moveToNext();
					}
					cursorWhiteListOld.close();
				}
			}

			// luu danh sach tu khoa
			String[] contentProjection = new String[]{"word"};
			// Only the word column is read, and number_contentlist is refreshed after each insert.
			Cursor cursorContentListOld = cr.query(contentListUri,
					contentProjection, null, null, null);
			if (cursorContentListOld != null) {
				if (cursorContentListOld.getCount() > 0) {
					cursorContentListOld.moveToFirst();
					while (!cursorContentListOld.isAfterLast()) {
						String name = cursorContentListOld.getString(0);
						dba.addNHCWord(name);
						PreferenceStore.getInstance(context).putInt("number_contentlist",
								dba.countWords());
						cursorContentListOld.moveToNext();
					}
					cursorContentListOld.close();
				}
			}

			// luu danh sach quy tac
			String[] timeBlockProjection = new String[]{"name_rule", "day_block",
					"time_start", "time_end", "type_block"};
			// Indexes follow this projection: name_rule, day_block, time_start, time_end,
			// type_block.
			Cursor timeBlockListOld = cr.query(timeBlockUri, timeBlockProjection,
					null, null, null);
			if (timeBlockListOld != null) {
				if (timeBlockListOld.getCount() > 0) {
					timeBlockListOld.moveToFirst();
					while (!timeBlockListOld.isAfterLast()) {
						String name = timeBlockListOld.getString(0);
						int day_block = timeBlockListOld.getInt(1);
						int type_start = timeBlockListOld.getInt(2);
						int type_end = timeBlockListOld.getInt(3);
						int type_block = timeBlockListOld.getInt(4);
						// The start and end values are passed on as the ints stored by the
						// provider.
						dba.addTimesBlock(name, day_block, type_start, type_end,
								type_block);
						PreferenceStore.getInstance(context).putInt("numberrule",
								dba.countTimesBlock());
						timeBlockListOld.moveToNext();
					}
					timeBlockListOld.close();
				}
			}
		} catch (Exception e) {
			// Errors are only logged; the caller gets no failure signal.
			e.printStackTrace();
		}

	}

	/**
	 * Static entry point that takes the activity as an argument and forwards to openHelpPage.
	 */
	public static void showHelpFor(BMSActivity activity, String title, String content) {
		activity.openHelpPage(title, content);
	}

	/**
	 * Static entry point that forwards to the instance showUpdateDialog; ServiceMessageHandler
	 * uses it for code "2".
	 */
	public static void showUpdateDialog(BMSActivity activity) {
		activity.showUpdateDialog();
	}

	/**
	 * Static entry point that forwards to importSpamLists with the given context.
	 */
	public static void importSpamListsFrom(BMSActivity activity, Context context) {
		activity.importSpamLists(context);
	}
}
