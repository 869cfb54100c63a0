package unnamed;

import android.view.View;

/**
 * OK button of the security notice: closes it (dismiss stores that the notice was seen).
 */
public class SecurityDialogClickListener implements View.OnClickListener {
    public final SecurityCenterDialog dialog;

    public SecurityDialogClickListener(SecurityCenterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
