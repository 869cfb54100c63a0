package com.braverex.mobile.bms.batman.operating;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.braverex.mobile.bms.batman.common.AntiTheftCommon;
import com.braverex.mobile.bms.batman.database.model.AntiTheftOperation;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the locate commands that the phone received, newest first: when each came, from whom,
 * and the position it reported.
 */
public class LocationLogActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);

        List<String> rows = new ArrayList<String>();
        List<AntiTheftOperation> operations = AntiTheftCommon.getAllOperations(this);
        if (operations != null) {
            DateFormat format = DateFormat.getDateTimeInstance();
            for (AntiTheftOperation op : operations) {
                if (op.getType() != AntiTheftCommon.OP_TYPE_LOCATION) {
                    continue;
                }
                String report = op.getReport() != null ? op.getReport() : "";
                rows.add(0, format.format(new Date(op.getArrivalDate())) + "  " + op.getSource()
                        + "\n" + report);
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
