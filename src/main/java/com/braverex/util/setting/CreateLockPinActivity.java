/*
 * Runs a two-step PIN setup using an on-screen KeyboardView whose key presses are turned into key
 * events for the mPassword field. The first click on the continue button stores the typed text in
 * mFirstInput, clears the field and asks for re-entry. The second click compares the two entries.
 * On a match it stores the MD5 hex of the PIN under KEY_PIN_HASH, blanks the pattern hash, sets
 * the lock type to "PIN" and closes. On a mismatch it resets to the first step with a toast. In
 * preview mode the button gets no click listener, so nothing is saved.
 */
package com.braverex.util.setting;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.ErrorStringIds;
import unnamed.IdRes3;
import unnamed.LayoutIds;
import unnamed.PreferenceEditor;
import unnamed.XmlIds;

public class CreateLockPinActivity extends Activity {
	public EditText mPassword;
	public TextView mContinueButton;
	/**
	 * Empty means the next click is the first entry, and non-empty means the next click is the
	 * confirmation. An empty first entry leaves it empty, so the following click is again treated
	 * as a first entry.
	 */
	public String mFirstInput = "";

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BmsUtils.applyFullscreenWindow(getWindow());
		setContentView(LayoutIds.app_lock_pin_setting);
		LinearLayout linearLayoutBackground = (LinearLayout) findViewById(IdRes3.ll_app_lock_pin_background);
		BmsUtils.setWallpaperBackground(this, linearLayoutBackground);
		mContinueButton = (TextView) findViewById(IdRes3.tv_app_lock_pin_login);
		mContinueButton.setEnabled(true);
		mContinueButton.setText(getString(ErrorStringIds.ok));
		KeyboardView mKeyboardView = (KeyboardView) this
				.findViewById(IdRes3.keyboard_app_lock_pin);
		Keyboard keyboard = new Keyboard(getApplicationContext(),
				XmlIds.keyboard);
		mKeyboardView.setKeyboard(keyboard);
		// Turns off the key pop-up preview over the custom keyboard.
		mKeyboardView.setPreviewEnabled(false);
		Intent intent = getIntent();
		boolean mPreview = intent.getBooleanExtra("preview", false);

		mKeyboardView
				.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

					@Override
					public void swipeUp() {

					}

					@Override
					public void swipeRight() {
					}

					@Override
					public void swipeLeft() {
					}

					@Override
					public void swipeDown() {
					}

					@Override
					public void onText(CharSequence text) {
					}

					// Releasing the key whose code is 66 closes the screen without saving
					// anything.
					@Override
					public void onRelease(int primaryCode) {
						if (primaryCode == 66) {
							finish();
						}
					}

					@Override
					public void onPress(int primaryCode) {
						// Each key press is sent into mPassword as a key-down event, so the
						// EditText applies its own handling for typing and deleting. mPassword is
						// assigned further down in onCreate, and presses can only arrive after
						// onCreate returns.
						KeyEvent keyDownEvent = new KeyEvent(
								KeyEvent.ACTION_DOWN, primaryCode);
						mPassword.dispatchKeyEvent(keyDownEvent);
					}

					@Override
					public void onKey(int primaryCode, int[] keyCodes) {
					}
				});
		mPassword = (EditText) findViewById(IdRes3.et_app_lock_pin_input_password);
		mPassword.setText("");
		// Focus is requested so that dispatched key events land in the password field.
		mPassword.requestFocus();
		mPassword.setFocusable(true);
		// In preview the keyboard still types, but the continue button has no listener and never
		// saves.
		if (!mPreview) {
			mContinueButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mFirstInput.equals("") || mFirstInput == null) {
						mFirstInput = mPassword.getText().toString();
						mPassword.setText("");
						mPassword.setHint(ErrorStringIds.login_re_enter_password);
						mContinueButton
								.setText(getString(ErrorStringIds.login_re_enter_password));
					} else {
						mContinueButton
								.setText(getString(ErrorStringIds.login_re_enter_pass));
						if (mFirstInput.equals(mPassword.getText().toString())) {
							PreferenceEditor prefs = AppPreferences
									.getInstance(getApplicationContext());
							// Only the MD5 hex digest of the PIN bytes is stored, never the typed
							// digits.
							String mPinHash = BmsUtils.md5Hex(mPassword
									.getText().toString().getBytes());
							// Blanking the pattern hash leaves the PIN as the only stored
							// credential.
							prefs.putString("KEY_PATTERN_HASH", "");
							prefs.putString("KEY_PIN_HASH",
									mPinHash);
							AppPreferences.getInstance(getApplicationContext())
									.putString(
											getString(ErrorStringIds.key_preference_lock_type),
											"PIN");
							finish();
						} else {
							// A mismatch discards the first entry, restores the first-step hint
							// and button text, and waits for a new PIN.
							mFirstInput = "";
							mPassword.setText("");
							mPassword.setHint(ErrorStringIds.enter_your_pass);
							mContinueButton
									.setText(getString(ErrorStringIds.ok));
							Toast.makeText(getApplicationContext(),
											getString(ErrorStringIds.wrong_confirm_pass),
											Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}

	}
}
