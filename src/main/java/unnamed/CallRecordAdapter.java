package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import bms.main.R;

/**
 * Rows of the private diary: the SMS or call held back by a time rule, and when.
 */
public class CallRecordAdapter extends EntryAdapter {
    public CallRecordAdapter(Context context, ArrayList<SpamEntry> entries) {
        super(context, entries);
    }

    @Override
    protected void bind(SpamEntry entry, TextView title, TextView content, ImageView icon) {
        title.setText(entry.number);
        content.setText(getContext().getString(entry.type == 1 ? R.string.block_sms_from : R.string.block_call_from)
                + " " + entry.timeText);
        icon.setImageResource(entry.type == 1 ? R.drawable.spam : R.drawable.person);
    }
}
