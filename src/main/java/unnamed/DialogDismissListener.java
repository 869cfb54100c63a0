/*
 * Runs the dialog's confirm callback, if one is set, and then dismisses the dialog; the callback
 * always runs before dismiss().
 */
package unnamed;

import android.view.View;

/**
 * An OnClickListener implementation that dismisses the given dialog.
 *
 */
public class DialogDismissListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public DialogDismissListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ConfirmDialog.ConfirmCallback listener = this.dialog.callback;
        if (listener != null) {
            listener.onConfirm();
        }
        this.dialog.dismiss();
    }
}
