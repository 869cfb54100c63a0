/*
 * Collects a setup key typed across three text fields and saves it to app preferences. Watchers on
 * the first two fields move focus to the next field once a field holds exactly four characters, so
 * the key can be typed in one go. The enter button checks only the combined length. When the total
 * reaches twelve, it stores the three parts joined in field order under "keysetup"; otherwise it
 * shows the wrong-key dialog.
 */
package com.braverex.setup;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bms.main.R;

import unnamed.AppPreferences;
import unnamed.BmsUtils;

public class EnterKeySetup extends Activity {

    public EditText keyPart1;
    public EditText keyPart2;
    public EditText keyPart3;

    public Button enterButton;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enter_key_setup);

        keyPart1 = (EditText) findViewById(R.id.editText_key1);
        keyPart2 = (EditText) findViewById(R.id.editText_key2);
        keyPart3 = (EditText) findViewById(R.id.editText_key3);

        enterButton = (Button) findViewById(R.id.button_enterkeysetup);
        TextView textView_enterKeySetup = (TextView) findViewById(R.id.textView_enterkeysetup);

        keyPart1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int sizeKey1 = editable.length();
                // Fires only when the length lands on exactly 4, so typing a fifth character does
                // not move focus again, while deleting back down to 4 does.
                if (sizeKey1 == 4) {
                    keyPart2.requestFocus();
                }
            }
        });


        keyPart2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int sizeKey2 = s.length();
                // Same rule for the second part; the third field has no watcher because it is the
                // last one.
                if (sizeKey2 == 4) {
                    keyPart3.requestFocus();
                }
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int sizeKey1 = keyPart1.getText().length();
                int sizeKey2 = keyPart2.getText().length();
                int sizeKey3 = keyPart3.getText().length();

                int sizeKey = sizeKey1 + sizeKey2 + sizeKey3;
                // Only the sum is checked, not each part: parts of 5, 4 and 3 characters pass,
                // while 4, 4 and 3 (total 11) show the dialog.
                if (sizeKey < 12) {
                    BmsUtils.showCustomDialog(EnterKeySetup.this, getString(R.string.enter_wrong_key));
                } else {
                    AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
                    // The stored value is the three parts concatenated in field order with no
                    // separator, and the activity stays open after saving.
                    preferences.putString("keysetup", keyPart1.getText().toString() + keyPart2.getText().toString() + keyPart3.getText().toString());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
