package unnamed;

import android.content.Intent;
import android.provider.Telephony;

/**
 * Answer to "make this app the default SMS app" before an SMS restore: yes opens the system
 * prompt, whose result (request 100) starts the restore in BackupFragment.onActivityResult.
 */
public class InnerCtorMarker implements ConfirmDialog.ConfirmListener {
    public final BackupFragment fragment;

    public InnerCtorMarker(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, fragment.getActivity().getPackageName());
        fragment.startActivityForResult(intent, 100);
    }

    @Override
    public void onCancel() {
        fragment.restore_process_button.setEnabled(true);
    }
}
