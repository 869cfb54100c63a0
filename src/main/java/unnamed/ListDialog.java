package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * A dialog that lists items and reports the one the user taps; backing out reports onCancel.
 * checkedItem marks an item as already chosen; a value outside the list marks none.
 */
public class ListDialog {
    public interface ItemSelectListener {
        void onItemSelected(int which);

        void onCancel();
    }

    public final Activity activity;
    public final String title;
    public final ArrayList<String> items;
    public final int checkedItem;
    public ItemSelectListener listener;
    public AlertDialog dialog;

    public ListDialog(Activity activity, String title, ArrayList<String> items, int checkedItem) {
        this.activity = activity;
        this.title = title;
        this.items = items;
        this.checkedItem = checkedItem;
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        int checked = checkedItem >= 0 && checkedItem < items.size() ? checkedItem : -1;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items.toArray(new String[items.size()]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.onItemSelected(which);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
    }
}
