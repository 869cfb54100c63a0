package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.braverex.mobile.bms.batman.ui.AntiTheftFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact button of the trusted-number dialog: lists the phone's contacts with a number and hands
 * the chosen number to the fragment's handler (message 2).
 */
public class ContactPickListener implements DialogInterface.OnClickListener {

    public final AntiTheftFragment.CheckedChangeListener listener;

    public ContactPickListener(AntiTheftFragment.CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        showContacts(listener, 2);
    }

    public static void showContacts(final AntiTheftFragment.CheckedChangeListener listener, final int what) {
        Context context = listener.getFragment().getActivity();
        final List<String> numbers = new ArrayList<String>();
        List<String> labels = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number == null || number.length() == 0) {
                    continue;
                }
                numbers.add(number);
                labels.add(cursor.getString(0) + "\n" + number);
            }
        } catch (SecurityException e) {
            // No contacts permission: the list stays empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (numbers.isEmpty()) {
            listener.checkBox.setChecked(false);
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfirmPhoneListener.sendNumber(listener, numbers.get(which), what);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.checkBox.setChecked(false);
                    }
                })
                .show();
    }
}
