package unnamed;

import android.view.View;

import com.braverex.safebox.file.FilePrivateActivity;

/**
 * Cancel button of the private files edit bar: clears the selection and leaves edit mode.
 */
public class CancelClickListener3 implements View.OnClickListener {

    public final FilePrivateActivity activity;

    public CancelClickListener3(FilePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        for (FilePrivateActivity.FileItem item : activity.files) {
            item.selected = false;
        }
        activity.selectedFiles.clear();
        activity.onClickEdit(view);
    }
}
