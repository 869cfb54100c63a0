package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import java.util.ArrayList;

/**
 * A dialog with a title, a list of check boxes and OK / Cancel. OK hands the ticked state of every
 * item to the callback; Cancel, back or an outside tap call onCancel.
 */
public class MultiChoiceDialog {
    public interface MultiChoiceCallback {
        void onConfirm(boolean[] checkedItems);

        void onCancel();
    }

    public final AlertDialog dialog;
    public final boolean[] checkedItems;

    public MultiChoiceDialog(Context context, String title, ArrayList<String> items, boolean[] checked,
                             final MultiChoiceCallback callback) {
        checkedItems = new boolean[items.size()];
        for (int i = 0; i < checkedItems.length && checked != null && i < checked.length; i++) {
            checkedItems[i] = checked[i];
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(Html.fromHtml(title))
                .setMultiChoiceItems(items.toArray(new CharSequence[0]), checkedItems,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which, boolean isChecked) {
                                checkedItems[which] = isChecked;
                            }
                        })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onConfirm(checkedItems);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        callback.onCancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
