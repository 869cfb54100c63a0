/*
 * Changes the account password. okButtonOnClick checks the network, verifies the old password by
 * hashing it and comparing with MD5Pass in preferences, validates the new password and its
 * confirmation, then shows a progress dialog and runs PassChangeTask on the application's
 * executor. ChangePassHandler reads a string result code from the message bundle key data,
 * dismisses the progress dialog and acts on that code. Its actions include storing the new hash,
 * sending notices, syncing the license or closing the screen. The activity's fields carry state
 * between these steps: prefs, newPassHashed, passReset, plainNewPass, resetPass and the two
 * checkboxes.
 */
package com.braverex.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import bms.main.R;

import com.braverex.core.BkavApplication;
import com.braverex.sms.SendSMSService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.AppPreferences;
import unnamed.StringUtils;
import unnamed.BmsUtils;
import unnamed.BmsUtils.NoNetworkCallback;
import unnamed.PassChangeTask;
import unnamed.ChangePasswordTask;
import unnamed.PasswordManager;
import unnamed.ErrorStringIds;
import unnamed.KeyValue2;

public class ChangePassActivity extends Activity {
	/**
	 * Static so that the static handler can dismiss it without holding the activity.
	 */
	public static ProgressDialog progressDialog;
	public TextView oldPassLabel = null;
	public TextView newPassLabel = null;
	public TextView newPassAgainLabel = null;
	public EditText oldPassEdit = null;
	public EditText newPassEdit = null;
	public EditText newPassAgainEdit = null;
	public Button okButton = null;
	public Button forgotPassButton = null;
	public AppPreferences prefs = null;
	public String oldPass;
	public String newPass;
	/**
	 * Holds the confirmation text first, then is replaced by its MD5 hex digest. Code 7 stores
	 * that digest as MD5Pass unless passReset is set.
	 */
	public String newPassHashed;
	public CheckBox phoneCheckBox;
	public CheckBox emailCheckBox;
	public String resetPass;
	/**
	 * Under code 4 this value is written to MD5Pass and to the Ns4 file, and resetPass is appended
	 * to the SMS text.
	 */
	public String plainNewPass;
	/**
	 * The handler keeps only a weak reference, so pending messages do not keep a finished activity
	 * alive.
	 */
	public ChangePassHandler handler = new ChangePassHandler(this);
	public AlertDialog alertDialog = null;
	public boolean passReset = false;

	/**
	 * A static entry point that lets other code call parseEntries on a given activity.
	 */
	public static List parseEntriesFor(ChangePassActivity activity, String s) {
		return activity.parseEntries(s);
	}

	public void forgotPassButtonOnClick(View view) {
		PasswordManager passwordManager = new PasswordManager(this);
		passwordManager.requestPasswordReset();
	}

	public void okButtonOnClick(View view) {
		// Without a network, a dialog is shown and nothing is read or stored.
		if (!BmsUtils.isNetworkConnected(getApplicationContext())) {
			BmsUtils.showDialogWithButtons(this, getString(ErrorStringIds.no_network),
					new NoNetworkCallback(this));
			return;
		}
		oldPass = oldPassEdit.getText().toString();
		// The typed old password is saved under PLAIN_TEXT_PASS before it is verified.
		prefs.putString("PLAIN_TEXT_PASS", oldPass);
		String sPresenterMD5Pass = prefs.getString("MD5Pass", "");
		// With no stored hash there is nothing to compare against, so the screen simply closes.
		if (sPresenterMD5Pass.length() == 0) {
			finish();
		} else {
			StringBuilder sb = StringUtils.newBuilder("bkis");
			sb.append(oldPass).append("");
			// The hash is the MD5 hex of a fixed prefix, then the typed text, then an empty
			// string. It must be built exactly this way to equal the stored MD5Pass.
			String oldMd5Pass = BmsUtils.md5Hex(sb.toString().getBytes());
			if (oldMd5Pass.equals(sPresenterMD5Pass) == false) {
				oldPassEdit.setText("");
				BmsUtils.showToast(getApplicationContext(), getString(R.string.wrong_pass), Toast.LENGTH_LONG);
			} else {
				newPass = newPassEdit.getText().toString();
				newPassHashed = newPassAgainEdit.getText().toString();
				// Length is checked before the match, so "abc12" (5 characters) is rejected even
				// when both fields agree.
				if (newPass.length() < 6) {
					BmsUtils.showToast(getApplicationContext(), getString(R.string.account_mis_pass_short), Toast.LENGTH_LONG);
				} else if (newPass.equals(newPassHashed)) {
					StringBuilder sbNewPass = StringUtils.newBuilder("bkis");
					newPassHashed = StringUtils.concat(sbNewPass, newPassHashed, "");
					newPassHashed = BmsUtils.md5Hex(newPassHashed.getBytes());
					// Cleared so that a success code stores newPassHashed as the new MD5Pass.
					this.passReset = false;
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage(getString(R.string.changing));
					progressDialog.show();
					BkavApplication application = (BkavApplication) getApplication();
					// The change runs off the UI thread. The progress dialog stays up until the
					// handler receives a result message.
					application.getExecutor().execute(new PassChangeTask(this, newPassHashed));
				} else {
					BmsUtils.showToast(getApplicationContext(), getString(R.string.account_repass_mis_match), Toast.LENGTH_LONG);
				}
			}
		}
	}

	public static class ChangePassHandler extends Handler {
		public final WeakReference<ChangePassActivity> activityRef;

		public ChangePassHandler(ChangePassActivity activity) {
			this.activityRef = new WeakReference<ChangePassActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been collected, the message is ignored.
			final ChangePassActivity activity = activityRef.get();
			if (activity != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Each code has its own if. The codes are distinct strings, so at most one branch
				// runs.
				final String data = msg.getData().getString("data");

				if ("-2".equals(data)) {
					BmsUtils.openVerifyAgainHelp(activity.getApplicationContext());
				}
				// A connection error closes the screen. Code 0 below only shows a toast and leaves
				// the form open for another try.
				if ("-1".equals(data)) {
					BmsUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.connection_error), Toast.LENGTH_SHORT);
					activity.finish();
				}
				if ("0".equals(data)) {
					BmsUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.unsuccess), Toast.LENGTH_LONG);
				}
				if ("4".equals(data)) {
					String Have2PhoneNumber = activity.prefs.getString("Have2PhoneNumber", "");
					String email = activity.prefs.getString("BMISEmail", "");
					if (activity.phoneCheckBox.isChecked()) {
						// An SMS is sent only when the stored number is longer than the stored
						// country code. For example, with countrycode "+1", the number "+1" is
						// skipped and "+15550100" is used.
						if (Have2PhoneNumber.length() > activity.prefs.getString("countrycode", "").length()) {
							activity.prefs.putString("MD5Pass", activity.plainNewPass);
							BmsUtils.writeNs4File(activity, activity.plainNewPass);
							Intent smsService = new Intent(activity, SendSMSService.class);
							smsService.putExtra("phone number", Have2PhoneNumber);
							smsService.putExtra("content", activity.getString(R.string.new_reset_pass_notify)
									+ activity.resetPass);
							activity.startService(smsService);
							AlertDialog.Builder menu = new AlertDialog.Builder(activity);
							menu.setTitle(activity.getString(R.string.title));
							menu.setMessage(activity.getString(R.string.recover_pass_sent) + ": " + Have2PhoneNumber);
							// The listener does nothing, so OK only dismisses the dialog.
							menu.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							menu.setIcon(android.R.drawable.ic_dialog_alert);
							activity.alertDialog = menu.create();
							activity.alertDialog.show();
						}
					}
					// Independent of the phone branch. When both boxes are checked, MD5Pass and
					// the file are written twice with the same value.
					if (activity.emailCheckBox.isChecked()) {
						if (email.length() > 0) {
							activity.prefs.putString("MD5Pass", activity.plainNewPass);
							BmsUtils.writeNs4File(activity, activity.plainNewPass);
							BkavApplication application = (BkavApplication) activity.getApplication();
							application.getExecutor().execute(new ChangePasswordTask(activity));
						}
					}
				}
				if ("10".equals(data)) {
					// An account location of 3 selects the renewal-status sync, and any other
					// value the license sync. Both paths mark the user check as successful and
					// close the screen.
					if (activity.prefs.getAccountLocation(0) != 3) {
						BmsUtils.syncLicenseAsync(activity.getApplicationContext());
					} else {
						BmsUtils.syncRenewalStatus(activity.getApplicationContext());
					}
					activity.prefs.setCheckExistUserSuccess(true);
					activity.finish();

				}
				// Marks the account as expired and records the current time as when the expiry
				// began.
				if ("wrong_cooperate".equals(data)) {
					activity.prefs.setWrongCooperateVersion(true);
					activity.prefs.putBoolean("experied", true);
					activity.prefs.putLong("user_begin_expired_liesence", System.currentTimeMillis());
					activity.finish();
				}

				if ("7".equals(data)) {
					// When passReset is true, the stored hash is left unchanged and only the
					// success toast shows.
					if (!activity.passReset) {
						activity.prefs.putString("MD5Pass", activity.newPassHashed);
					}
					BmsUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.change_pass_success), Toast.LENGTH_LONG);
					activity.finish();
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_pass_layout);

		((TextView) findViewById(R.id.tv_banner_bms_notice_title)).setText(getString(R.string.change_pass_title));
		ImageButton backButton = (ImageButton) findViewById(R.id.ib_banner_bms_notice_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		oldPassLabel = (TextView) findViewById(R.id.textview_old_pass);
		oldPassLabel.setText(getString(R.string.old_pass_title));
		newPassLabel = (TextView) findViewById(R.id.textview_new_pass);
		newPassLabel.setText(getString(R.string.enter_new_pass_title));
		newPassAgainLabel = (TextView) findViewById(R.id.textview_new_pass_again);
		newPassAgainLabel.setText(getString(R.string.enter_new_pass_again_title));

		oldPassEdit = (EditText) findViewById(R.id.edittext_old_pass);
		newPassEdit = (EditText) findViewById(R.id.edittext_new_pass);
		newPassAgainEdit = (EditText) findViewById(R.id.edittext_new_pass_again);

		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setText(getString(R.string.ok));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okButtonOnClick(v);
			}
		});

		forgotPassButton = (Button) findViewById(R.id.button_forget_pass);
		forgotPassButton.setText(getString(R.string.forgot_pass));
		forgotPassButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forgotPassButtonOnClick(v);
			}
		});

		prefs = AppPreferences.getInstance(getApplicationContext());

	}

	@Override
	public void onPause() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in this window provides the window token. Hiding the keyboard here keeps it
		// from staying open after the screen is left.
		imm.hideSoftInputFromWindow(newPassAgainEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Splits the text into lines on newlines, then splits each line on colons. Only lines with
	 * exactly two tokens become key/value pairs. StringTokenizer skips empty tokens, so "a:b" and
	 * "a::b" both give (a, b), while "a:b:c" and ":b" are dropped. Empty input gives an empty
	 * list.
	 */
	public final List<KeyValue2> parseEntries(String phoneLine) {
		List<KeyValue2> lines = new ArrayList<>();

		StringTokenizer tokenizer = new StringTokenizer(phoneLine, "\n");
		while (tokenizer.hasMoreElements()) {
			String line = tokenizer.nextToken();
			KeyValue2 p2 = null;
			StringTokenizer t = new StringTokenizer(line, ":");
			if (t.countTokens() != 2) {
				p2 = null;
			} else {
				String key = t.nextToken();
				String value = t.nextToken();
				p2 = new KeyValue2(key, value);
			}

			if (p2 != null) {
				lines.add(p2);
			}
		}

		return lines;
	}
}
