package unnamed;

import android.view.View;

import com.braverex.safebox.file.FilePrivateActivity;

/**
 * Delete button of the private files edit bar: after a confirmation, deletes the checked files.
 */
public class DeleteClickListener2 implements View.OnClickListener {

    public final FilePrivateActivity activity;

    public DeleteClickListener2(FilePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.selectedFiles.isEmpty()) {
            return;
        }
        AppUtils.showDialogWithListener(activity,
                activity.getResources().getString(StringIds2.confirm_delete_private_file),
                activity.getResources().getString(StringIds2.box_ok),
                activity.getResources().getString(StringIds2.box_cancel),
                new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        activity.new DeleteTask(activity, activity.selectedFiles).execute();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
