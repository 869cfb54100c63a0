/*
 * Shows an upgrade recommendation whose buttons depend on the stored account location. A nonzero
 * location points the order button at BuyBMSActivity, and a zero or missing location makes it open
 * the market page. Only location 1 shows the register button, which leads to the key request
 * screen. For example, no stored location gives a market button and no register button, location 1
 * gives both buttons, and location 2 gives the order screen only.
 */
package com.braverex.license;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bms.main.R;

import com.braverex.setup.GetPhoneNumber;
import com.braverex.setup.KeyRequestActivity;

import unnamed.AppPreferences;
import unnamed.BmsUtils;

public class UpgradeBMSPro extends Activity {

	public TextView titleText;
	public TextView infoText;
	public Button orderButton;
	public Button registerButton;
	public AppPreferences settings = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lisence_expired_layout);
		titleText = (TextView) findViewById(R.id.order_title);
		infoText = (TextView) findViewById(R.id.order_info_textview);
		orderButton = (Button) findViewById(R.id.order_button);
		registerButton = (Button) findViewById(R.id.register_button);
		settings = AppPreferences.getInstance(getApplicationContext());

		titleText.setText(getString(R.string.recommendation));
		findViewById(R.id.b_dialog_info_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The default of 0 here counts an unset location as zero, while the check below uses a
		// default of -1.
		if (settings.getAccountLocation(0) != 0) {
			orderButton.setText(getString(R.string.datmua));
			orderButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (!BmsUtils
							.isNetworkConnected(UpgradeBMSPro.this)) {
						BmsUtils
								.showNoNetworkDialog(UpgradeBMSPro.this);
					} else {
						// Order type "05" is saved before BuyBMSActivity starts, so it is already
						// in preferences when that screen opens.
						settings.putString("order_type",
								"05");
						Intent intent = new Intent(UpgradeBMSPro.this,
								BuyBMSActivity.class);
						startActivity(intent);
					}

				}
			});
		} else {
			orderButton.setText(getString(R.string.buy_online_lable));

			orderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Any failure to open the market page is only printed, and the screen stays
					// open.
					try {
						BmsUtils.openMarketPage(UpgradeBMSPro.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		registerButton.setText(getString(R.string.dang_ky));
		if (settings.getAccountLocation(-1) == 1) {
			// The sale-off text from preferences is appended as bold colored HTML; when none is
			// stored, an empty span is added.
			infoText.setText(Html.fromHtml(getString(
					R.string.recommedation_buy_to_unistall_virus)
					+ "<br><br><b><font color='#fe4624'>"
					+ settings.getString("BKAV_SALEOFF_POPUP", "")
					+ "</font></b>"));

			registerButton.setOnClickListener(new RegisterClickListener());
		} else {
			infoText.setText(Html.fromHtml(getString(
					R.string.recommedation_buy_to_unistall_virus_online)
					+ "<br><br>"
					+ getString(R.string.license_buy_online)));

			// Other locations cannot register from this screen.
			registerButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Reads settings, so it must only be attached after onCreate has loaded them.
	 */
	public class RegisterClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// A missing phone number starts GetPhoneNumber, but KeyRequestActivity is started
			// right after in either case, so both screens are launched.
			if (settings.getString("HavePhoneNumber", "").length() == 0) {
				Intent registerIntent = new Intent(UpgradeBMSPro.this,
						GetPhoneNumber.class);
				startActivity(registerIntent);
			}
			Intent registerIntent = new Intent(UpgradeBMSPro.this,
					KeyRequestActivity.class);
			startActivity(registerIntent);
		}
	}
}
