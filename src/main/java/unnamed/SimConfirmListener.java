package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.braverex.mobile.bms.batman.ui.AntiTheftFragment;

/**
 * Yes button of the number dialog opened from the SIM-change alert box: hands the typed number to
 * the fragment's handler (message 5).
 */
public class SimConfirmListener implements DialogInterface.OnClickListener {

    public final AntiTheftFragment.CheckedChangeListener listener;
    public final EditText editText;

    public SimConfirmListener(AntiTheftFragment.CheckedChangeListener listener, EditText editText) {
        this.listener = listener;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConfirmPhoneListener.sendNumber(listener, editText.getText().toString().trim(), 5);
    }
}
