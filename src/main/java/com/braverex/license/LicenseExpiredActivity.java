/*
 * Shows the license-expired screen with an order button, a register button and a messenger chat
 * link. The order button's action depends on the stored account location, read with default 0. The
 * info text and register button depend on the same preference read with default -1. So a device
 * with no stored location gets the website button, but the online-expiry text with registration
 * hidden. Registration goes through phone-number entry when no number is stored, then through key
 * request.
 */
package com.braverex.license;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

public class LicenseExpiredActivity extends Activity {
	public Button orderButton;
	public Button registerButton;
	public TextView titleView;
	public TextView inviteView;
	public TextView infoView;
	public AppPreferences settings = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lisence_expired_layout);
		titleView = findViewById(R.id.order_title);
		infoView = findViewById(R.id.order_info_textview);
		inviteView = findViewById(R.id.btalk_invite);
		orderButton = findViewById(R.id.order_button);
		registerButton = findViewById(R.id.register_button);
		settings = AppPreferences.getInstance(getApplicationContext());
		titleView.setText(getString(R.string.datmua));
		registerButton.setText(getString(R.string.dang_ky));
		findViewById(R.id.b_dialog_info_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inviteView.setText(Html.fromHtml(getString(R.string.btalk_free)));
		inviteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);				
				// Opens the chat link with whichever app handles ACTION_VIEW, passing the stored
				// phone number as the tk parameter.
				intent.setData(Uri.parse("http://messenger.example/bms?tk=" + settings.getString("HavePhoneNumber", "")));
				startActivity(intent);
			}
		});
		// Location 0 opens the website, 1 the in-app purchase screen, and 3 hides the button. Any
		// other value leaves the button with its layout text and no listener set here.
		if (settings.getAccountLocation(0) == 0) {
			orderButton.setText(getString(R.string.buy_online_lable));
			orderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// If openWebsite throws, the screen is left as it is.
						BmsUtils.openWebsite(LicenseExpiredActivity.this);
					} catch (Exception e) {
					}
				}
			});			
		} else if (settings.getAccountLocation(0) == 1) {
			orderButton.setText(getString(R.string.datmua));
			orderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LicenseExpiredActivity.this, BuyBMSActivity.class);
					startActivity(intent);
				}
			});
		} else if (settings.getAccountLocation(0) == 3) {
			orderButton.setVisibility(View.GONE);
		}
		// Default -1 here, unlike the 0 above, so a missing location falls to the last branch.
		int loca = settings.getAccountLocation(-1);
		if (loca == 1) {
			infoView.setText(Html.fromHtml(getString(R.string.het_han) + "<br>" + getString(R.string.license_key)));
			registerButton.setOnClickListener(new RegisterClickListener());
		} else if (loca == 3) {
			infoView.setText(Html.fromHtml(getString(R.string.renew_thailand)));
			registerButton.setOnClickListener(new RenewThailandListener());
		} else {
			infoView.setText(Html.fromHtml(getString(R.string.het_han_online) + "<br><br>" + getString(R.string.license_buy_online)));
			// Registration is offered only for locations 1 and 3.
			registerButton.setVisibility(View.GONE);
		}
	}

	public class RegisterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// With no stored phone number, GetPhoneNumber starts first and KeyRequestActivity
			// right after it. With a number, only KeyRequestActivity starts.
			if (settings.getString("HavePhoneNumber", "").length() == 0) {
				Intent intent = new Intent(LicenseExpiredActivity.this, GetPhoneNumber.class);
				startActivity(intent);
			}
			Intent intent = new Intent(LicenseExpiredActivity.this, KeyRequestActivity.class);
			startActivity(intent);
		}
	}
	
	public class RenewThailandListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
	
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
