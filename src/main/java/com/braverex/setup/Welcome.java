/*
 * First-run welcome screen. It warns through HelpActivity when a specific package is installed,
 * then builds a license sentence with the continue label in bold and the EULA words as a link.
 * Continue stores "welcome" as true and opens GetPhoneNumber. onResume finishes the screen once
 * that flag is set, so coming back from later screens does not show it again. Back sends the user
 * to the home screen.
 */
package com.braverex.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bms.main.R;

import com.braverex.ui.activity.HelpActivity;

import unnamed.AppPreferences;
import unnamed.BmsUtils;

public class Welcome extends Activity {
	public TextView welcomeTextView, licenseTextView;
	public Button continueButton;
	public AppPreferences settings;

	@Override
	public void onBackPressed() {
		// Back finishes this screen and launches the home screen, not the previous activity.
		super.onBackPressed();
		finish();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.settings = AppPreferences.getInstance(this.getApplicationContext());
		this.getPackageName();
		// The warning starts from the application context, which has no task of its own, hence
		// NEW_TASK; the welcome layout still loads behind it.
		if (BmsUtils.isPackageInstalled(
				"com.braverex.bphone.bms"
				, this.getApplicationContext())
		) {

			Intent i = new Intent(this, HelpActivity.class);
			i.putExtra("bms.main.help_title", this.getString(R.string.sercurity_thongbao_title));
			i.putExtra("bms.main.help_content",
							this.getString(R.string.notify_fo_installing_on_bphone));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.getApplicationContext().startActivity(i);

		}

		this.setContentView(R.layout.welcome);

		this.welcomeTextView = (TextView) this.findViewById(R.id.tv_welcome_content);
		this.licenseTextView = (TextView) this.findViewById(R.id.tv_welcome_license_agreement);
		this.continueButton = (Button) this.findViewById(R.id.b_welcome_continue);

		this.welcomeTextView.setText(this.getString(R.string.welcome));
		String labelEtcTxt = this.getString(R.string.continue_);
		this.continueButton.setText(labelEtcTxt);
		final String eulaText = this.getString(R.string.welcome_tt);
		// Span positions come from indexOf in the formatted text: in "Tap Continue to read the
		// EULA" the label "Continue" sits at 4, so bold covers 4 to 12. If either word is missing,
		// indexOf gives -1, setSpan throws, and the catch makes the whole view open the EULA
		// instead.
		String license = this
				.getString(R.string.welcome_first_guide_agreement, labelEtcTxt, eulaText);
		try {
			int etcTxtPosition = license.indexOf(labelEtcTxt);
			int eulaTxtPosition = license.indexOf(eulaText);
			SpannableStringBuilder styledString = new SpannableStringBuilder(license);
			styledString.setSpan(new StyleSpan(Typeface.BOLD), etcTxtPosition,
					etcTxtPosition + labelEtcTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledString.setSpan(new EulaClickableSpan(this), eulaTxtPosition,
					eulaTxtPosition + eulaText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledString.setSpan(
					new ForegroundColorSpan(this.getResources().getColor(R.color.white)),
					eulaTxtPosition, eulaTxtPosition + eulaText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The text view is kept unfocusable so a tap acts on the link rather than focusing the
			// view.
			this.licenseTextView.setFocusableInTouchMode(false);
			this.licenseTextView.setFocusable(false);
			this.licenseTextView.setText(styledString);
			// LinkMovementMethod is what passes taps to the ClickableSpan; the transparent
			// highlight then hides the tap flash.
			this.licenseTextView.setMovementMethod(LinkMovementMethod.getInstance());
            //noinspection deprecation
			this.licenseTextView.setHighlightColor(this.getResources().getColor(android.R.color.transparent));

		} catch (Exception ex) {
			ex.printStackTrace();
			this.licenseTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Welcome.openEula(Welcome.this);
				}
			});
		}

		this.continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is saved before leaving, so onResume finishes this screen when the user
				// returns to it.
				Welcome.this.settings.putBoolean("welcome", true);

				Welcome.this.overridePendingTransition(0, 0);

				Welcome.this.startActivity(new Intent(Welcome.this, GetPhoneNumber.class));
			}

		});
		BmsUtils.createDefaultChannel(this);
	}

	@Override
	public void onResume() {
		if (null != this.settings && this.settings.isWelcome(false)) {
			this.finish();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public static void openEula(Welcome activity) {
		activity.openEulaUrl();
	}

	/**
	 * An ActivityNotFoundException is a RuntimeException, so it is rethrown here; only checked
	 * exceptions are swallowed.
	 */
	public final void openEulaUrl() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.eula_url)));
			this.startActivity(intent);
		} catch (RuntimeException r) {
			throw r;
		} catch (Exception ex) {
		}
	}

	/**
	 * An inner class, so onClick can reach the enclosing Welcome through Welcome.this.
	 */
	public class EulaClickableSpan extends ClickableSpan {
		public EulaClickableSpan(Context context) {

		}

		@Override
		public final void onClick(View widget) {
			// Focus is cleared before the EULA opens so the text view is not left focused.
			widget.clearFocus();
			Welcome.openEula(Welcome.this);
		}
	}

}
