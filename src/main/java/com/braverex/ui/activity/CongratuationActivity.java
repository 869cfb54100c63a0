package com.braverex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bms.main.R;

import unnamed.AppPreferences;
import unnamed.BmsUtils;

/**
 * Shown after a licence key was accepted: the confirmation and the licence's end date. OK closes
 * it.
 */
public class CongratuationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(BmsUtils.dpToPx(this, 16));
        root.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(this);
        long end = AppPreferences.getInstance(getApplicationContext()).getEndDate(0L);
        message.setText(getString(R.string.enter_key_ok) + "\n" + BmsUtils.formatDateTime(end));
        root.addView(message);

        Button ok = new Button(this);
        ok.setText(getString(R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
