package unnamed;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final MessageDialog dialog;

    public DismissClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MessageDialog.MultiChoiceCallback multiChoiceCallback = this.dialog.callback;
        if (multiChoiceCallback != null) {
            multiChoiceCallback.onConfirm();
        }
        this.dialog.dismiss();
    }
}
