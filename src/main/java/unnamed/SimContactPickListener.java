package unnamed;

import android.content.DialogInterface;

import com.braverex.mobile.bms.batman.ui.AntiTheftFragment;

/**
 * Contact button of the number dialog opened from the SIM-change alert box: the chosen number
 * goes to the fragment's handler as message 5.
 */
public class SimContactPickListener implements DialogInterface.OnClickListener {

    public final AntiTheftFragment.CheckedChangeListener listener;

    public SimContactPickListener(AntiTheftFragment.CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContactPickListener.showContacts(listener, 5);
    }
}
