/*
 * Shows the expired-license screen that offers to buy a license. onCreate reads a caller tag from
 * the intent and wires the order button by stored account location: location 0 opens the website,
 * any other value opens BuyBMSActivity. It then refreshes BmsUtils.serverTimeMillis and
 * BmsUtils.remainingDays from preferences and fills the info text to match the location and
 * caller. remainingDays is left in the static field, where other screens such as the renewal popup
 * read it.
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

import java.util.Calendar;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.StringUtils;

public class BuyRequestActivity extends Activity {
    public TextView titleView;
    public TextView infoView;
    public Button orderButton;
    public Button cancelButton;
    public AppPreferences settings = null;
    /**
     * Caller tag from the intent extra. It is null when there is no intent or no extra, and then
     * the general note text is shown.
     */
    public String fromWhere = null;

    /*  Điều chỉnh OnClickListener của cancelButton      */
    public void cancelButtonClick(View view) {
        finish();
    }

    /*  Điều chỉnh OnClickListener của button: okButton */
    public void okButtonClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spam_expired_layout);
        Intent intent = getIntent();
        int loca = -2;
        long remaining = 0;
        if (intent != null) {
            fromWhere = intent.getStringExtra("bms.main.MESSAGE_FROM_WHERE");
        }
        this.titleView = findViewById(R.id.order_title);
        this.infoView = findViewById(R.id.order_info_textview);
        this.orderButton = findViewById(R.id.order_button);
        cancelButton = findViewById(R.id.cancel_button);

        settings = AppPreferences.getInstance(getApplicationContext());

        findViewById(R.id.b_dialog_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        this.titleView.setText(getString(R.string.notify1));
        // Read with default 0, so an account with no stored location gets the online-purchase
        // button.
        loca = settings.getAccountLocation(0);
        if(loca == 0){
            orderButton.setText(getString(R.string.buy_online_lable));
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The activity finishes only when openWebsite returns normally. If it
                        // throws, the screen stays open.
                        BmsUtils.openWebsite(BuyRequestActivity.this);
                        finish();
                    } catch (Exception e) {

                    }

                }
            });

        } else{
            orderButton.setText(getString(R.string.datmua));
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BuyRequestActivity.this, BuyBMSActivity.class);
                    // Tells BuyBMSActivity which screen launched it.
                    intent.putExtra("Start from", "BuyRequestActivity");
                    startActivity(intent);
                    finish();
                }
            });
        }

        /*Gán current date cho serverTimeMillis*/
        BmsUtils.serverTimeMillis = settings.getServerTime(Calendar.getInstance().getTimeInMillis());

        // Whole days left: the millisecond gap divided by 86,400,000, truncated by integer
        // division. An end date 2.5 days after server time gives 2, stored as 3 below. A gap of
        // 0.5 days gives 0, stored as 0. A past or missing end date gives a negative number, also
        // stored as 0.
        remaining = ((settings.getEndDate(0) - BmsUtils.serverTimeMillis)/(1000*60*60*24));
        if(remaining > 0) {
            BmsUtils.remainingDays = remaining + 1;
        }else{
            BmsUtils.remainingDays = 0;
        }
        Long.toString(BmsUtils.remainingDays);

        // The same preference is read again, but with default -1. With no stored location, the
        // button above takes the website branch while this text takes the online-expiry branch.
        loca = settings.getAccountLocation(-1);
        if (loca == 1){
            // Only the tag MESSAGE_FROM_SCAN_ADVANCED_CHECKBOX selects the scan-advanced note. Any
            // other tag, or null, gets the general note.
            if (fromWhere != null && fromWhere.equals("MESSAGE_FROM_SCAN_ADVANCED_CHECKBOX")) {
                // Html.fromHtml renders the stored BKAV_SALEOFF_POPUP text in bold orange, two
                // line breaks below the note.
                infoView.setText(Html.fromHtml(StringUtils.newBuilder(" ").append(getString(R.string.luu_y_scan_advanced)).append("<br><br><b><font color='#fe4624'>").append(settings.getString("BKAV_SALEOFF_POPUP", "")).append("</font></b>").toString()));
            } else {
                infoView.setText(Html.fromHtml(StringUtils.newBuilder(" ").append(getString(R.string.luu_y_2)).append("<br><br><b><font color='#fe4624'>").append(settings.getString("BKAV_SALEOFF_POPUP", "")).append("</font></b>").toString()));
            }
        }else{
            infoView.setText(Html.fromHtml(getString(R.string.het_han_online) + "<br><br>" + getString(R.string.license_buy_online)));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Opens the monthly license recommendation. finish() removes this screen, so Back does not
     * return to it.
     */
    public void sgtcRegister(View v) {
        Intent intent = new Intent(BuyRequestActivity.this, MonthlyLicenseRecommendActivity.class);
        startActivity(intent);
        finish();
    }

}
