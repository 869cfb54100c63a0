package com.braverex.support.active;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;

import unnamed.ErrorStringIds;
import unnamed.PermissionDialogOkListener;
import unnamed.PermissionUtils;

/**
 * Asks for the runtime permissions that are still missing, plus the overlay and write-settings
 * grants. The list is rebuilt on every resume, a non-cancelable dialog stays up while anything is
 * missing, and the activity finishes itself once nothing is.
 */
public class PermissionAccessActivity extends Activity {
	public AlertDialog dialog;
	/**
	 * Read from the "is_deny_goto_back" extra, default 0. After a permission result, 0 finishes, 1
	 * finishes with RESULT_OK carrying the extra back, and any other value leaves the activity
	 * open.
	 */
	public int denyGotoBack = 0;
	public ArrayList<String> missingPermissions = new ArrayList<>();

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// The dialog is dismissed before finishing so its window is not left attached to a
				// finishing activity.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				this.finish();
				break;
			default:
				break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations closes the screen without a transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		denyGotoBack = this.getIntent().getIntExtra("is_deny_goto_back", 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Both special-access requests run after every runtime result, whatever the request code
		// or grants were. Both use request code 9191.
		PermissionUtils.requestOverlayPermission(this, 9191);
		PermissionUtils.requestWriteSettingsPermission(this, 9191);

		if (denyGotoBack == 0) {
			finish();
		} else if (denyGotoBack == 1) {
			Intent i = new Intent();
			i.putExtra("is_deny_goto_back", 1);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is cleared on each resume so that permissions granted meanwhile drop out of the
		// next request.
		if (missingPermissions == null) {
			missingPermissions = new ArrayList<>();
		} else {
			missingPermissions.clear();
		}

		if (!PermissionUtils.hasContactsPermissions(this)) {
			missingPermissions.add(Manifest.permission.READ_CONTACTS);
			missingPermissions.add(Manifest.permission.WRITE_CONTACTS);
		}
		if (!PermissionUtils.hasLocationPermissions(this)) {
			missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			// Background location is only requested on Q and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				missingPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
			}
		}
		if (!PermissionUtils.hasPhoneStatePermission(this)) {
			missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (!PermissionUtils.hasCameraPermission(this)) {
			missingPermissions.add(Manifest.permission.CAMERA);
		}
		if (!PermissionUtils.hasStoragePermission(this)) {
			missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		// Below M permissions are granted at install, so the check is skipped and the permission
		// counts as held.
		boolean hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
		if (!hasPermission) {
			hasPermission = PermissionUtils.hasPermission(this, Manifest.permission.ANSWER_PHONE_CALLS);
		}
		// Even when it is not held, ANSWER_PHONE_CALLS is only requested on P and later.
		if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			missingPermissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
		}
		hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
		if (!hasPermission) {
			hasPermission = PermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE);
		}
		// CALL_PHONE is only requested on O and later.
		if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			missingPermissions.add(Manifest.permission.CALL_PHONE);
		}

		if ((missingPermissions != null && missingPermissions.size() > 0) ||
				!PermissionUtils.canWriteSettings(this)
				|| !PermissionUtils.canDrawOverlays(this)) {
			// If a dialog is already showing it is kept, so repeated resumes do not stack dialogs.
			if (dialog == null || !dialog.isShowing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(Html.fromHtml(getString(ErrorStringIds.permission_title_ggp, getString(ErrorStringIds.permission_ok))));
				builder.setCancelable(false);
				builder.setPositiveButton(getString(ErrorStringIds.permission_ok_ggp).toUpperCase(),
						new PermissionDialogOkListener(this));
				dialog = builder.create();
				// The dialog is not shown while finishing, but its dim amount is still set.
				if (!isFinishing()) {
					dialog.show();
				}
				Window window = dialog.getWindow();
				if (window != null) {
					window.setDimAmount(0.2f);
				}
			}
		} else {
			finish();
		}
	}
}
