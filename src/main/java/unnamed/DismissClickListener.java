/*
 * Click listener that hands the dialog's checked array to its listener, when one is set, and then
 * dismisses the dialog, even when there is no listener.
 */
package unnamed;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final MessageDialog dialog;

    public DismissClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MessageDialog.Listener listener = this.dialog.listener;
        if (listener != null) {
            listener.onConfirm(this.dialog.checked);
        }
        this.dialog.dismiss();
    }
}
