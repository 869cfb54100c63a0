package com.braverex.license;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bms.main.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AppCompatDelegateImpl;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.BmsUtils;

/**
 * The licence order form: the buyer's name and phone number go with the order type the caller
 * stored under "order_type" (01 buy, 02 renew, 05-08 from the other prompts). An order is kept
 * as pending ("order_status" 1) until the server answers "result:1", and checkLicense sends a
 * pending order again once the network is back. An order grants no licence by itself.
 */
public class BuyBMSActivity extends Activity {
    public EditText nameEdit;
    public EditText phoneEdit;
    public AppPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppPreferences.getInstance(getApplicationContext());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(BmsUtils.dpToPx(this, 16));
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(getString(R.string.datmua));
        root.addView(title);
        nameEdit = new EditText(this);
        nameEdit.setHint(getString(R.string.ten));
        nameEdit.setText(settings.getString("Account's name", ""));
        root.addView(nameEdit);
        phoneEdit = new EditText(this);
        phoneEdit.setHint(getString(R.string.customer_pro_info_phonenumber));
        phoneEdit.setText(settings.getString("HavePhoneNumber", ""));
        root.addView(phoneEdit);

        LinearLayout buttons = new LinearLayout(this);
        Button ok = new Button(this);
        ok.setText(getString(R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameEdit.getText().length() < 2) {
                    nameEdit.setError(getString(R.string.fullname_required));
                } else if (phoneEdit.getText().length() < 9) {
                    phoneEdit.setError(getString(R.string.phonenumber_required));
                } else {
                    settings.putInt("order_status", 1);
                    settings.putString("order_name", nameEdit.getText().toString());
                    settings.putString("order_phone", phoneEdit.getText().toString());
                    if (settings.getString("order_type", "").length() == 0) {
                        settings.putString("order_type", "01");
                    }
                    a(getApplicationContext());
                    finish();
                }
            }
        });
        buttons.addView(ok);
        Button cancel = new Button(this);
        cancel.setText(getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttons.addView(cancel);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Sends the pending order in the background.
     */
    public static void a(final Context context) {
        final AppPreferences prefs = AppPreferences.getInstance(context);
        if (prefs.getInt("order_status", 0) != 1) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data;
                try {
                    data = "username=" + URLEncoder.encode(prefs.getString("HavePhoneNumber", ""), "utf-8")
                            + "&order_name=" + URLEncoder.encode(prefs.getString("order_name", ""), "utf-8")
                            + "&order_phone=" + URLEncoder.encode(prefs.getString("order_phone", ""), "utf-8")
                            + "&order_type=" + URLEncoder.encode(prefs.getString("order_type", ""), "utf-8")
                            + "&api_version=1";
                } catch (UnsupportedEncodingException e) {
                    BmsUtils.writeLog(e.getLocalizedMessage());
                    return;
                }
                if (AppConfig.orderUrl == null) {
                    AppConfig.orderUrl = AppCompatDelegateImpl.j.f("");
                }
                String result = BmsUtils.postRequest(context, AppConfig.orderUrl, data);
                if (result != null && result.trim().equals("result:1")) {
                    prefs.putInt("order_status", 0);
                }
            }
        }).start();
    }

    /**
     * Run when the network comes back: a pending order is sent again.
     */
    public static void checkLicense(Context context) {
        if (BmsUtils.isNetworkConnected(context)) {
            a(context);
        }
    }
}
