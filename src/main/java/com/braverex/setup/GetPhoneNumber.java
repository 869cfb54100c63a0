package com.braverex.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bms.main.R;

import com.braverex.core.BkavApplication;
import com.braverex.ui.activity.BMSActivity;

import unnamed.AppPreferences;
import unnamed.AppRefresher;
import unnamed.BmsUtils;
import unnamed.LoadOldDataTask;
import unnamed.StringIds2;

/**
 * Registration of the phone number: the country code and the number make the account name
 * HavePhoneNumber (in international form, "+<code><number>"); the main screen then leads on to
 * the login or the account creation.
 */
public class GetPhoneNumber extends Activity {
    public final String logTag = "LOG::GetPhoneNumber::";
    public AppPreferences settings;
    public EditText countryCodeInput;
    public EditText phoneInput;
    public Button continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppPreferences.getInstance(getApplicationContext());
        setContentView(R.layout.get_phone_number);
        ((TextView) findViewById(R.id.tv_get_phone_number_note)).setText(getString(StringIds2.get_phonenumber_note));
        countryCodeInput = (EditText) findViewById(R.id.et_get_phone_number_country_code);
        phoneInput = (EditText) findViewById(R.id.et_get_phone_number_phone);
        phoneInput.setHint(getString(StringIds2.phone_number));
        String countryCode = settings.getString("countrycode", "");
        countryCodeInput.setText(countryCode.length() > 0 ? countryCode : getString(R.string.default_country_code));
        continueButton = (Button) findViewById(R.id.b_get_phone_number_continue);
        continueButton.setText(getString(R.string.continue_));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data kept by an earlier installation is loaded once; the contact lists every time.
        ((BkavApplication) getApplication()).getExecutor().execute(new LoadOldDataTask(this));
    }

    @Override
    public void onBackPressed() {
        BmsUtils.goHome(this);
        finish();
    }

    /**
     * Stores the number when the code is 1 to 4 digits and the number 6 to 12 digits (a leading 0
     * of the national form is dropped), asks the account server about it, and returns to the main
     * screen.
     */
    public final void submit() {
        String code = BmsUtils.stripPhoneFormatting(countryCodeInput.getText().toString());
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        String number = BmsUtils.stripPhoneFormatting(phoneInput.getText().toString());
        while (number.startsWith("0")) {
            number = number.substring(1);
        }
        if (!code.matches("[0-9]{1,4}") || !number.matches("[0-9]{6,12}")) {
            BmsUtils.showToast(this, getString(StringIds2.check_phone_number), Toast.LENGTH_LONG);
            return;
        }
        settings.putString("countrycode", "+" + code);
        settings.putString("HavePhoneNumber", "+" + code + number);
        AppRefresher.refresh(getApplicationContext());
        if (BmsUtils.isNetworkConnected(getApplicationContext())) {
            if (settings.getAccountLocation(0) == 3) {
                BmsUtils.checkAccountStatusAtLocation3(getApplicationContext());
            } else {
                BmsUtils.checkAccountStatus(getApplicationContext());
            }
        }
        Intent intent = new Intent(this, BMSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
