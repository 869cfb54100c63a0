package unnamed;

import android.view.View;

import com.braverex.safebox.file.FilePrivateActivity;

/**
 * Restore button of the private files edit bar: decrypts the checked files back to where they came
 * from.
 */
public class RestoreClickListener2 implements View.OnClickListener {

    public final FilePrivateActivity activity;

    public RestoreClickListener2(FilePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.selectedFiles.isEmpty()) {
            return;
        }
        activity.restoreTask = activity.new RestoreTask(activity, activity.selectedFiles);
        activity.restoreTask.execute();
    }
}
