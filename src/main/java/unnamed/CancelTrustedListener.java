package unnamed;

import android.content.DialogInterface;

import com.braverex.mobile.bms.batman.ui.AntiTheftFragment;

/**
 * Cancel button of the trusted-number dialog: unticks the trusted-number box.
 */
public class CancelTrustedListener implements DialogInterface.OnClickListener {

    public final AntiTheftFragment.CheckedChangeListener listener;

    public CancelTrustedListener(AntiTheftFragment.CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.checkBox.setChecked(false);
        dialog.dismiss();
    }
}
