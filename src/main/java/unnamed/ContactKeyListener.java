package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.braverex.setting.GetContacts;

/**
 * Back on the confirm dialog of GetContacts drops the picked number and closes the screen.
 */
public class ContactKeyListener implements DialogInterface.OnKeyListener {
    public final GetContacts activity;

    public ContactKeyListener(GetContacts activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        GetContacts.selectedNumber = "";
        dialog.dismiss();
        activity.finish();
        return true;
    }
}
