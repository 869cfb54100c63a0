package com.braverex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bms.main.R;

import unnamed.BmsUtils;

/**
 * Shows popupMessage, set by the caller just before starting it, with an OK button that closes
 * it.
 */
public class NotificationPopupActivity extends Activity {
    public static String popupMessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(BmsUtils.dpToPx(this, 16));
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(getString(R.string.title));
        root.addView(title);
        TextView message = new TextView(this);
        message.setText(popupMessage);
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
