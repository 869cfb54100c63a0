package com.braverex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import unnamed.LayoutIds3;
import unnamed.ResourceIds5;

/**
 * Shows a help or notice text: the title and the (HTML) content come in the extras
 * bms.main.help_title and bms.main.help_content; the button closes it.
 */
public class HelpActivity extends Activity {
    public static final String EXTRA_TITLE = "bms.main.help_title";
    public static final String EXTRA_CONTENT = "bms.main.help_content";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds3.help_dialog);
        TextView title = (TextView) findViewById(ResourceIds5.help_dialog_title);
        TextView content = (TextView) findViewById(ResourceIds5.help_dialog_message);
        String titleText = getIntent().getStringExtra(EXTRA_TITLE);
        String contentText = getIntent().getStringExtra(EXTRA_CONTENT);
        title.setText(titleText == null ? "" : titleText);
        content.setText(Html.fromHtml(contentText == null ? "" : contentText));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        Button close = (Button) findViewById(ResourceIds5.help_dialog_cancle);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
