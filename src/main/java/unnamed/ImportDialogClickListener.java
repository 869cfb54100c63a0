/*
 * Dismisses the given dialog, then closes the call-log import activity held by the loading task
 * through that class's static closeActivity.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.braverex.safebox.call.CallLogPrivateImportActivity;

public class ImportDialogClickListener implements View.OnClickListener {
    public final CallLogPrivateImportActivity.LoadCallLogTask importer;
    public final Dialog dialog;

    public ImportDialogClickListener(CallLogPrivateImportActivity.LoadCallLogTask importer, Dialog dialog) {
        this.importer = importer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

        // importer.activity must be a CallLogPrivateImportActivity, or this cast throws
        // ClassCastException.
        CallLogPrivateImportActivity.closeActivity((CallLogPrivateImportActivity) importer.activity);
    }
}
