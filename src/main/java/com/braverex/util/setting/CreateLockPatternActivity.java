/*
 * Runs a two-step pattern setup: the first drawn pattern is hashed into mPatternHashed, the board
 * is cleared and the prompt asks for confirmation, and the second drawing must hash to the same
 * value. On a match it saves the pattern hash, blanks the PIN hash, sets the lock type to
 * "Pattern", records the package from the intent as locked, and closes. On a mismatch it goes back
 * to the first step and shows a toast. With the "preview" extra set, no listener is attached, so
 * drawings are never saved.
 */
package com.braverex.util.setting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.util.view.pattern.PatternView;

import java.util.List;

import unnamed.AppPreferences;
import unnamed.BkavUtils;
import unnamed.BmsUtils;
import unnamed.ErrorStringIds;
import unnamed.IdRes3;
import unnamed.LayoutIds;
import unnamed.PreferenceEditor;

public class CreateLockPatternActivity extends Activity {

	public PatternView mPatternView;
	public TextView mNoteView;
	/**
	 * False while waiting for the first drawing; true while waiting for the confirmation, when
	 * mPatternHashed holds the first hash.
	 */
	public boolean mFirstPattern = false;
	public String mPatternHashed;

	/**
	 * Inserts the "extra_package_name" extra into the locked-app provider. A missing or empty
	 * extra inserts nothing. Provider exceptions are caught and printed, so the caller's finish()
	 * still runs.
	 */
	public final void addLockedApp() {
		try {
			String packageName = getIntent().getStringExtra(
					"extra_package_name");
			if (!TextUtils.isEmpty(packageName)) {
				ContentValues cv = new ContentValues();
				cv.put("package_name", packageName);
				getContentResolver().insert(
						Uri.parse("content://com.braverex.bms.applocked/locked_app"), cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BmsUtils.applyFullscreenWindow(getWindow());
		setContentView(LayoutIds.app_lock_pattern_setting);
		LinearLayout linearLayoutBackground = (LinearLayout) findViewById(IdRes3.ll_app_lock_pattern_background);
		BmsUtils.setWallpaperBackground(this, linearLayoutBackground);

		mNoteView = (TextView) findViewById(IdRes3.tv_app_lock_pattern_note);
		mNoteView.setText(getString(ErrorStringIds.create_pattern));
		mPatternView = (PatternView) findViewById(IdRes3.pv_app_lock_pattern_board);
		Intent intent = getIntent();
		boolean mPreview = intent.getBooleanExtra("preview", false);
		if (!mPreview) {
			mPatternView.setOnPatternListener(new PatternView.OnPatternListener() {

				@Override
				public void onPatternCleared() {
				}

				@Override
				public void onPatternStart() {
				}

				@Override
				public void onPatternCellAdded(List<PatternView.Cell> pattern) {
				}

				@Override
				public void onPatternDetected(List<PatternView.Cell> pattern) {
					if (!mFirstPattern) {
						// Only the hash is kept, so the confirmation is compared hash to hash
						// rather than cell by cell.
						mPatternHashed = BkavUtils.hashPatternList(pattern);
						mFirstPattern = true;
						mPatternView.clearPattern();
						mNoteView.setText(getString(ErrorStringIds.confirm_pattern));
					} else {
						if (mFirstPattern
								&& mPatternHashed.equals(BkavUtils
										.hashPatternList(pattern))) {
							PreferenceEditor prefs = AppPreferences
									.getInstance(getApplicationContext());
							prefs.putString("KEY_PATTERN_HASH",
									mPatternHashed);
							// Blanking the PIN hash leaves the pattern as the only stored
							// credential.
							prefs.putString("KEY_PIN_HASH", "");
							AppPreferences.getInstance(getApplicationContext())
									.putString(
											getString(ErrorStringIds.key_preference_lock_type),
											"Pattern");
							// Runs after the preferences are written and before finish(), so the
							// package is recorded only once a confirmed pattern is saved.
							addLockedApp();
							finish();
						} else {
							// A mismatch discards the first pattern entirely, so the user must
							// draw and confirm a new one.
							mPatternView.clearPattern();
							mFirstPattern = false;
							mNoteView.setText(getString(ErrorStringIds.create_pattern));
							Toast.makeText(getApplicationContext(),
									ErrorStringIds.pattern_not_math,
									Toast.LENGTH_LONG).show();
						}
					}

				}

			});
		}

	}

}
