package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.braverex.safebox.call.CallLogPrivateActivity;

/**
 * Long press on a private call log row: opens select mode with that number checked.
 */
public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final CallLogPrivateActivity activity;

    public ItemLongClickListener(CallLogPrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.editMode != 0) {
            return false;
        }
        activity.onClickEdit(view);
        activity.entries.get(position).checked = true;
        activity.restoreButton.setEnabled(true);
        activity.deleteButton.setEnabled(true);
        activity.adapter.notifyDataSetChanged();
        return true;
    }
}
