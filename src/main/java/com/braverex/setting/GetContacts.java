/*
 * Opens the system contact picker as soon as it is created. For the picked contact it reads a
 * phone number, removes dashes and spaces, and keeps the result in the static selectedNumber. It
 * then asks for confirmation through a ConfirmDialog whose select and key listeners receive this
 * activity. selectedNumber is reset to empty whenever the screen starts, the pick fails or the
 * user backs out, so an empty value means no number was chosen.
 */
package com.braverex.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import bms.main.R;

import unnamed.ConfirmDialog;
import unnamed.BmsUtils;
import unnamed.ContactSelectListener;
import unnamed.ContactKeyListener;

public class GetContacts extends Activity {
	public ConfirmDialog contactDialog = null;
	/**
	 * Static, so its value can be read without holding this activity.
	 */
	public static String selectedNumber = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedNumber = "";

		Intent target = new Intent(Intent.ACTION_PICK);
		target.setType("vnd.android.cursor.dir/contact");
		// Request code 2 is checked again in onActivityResult.
		startActivityForResult(target, 2);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// A cancelled pick gives no data, and this branch is skipped.
		if (reqCode == 2 && data != null) {
			Uri contactData = data.getData();
			selectedNumber = BmsUtils.getContactPhone(this.getApplicationContext(), contactData);
			if (selectedNumber != null && selectedNumber.length() > 0) {
				// For example, "555-01 23" becomes "5550123".
				selectedNumber = selectedNumber.replaceAll("-", "");
				selectedNumber = selectedNumber.replaceAll(" ", "");
			} else {
				selectedNumber = "";
			}

			// A contact without a phone number ends up empty here, and the screen closes with
			// nothing selected.
			if (selectedNumber != null && selectedNumber.length() > 0) {
				contactDialog = new ConfirmDialog(this, selectedNumber, getString(R.string.selectnew2number), 2);
				contactDialog.confirmListener = new ContactSelectListener(this);
				contactDialog.setOnKeyListener(new ContactKeyListener(this));
				contactDialog.show();
			} else {
				selectedNumber = "";
				this.finish();
			}
		} else {
			selectedNumber = "";
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cleared before the dialog is dismissed, so a back press never leaves a number behind.
		selectedNumber = "";
		if (contactDialog != null && contactDialog.isShowing()) {
			contactDialog.dismiss();
		}
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
