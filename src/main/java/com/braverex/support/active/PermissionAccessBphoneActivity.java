package com.braverex.support.active;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import unnamed.BmsUtils;
import unnamed.CancelClickListener;
import unnamed.ErrorStringIds;
import unnamed.IdRes3;
import unnamed.LayoutIds2;
import unnamed.OkClickListener;
import unnamed.PermissionUtils;
import unnamed.StringUtils;

/**
 * Screen that lists every missing grant as HTML lines. This covers runtime permissions and special
 * access: notification listener, usage access, overlay, write settings and accessibility. The text
 * is rebuilt on each resume, and the screen finishes when nothing is missing.
 */
public class PermissionAccessBphoneActivity extends Activity {
	public TextView contentText;
	/**
	 * Read from the "is_deny_goto_back" extra, default 0. handleExit uses it to decide how the
	 * screen closes.
	 */
	public int denyGotoBack = 0;

	/**
	 * Static entry to handleExit for code that holds only the activity reference.
	 */
	public static void exitActivity(PermissionAccessBphoneActivity permissionAccessBphoneActivity) {
		permissionAccessBphoneActivity.handleExit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back goes through handleExit so the result or home navigation applies before
				// finishing. The key event is still passed on to super.
				handleExit();
				break;
			default:
				break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		denyGotoBack = this.getIntent().getIntExtra("is_deny_goto_back", 0);
		this.setContentView(LayoutIds2.activity_permission_access);

		TextView bannerTitle = findViewById(IdRes3.tv_banner_bms_notice_title);
		bannerTitle.setText(getText(ErrorStringIds.permission_title_2));

		contentText = findViewById(IdRes3.tv_activity_permission_access_content);

		Button okButton = findViewById(IdRes3.b_activity_permission_access_ok);
		Button cancelButton = findViewById(IdRes3.b_activity_permission_access_cancel);

		okButton.setOnClickListener(new OkClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		BmsUtils.bindHomepageButton(this);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (String permission : permissions) {
			boolean showRationale = shouldShowRequestPermissionRationale(permission);
			if (!showRationale) {
				checkSelfPermission(permission);
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts from the header string. Each missing grant appends one line, so the order of
		// these checks is the order shown to the user.
		String content = getString(ErrorStringIds.permission_title);

		boolean isMissedPermission = false;
		if (!PermissionUtils.hasContactsPermissions(this)) {
			content = StringUtils.appendPermissionLine(this, ErrorStringIds.permission_contacts, StringUtils.createMessageBuilder(content));
			isMissedPermission = true;
		}
		// Below M, SMS access counts as granted.
		boolean hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
		if (!hasPermission) {
			hasPermission = PermissionUtils.hasPermission(this, Manifest.permission.READ_SMS);
		}

		if (!hasPermission) {
			content = StringUtils.appendPermissionLine(this, ErrorStringIds.permission_sms, StringUtils.createMessageBuilder(content));
			isMissedPermission = true;
		}
		if (!PermissionUtils.hasLocationPermissions(this)) {
			content = StringUtils.appendPermissionLine(this, ErrorStringIds.permission_location, StringUtils.createMessageBuilder(content));
			isMissedPermission = true;
		}
		if (!PermissionUtils.hasPhoneStatePermission(this)) {
			content = StringUtils.appendPermissionLine(this, ErrorStringIds.permission_phone, StringUtils.createMessageBuilder(content));
			isMissedPermission = true;
		}
		if (!PermissionUtils.hasCameraPermission(this)) {
			content = StringUtils.appendPermissionLine(this, ErrorStringIds.permission_camera, StringUtils.createMessageBuilder(content));
			isMissedPermission = true;
		}
		if (!PermissionUtils.hasStoragePermission(this)) {
			content = StringUtils.appendPermissionLine(this, ErrorStringIds.permission_file, StringUtils.createMessageBuilder(content));
			isMissedPermission = true;
		}
		if (!BmsUtils.isNotificationListenerEnabled(this)) {
			content = StringUtils.appendPermissionLine(this, ErrorStringIds.permission_notification_listener, StringUtils.createMessageBuilder(content));
			isMissedPermission = true;
		}
		if (!BmsUtils.hasUsageStatsPermission(this)) {
			content = StringUtils.appendPermissionLine(this, ErrorStringIds.permission_app_usage_access, StringUtils.createMessageBuilder(content));
			isMissedPermission = true;
		}
		if (!PermissionUtils.canDrawOverlays(this)) {
			content = StringUtils.appendPermissionLine(this, ErrorStringIds.permission_draw_overlay, StringUtils.createMessageBuilder(content));
			isMissedPermission = true;
		}
		if (!PermissionUtils.canWriteSettings(this)) {
			content = StringUtils.appendPermissionLine(this, ErrorStringIds.permission_write_setting, StringUtils.createMessageBuilder(content));
			isMissedPermission = true;
		}
		if (!BmsUtils.isAccessibilityServiceEnabled(this)) {
			content = StringUtils.appendPermissionLine(this, ErrorStringIds.permission_accessibility, StringUtils.createMessageBuilder(content));
			isMissedPermission = true;
		}
		// The content is HTML and is rendered through Html.fromHtml. With nothing missing the
		// screen closes instead.
		if (isMissedPermission) {
			contentText.setText(Html.fromHtml(content));
		} else {
			finish();
		}
	}

	public final void handleExit() {
		// 1 returns RESULT_OK with the extra set to 1, and 2 goes home before finishing. Any other
		// value only finishes.
		if (denyGotoBack == 1) {
			Intent i = new Intent();
			i.putExtra("is_deny_goto_back", 1);
			setResult(Activity.RESULT_OK, i);
		} else if (denyGotoBack == 2) {
			BmsUtils.goHome(this);
		}
		finish();

	}
}
