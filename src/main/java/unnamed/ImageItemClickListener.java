package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.braverex.safebox.image.SendActionImageImportActivity;
import com.braverex.util.ui.DialogWithListview;

/**
 * A row of a DialogWithListview in icon mode hands its position to the dialog's callback and
 * closes the dialog; a cell of the shared-images grid is ticked or unticked and the import button
 * shows how many are ticked.
 */
public class ImageItemClickListener implements AdapterView.OnItemClickListener {
    public final DialogWithListview dialog;
    public final SendActionImageImportActivity activity;

    public ImageItemClickListener(DialogWithListview dialog) {
        this.dialog = dialog;
        this.activity = null;
    }

    public ImageItemClickListener(SendActionImageImportActivity activity) {
        this.dialog = null;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog != null) {
            if (dialog.listener != null) {
                dialog.listener.OnClickListview(position);
            }
            dialog.dismiss();
            return;
        }
        CallInfo item = activity.items.get(position);
        item.checked = !item.checked;
        item.maskVisibility = item.checked ? View.VISIBLE : View.INVISIBLE;
        activity.adapter.notifyDataSetChanged();
        int checkedCount = 0;
        for (CallInfo i : activity.items) {
            if (i.checked) {
                checkedCount++;
            }
        }
        activity.restoreButton.setEnabled(checkedCount > 0);
        activity.restoreButton.setText(activity.getString(StringIds2.button_import)
                + (checkedCount > 0 ? " (" + checkedCount + ")" : ""));
    }
}
