package unnamed;

import android.view.View;

import com.braverex.safebox.call.CallLogPrivateActivity;

import java.util.ArrayList;

/**
 * Delete button of the private call log: after a confirmation, deletes every call of the checked
 * numbers from the safebox.
 */
public class DeleteClickListener implements View.OnClickListener {

    public final CallLogPrivateActivity activity;

    public DeleteClickListener(CallLogPrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final ArrayList<CallLogEntry> deletes = new ArrayList<>();
        for (CallLogEntry entry : activity.entries) {
            if (entry.checked) {
                deletes.add(entry);
            }
        }
        if (deletes.isEmpty()) {
            return;
        }
        AppUtils.showDialogWithListener(activity,
                activity.getString(StringIds2.confirm_delete_private_callog),
                activity.getString(StringIds2.box_ok), activity.getString(StringIds2.box_cancel),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        activity.new DeleteTask(activity, deletes).execute(new ArrayList[]{deletes});
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
