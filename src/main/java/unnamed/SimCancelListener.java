package unnamed;

import android.content.DialogInterface;

import com.braverex.mobile.bms.batman.ui.AntiTheftFragment;

/**
 * Cancel button of the number dialog opened from the SIM-change alert box: unticks that box.
 */
public class SimCancelListener implements DialogInterface.OnClickListener {

    public final AntiTheftFragment.CheckedChangeListener listener;

    public SimCancelListener(AntiTheftFragment.CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.checkBox.setChecked(false);
        dialog.dismiss();
    }
}
