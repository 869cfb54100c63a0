package unnamed;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;

import com.braverex.mobile.bms.batman.ui.AntiTheftFragment;

/**
 * Yes button of the trusted-number dialog: hands the typed number to the fragment's handler
 * (message 2), which registers it on the server; an empty entry unticks the box.
 */
public class ConfirmPhoneListener implements DialogInterface.OnClickListener {

    public final AntiTheftFragment.CheckedChangeListener listener;
    public final EditText editText;

    public ConfirmPhoneListener(AntiTheftFragment.CheckedChangeListener listener, EditText editText) {
        this.listener = listener;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sendNumber(listener, editText.getText().toString().trim(), 2);
    }

    /**
     * Sends the number to the fragment's handler with the given message code, or unticks the
     * box when there is no number.
     */
    public static void sendNumber(AntiTheftFragment.CheckedChangeListener listener, String number, int what) {
        if (number == null || number.length() == 0) {
            listener.checkBox.setChecked(false);
            return;
        }
        AntiTheftFragment fragment = listener.getFragment();
        Message message = fragment.mFragmentHandler.obtainMessage(what);
        message.obj = number;
        fragment.mFragmentHandler.sendMessage(message);
    }
}
