package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import bms.main.R;

/**
 * Rows of the private diary: the SMS or call held back by a time rule, and when.
 */
public class CallRecordAdapter extends ArrayAdapter<SpamEntry> {
    public CallRecordAdapter(Context context, ArrayList<SpamEntry> entries) {
        super(context, R.layout.row_rule_spam_info, entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.row_rule_spam_info, parent, false);
        }
        SpamEntry entry = getItem(position);
        if (entry != null) {
            TextView title = (TextView) row.findViewById(R.id.tv_row_rule_info_title);
            TextView content = (TextView) row.findViewById(R.id.tv_row_rule_info_content);
            ImageView icon = (ImageView) row.findViewById(R.id.iv_row_rule_info_icon);
            title.setText(entry.number);
            content.setText(getContext().getString(entry.type == 1 ? R.string.block_sms_from : R.string.block_call_from)
                    + " " + entry.timeText);
            icon.setImageResource(entry.type == 1 ? R.drawable.spam : R.drawable.person);
        }
        return row;
    }
}
