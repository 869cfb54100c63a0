/*
 * Shows a full-screen tooltip whose title comes from the message_extras extra, or from a default
 * string about activating the notification service when that extra is absent. Tapping the main
 * layout closes it.
 */
package com.braverex.safebox.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.LayoutIds3;
import unnamed.ResourceIds5;
import unnamed.StringIds2;

public class TooltipsActivity extends Activity {

    public RelativeLayout mainLayout;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(LayoutIds3.tooltips_usage_access);

        mainLayout = (RelativeLayout) findViewById(ResourceIds5.rl_tool_tip_main);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(ResourceIds5.tv_title);
        // Checks for the key, not its value, so an extra that is present but null gives an empty
        // title rather than the default.
        if (!intent.hasExtra("message_extras")) {
            titleView.setText(getString(StringIds2.setting_active_notificaton_service));
        } else {
            titleView.setText(intent.getStringExtra("message_extras"));
        }
    }
}
