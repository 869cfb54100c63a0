package com.braverex.safebox.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.AppCompatDelegateImpl;
import unnamed.AppRefresher;
import unnamed.AppUtils;
import unnamed.BackupManager3;
import unnamed.ContactDatabase;
import unnamed.ContactInfo;
import unnamed.StringIds2;

/**
 * Adds a private contact by hand or edits one. Extras: extra_phone_number, extra_name, extra_id,
 * extra_is_new_contact. Saving stores the contact (an edit replaces the old number), moves that
 * number's calls and messages into the safebox, and returns number_list / number_count.
 */
public class ContactPrivateDetailActivity extends Activity {

    public EditText nameInput;
    public EditText numberInput;
    public String oldNumber;
    public boolean isNewContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        oldNumber = intent.getStringExtra("extra_phone_number");
        isNewContact = intent.getBooleanExtra("extra_is_new_contact", true);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(this);
        nameInput.setText(intent.getStringExtra("extra_name"));
        numberInput = new EditText(this);
        numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        numberInput.setText(oldNumber);
        Button save = new Button(this);
        save.setText(getString(StringIds2.box_ok));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        layout.addView(nameInput);
        layout.addView(numberInput);
        layout.addView(save);
        setContentView(layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.finishIfNotActivated(this);
    }

    public void save() {
        String number = AppRefresher.normalizePhoneNumber(numberInput.getText().toString().trim());
        String name = nameInput.getText().toString().trim();
        if (number.isEmpty()) {
            return;
        }
        if (name.isEmpty()) {
            name = number;
        }
        ContactDatabase database = ContactDatabase.getInstance(this);
        if (!isNewContact && oldNumber != null) {
            database.deleteByNumber(this, oldNumber);
        }
        int added = 0;
        if (database.findContact(this, number) == null
                && database.insertContact(this, new ContactInfo(name, number, 0L, 0L)) > -1) {
            added = isNewContact ? 1 : 0;
        }
        AppCompatDelegateImpl.j.d(this, number);
        new BackupManager3.LocalBackupTask(this).execute((Void) null);
        Toast.makeText(this, getString(added > 0 || !isNewContact ? StringIds2.contact_add_success
                : StringIds2.contact_exist), Toast.LENGTH_SHORT).show();
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(number);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("number_list", numbers)
                .putExtra("number_count", added));
        finish();
    }
}
