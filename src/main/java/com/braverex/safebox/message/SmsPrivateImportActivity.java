package com.braverex.safebox.message;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BackupManager3;
import unnamed.SafeboxDbHelper;
import unnamed.StringIds2;

/**
 * Picks single messages of one phone SMS thread to move into the safebox. Extras: thread_id,
 * msg_count, number. Import copies the checked messages into the private conversation of that
 * number (made if missing) and deletes them from the phone.
 */
public class SmsPrivateImportActivity extends Activity {

    public static final Uri SMS_URI = Uri.parse("content://sms/");

    public int threadId;
    public String number;
    public ArrayList<Long> ids = new ArrayList<>();
    public ArrayList<String> bodies = new ArrayList<>();
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        threadId = getIntent().getIntExtra("thread_id", -1);
        number = getIntent().getStringExtra("number");
        Cursor cursor = getContentResolver().query(SMS_URI, new String[]{"_id", "body"}, "thread_id = ?",
                new String[]{String.valueOf(threadId)}, "date DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                bodies.add(cursor.getString(1));
            }
            cursor.close();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, bodies));
        Button importButton = new Button(this);
        importButton.setText(getString(StringIds2.button_import));
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importChecked();
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(importButton);
        setContentView(layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.finishIfNotActivated(this);
    }

    public void importChecked() {
        SafeboxDbHelper safebox = SafeboxDbHelper.getInstance(this);
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        int privateThread = safebox.getThreadIdByAddress(number);
        int moved = 0;
        for (int i = 0; i < ids.size(); i++) {
            if (!checked.get(i)) {
                continue;
            }
            Uri message = Uri.withAppendedPath(SMS_URI, String.valueOf(ids.get(i)));
            Cursor cursor = getContentResolver().query(message, new String[]{"address", "date", "read", "type", "body"},
                    null, null, null);
            if (cursor == null) {
                continue;
            }
            if (cursor.moveToFirst()) {
                if (privateThread <= 0) {
                    privateThread = (int) safebox.insertConversation(this, number, 0);
                }
                if (safebox.insertSms(this, privateThread, cursor.getString(0), cursor.getLong(1), cursor.getInt(2),
                        cursor.getInt(3), cursor.getString(4), 1, 0, 4) > -1) {
                    getContentResolver().delete(message, null, null);
                    moved++;
                }
            }
            cursor.close();
        }
        if (moved > 0) {
            new BackupManager3.LocalBackupTask(this).execute((Void) null);
        }
        Toast.makeText(this, moved + " " + getString(StringIds2.imported), Toast.LENGTH_SHORT).show();
        finish();
    }
}
