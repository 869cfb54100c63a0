/*
 * Shows a renewal popup over the lock screen and records the user's renewal order in preferences.
 * The first panel shows the remaining days with OK and Cancel; OK swaps in a second panel with
 * name and phone fields. Submit validates both fields and stores an order of type 07. Decline
 * stores one of type 08, using the saved account name and phone. Both then call BuyBMSActivity.a
 * and finish.
 */
package com.braverex.license;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bms.main.R;

import unnamed.AppPreferences;
import unnamed.BmsUtils;

public class GiaHanBMSPopupActivity extends Activity{
	public TextView titleView;
	public TextView messageView;
	public TextView nameLabel;
	public TextView phoneLabel;
	public EditText nameEdit;
	public EditText phoneEdit;
	public TextView nameErrorView;
	public TextView phoneErrorView;
	public Button confirmButton;
	public Button cancelButton;
	public Button submitButton;
	public Button declineButton;
	public AppPreferences settings;
	public LinearLayout notifyLayout;
	public LinearLayout okLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on, wakes it and dismisses the keyguard, so the popup is visible while
		// the device is locked.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); 
		// A touch outside the popup does not close it; only the buttons do.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.giahan_popup_layout);
        settings = AppPreferences.getInstance(getApplicationContext());
		notifyLayout = (LinearLayout) findViewById(R.id.notify_layout);
		okLayout = (LinearLayout) findViewById(R.id.ok_layout);
		messageView = (TextView) findViewById(R.id.tv_giahan_message);
		confirmButton = (Button) findViewById(R.id.bt_giahan_ok);
		cancelButton = (Button) findViewById(R.id.bt_giahan_cancel);
		titleView = (TextView) findViewById(R.id.tv_giahan_title);
		nameLabel = (TextView) findViewById(R.id.tv_name);
		phoneLabel = (TextView) findViewById(R.id.tv_phone);
		nameEdit = (EditText) findViewById(R.id.ed_name);
		phoneEdit = (EditText) findViewById(R.id.ed_phone);
		submitButton = (Button) findViewById(R.id.bt_ok);
		declineButton = (Button) findViewById(R.id.bt_cancel);
		// remainingDays is the static count last assigned elsewhere in the process. For example, a
		// value of 3 replaces XXX in the message with 3.
		messageView.setText(Html.fromHtml(getString(R.string.gia_han_messsage).replace("XXX", "" + BmsUtils.remainingDays)));
		confirmButton.setText(getString(R.string.ok));
		cancelButton.setText(getString(R.string.cancel));
		nameLabel.setText(getString(R.string.fullname_order));
		phoneLabel.setText(getString(R.string.account_name) + ":");
		submitButton.setText(getString(R.string.ok));
		declineButton.setText(getString(R.string.cancel));
		titleView.setText(Html.fromHtml(getString(R.string.gia_han_title)));
		nameErrorView = (TextView) findViewById(R.id.tv_name_error);
		phoneErrorView = (TextView) findViewById(R.id.tv_phone_error);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notifyLayout.setVisibility(View.GONE);
				okLayout.setVisibility(View.VISIBLE);
				// Records acceptance of the renewal before any order details are entered. Cancel
				// on the first panel leaves this flag unset.
				settings.putBoolean("IS_GIA_HAN_OK", true);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both checks always run, so both error messages can show at once.
				boolean isOK = true;
				// The name needs at least 2 characters and the phone at least 9. Only length is
				// checked, so any 9 characters pass.
				if (nameEdit.getText().length() < 2) {
					nameErrorView.setText(getString(R.string.fullname_required));
					nameErrorView.setVisibility(View.VISIBLE);
					isOK = false;
				} else {
					nameErrorView.setVisibility(View.GONE);
				}
				if (phoneEdit.getText().length() < 9) {
					phoneErrorView.setText(getString(R.string.phonenumber_required));
					phoneErrorView.setVisibility(View.VISIBLE);
					isOK = false;
				} else {
					phoneErrorView.setVisibility(View.GONE);
				}
				if (isOK) {
					// The order fields are written before BuyBMSActivity.a is called. order_status
					// is set to 1 on both submit and decline.
					settings.putInt("order_status", 1);
					settings.putString("order_name", nameEdit.getText().toString());
					settings.putString("order_phone", phoneEdit.getText().toString());
					// 07 marks the order whose details the user typed; the decline path uses 08.
					settings.putString("order_type", "07");
					BuyBMSActivity.a(getApplicationContext());
					finish();
				}
			}
		});
		declineButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settings.putInt("order_status", 1);
				// Decline needs no input. It reuses the stored account name and HavePhoneNumber
				// values.
				settings.putString("order_name", settings.getString("Account's name", ""));
				settings.putString("order_phone", settings.getString("HavePhoneNumber", ""));
				settings.putString("order_type", "08");
				BuyBMSActivity.a(getApplicationContext());
				finish();
			}
		});
	}
}
