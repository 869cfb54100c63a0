/*
 * Shows a short advice screen whose title and detail text are chosen by the integer extra TYPE: 1
 * gives the unknown-sources advice, 2 the USB debugging advice, and any other value leaves the
 * layout's own text. The OK button only closes the screen.
 */
package com.braverex.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import unnamed.ResourceIds4;
import unnamed.LayoutIds;
import unnamed.StringIds;

public class RecomendFixActivity extends Activity {

	public Button okButton;
	public TextView detailText;
	public TextView titleText;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(LayoutIds.recommend_fix_activity);
		titleText = (TextView) findViewById(ResourceIds4.tv_title);
		detailText = (TextView) findViewById(ResourceIds4.tv_detail);

		try {
			Intent intent = getIntent();
			// A missing extra yields 0, so neither branch runs.
			int typeMess = intent.getIntExtra("TYPE", 0);
			if (typeMess == 1) {
				detailText.setText(getString(StringIds.unknow_source_recommend));
				titleText.setText(getString(StringIds.fix_unknow_title));
			}
			if (typeMess == 2) {
				detailText.setText(getString(StringIds.enable_usb_debuging_recommend));
				titleText.setText(getString(StringIds.fix_usb_title));
			}

		} catch (Exception e) {
		}

		okButton = (Button) findViewById(ResourceIds4.bt_ok);
		// The int overload of setText takes a string resource id, so the label is loaded from
		// resources.
		okButton.setText(StringIds.ok);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
