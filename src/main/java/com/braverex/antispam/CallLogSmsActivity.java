package com.braverex.antispam;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import bms.main.R;
import unnamed.BmsUtils;

/**
 * Picks numbers for the black or white list from the call log ("type_add" 1) or from received
 * SMS ("type_add" 2), newest first, one row per number. Returns the ticked numbers and their
 * contact names as "contact_add_phone_number" / "contact_add_phone_name", like ContactsActivity.
 */
public class CallLogSmsActivity extends Activity {
    public static class NumberItem {
        public String number;
        public String name;
        public String detail;
        public boolean selected;
    }

    public final ArrayList<NumberItem> items = new ArrayList<>();
    public ArrayAdapter<NumberItem> adapter;
    public Button addButton;
    public int typeAdd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeAdd = getIntent().getIntExtra("type_add", 1);
        setContentView(R.layout.activity_contacts_list);
        findViewById(R.id.ib_banner_bms_back_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View search = findViewById(R.id.et_banner_bms_back_search);
        if (search != null) {
            search.setVisibility(View.GONE);
        }
        findViewById(R.id.ll_layout_restore_delete_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.b_layout_restore_delete_cancel_delete).setVisibility(View.GONE);
        addButton = (Button) findViewById(R.id.b_layout_restore_delete_cancel_restore);
        addButton.setText(getString(R.string.add));
        addButton.setEnabled(false);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelected();
            }
        });
        findViewById(R.id.b_layout_restore_delete_cancel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        loadNumbers();
        adapter = new NumberAdapter();
        ListView listView = (ListView) findViewById(R.id.lv_activity_contacts_list_content);
        listView.setEmptyView(findViewById(R.id.tv_activity_contacts_list_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NumberItem item = items.get(position);
                item.selected = !item.selected;
                adapter.notifyDataSetChanged();
                int count = 0;
                for (NumberItem i : items) {
                    if (i.selected) {
                        count++;
                    }
                }
                addButton.setEnabled(count > 0);
                addButton.setText(count > 0 ? getString(R.string.add) + " (" + count + ")" : getString(R.string.add));
            }
        });
    }

    public void loadNumbers() {
        LinkedHashMap<String, NumberItem> byNumber = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            if (typeAdd == 2) {
                cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
                        new String[]{"address", "body"}, null, null, "date DESC");
            } else {
                cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME}, null, null,
                        CallLog.Calls.DATE + " DESC");
            }
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number == null || number.length() == 0 || byNumber.containsKey(number)) {
                    continue;
                }
                NumberItem item = new NumberItem();
                item.number = number;
                item.detail = cursor.getString(1);
                String name = BmsUtils.getContactName(this, number);
                item.name = name == null ? "" : name;
                byNumber.put(number, item);
            }
        } catch (Exception e) {
            // without the call log or SMS permission the list stays empty
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        items.addAll(byNumber.values());
    }

    public void returnSelected() {
        ArrayList<String> numbers = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (NumberItem item : items) {
            if (item.selected) {
                numbers.add(item.number);
                names.add(item.name);
            }
        }
        Intent result = new Intent();
        result.putExtra("contact_add_phone_number", numbers);
        result.putExtra("contact_add_phone_name", names);
        setResult(RESULT_OK, result);
        finish();
    }

    public class NumberAdapter extends ArrayAdapter<NumberItem> {
        public NumberAdapter() {
            super(CallLogSmsActivity.this, R.layout.row_main_bms_check_box, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.row_main_bms_check_box, parent, false);
            }
            NumberItem item = items.get(position);
            ((TextView) row.findViewById(R.id.tv_row_main_bms_title))
                    .setText(item.name.length() > 0 ? item.name : item.number);
            ((TextView) row.findViewById(R.id.tv_row_main_bms_content))
                    .setText(item.name.length() > 0 ? item.number : (item.detail == null ? "" : item.detail));
            ((ImageView) row.findViewById(R.id.iv_row_main_bms_icon)).setImageResource(R.drawable.person);
            ((CheckBox) row.findViewById(R.id.cb_row_main_bms_check_box)).setChecked(item.selected);
            return row;
        }
    }
}
