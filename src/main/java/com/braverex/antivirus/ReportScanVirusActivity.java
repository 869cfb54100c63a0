package com.braverex.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bms.main.R;

/**
 * Shows the report of a background scan (extra_content_message, HTML). With extra_type_button 2,
 * threats were found and a button leads on to the malware list; otherwise OK closes the report.
 */
public class ReportScanVirusActivity extends Activity {
    public TextView messageText;
    public Button actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.report));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        messageText = new TextView(this);
        actionButton = new Button(this);
        root.addView(messageText);
        root.addView(actionButton);
        setContentView(root);
        showReport(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showReport(intent);
    }

    public final void showReport(Intent intent) {
        String message = intent.getStringExtra("extra_content_message");
        messageText.setText(Html.fromHtml(message == null ? "" : message));
        final boolean infected = intent.getIntExtra("extra_type_button", 0) == 2;
        actionButton.setText(getString(infected ? R.string.continue_to_uninstall : R.string.ok));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infected) {
                    startActivity(new Intent(ReportScanVirusActivity.this, MalwareListActivity.class));
                }
                finish();
            }
        });
    }
}
