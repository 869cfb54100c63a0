package com.braverex.mobile.bms.batman.operating;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import bms.main.R;

import com.braverex.mobile.bms.batman.AntiTheftService;

import unnamed.AppPreferences;

/**
 * Opened by the main screen while the remote alarm ("scream") is on: its button silences the
 * alarm and clears the flag.
 */
public class StopScreamActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_scream);
        Button stop = (Button) findViewById(R.id.b_stop_scream);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntiTheftService.stopScream();
                AppPreferences.getInstance(getApplicationContext()).putBoolean("scream", false);
                finish();
            }
        });
    }
}
