package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.braverex.safebox.call.CallLogPrivateImportActivity;

/**
 * Tap on a phone call log row of the call log import screen: checks or unchecks that number.
 */
public class ItemClickListener2 implements AdapterView.OnItemClickListener {

    public final CallLogPrivateImportActivity activity;

    public ItemClickListener2(CallLogPrivateImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CallLogEntry entry = activity.callLogs.get(position);
        entry.checked = !entry.checked;
        activity.adapter.notifyDataSetChanged();
    }
}
