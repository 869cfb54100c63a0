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
 * Rows of the spam diary: who was blocked and when, with the message text for a blocked SMS.
 */
public class EntryAdapter extends ArrayAdapter<SpamEntry> {
    public EntryAdapter(Context context, ArrayList<SpamEntry> entries) {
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
            bind(entry, title, content, icon);
        }
        return row;
    }

    protected void bind(SpamEntry entry, TextView title, TextView content, ImageView icon) {
        String who = entry.name != null && entry.name.length() > 0
                ? entry.name + " (" + entry.number + ")" : entry.number;
        title.setText(who + " - " + entry.timeText);
        boolean sms = entry.type == 1 || entry.type == 3;
        content.setText(sms ? entry.body : getContext().getString(R.string.call_block_));
        icon.setImageResource(sms ? R.drawable.spam : R.drawable.person);
    }
}
