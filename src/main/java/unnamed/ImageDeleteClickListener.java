package unnamed;

import android.app.Activity;
import android.view.View;

import com.braverex.safebox.image.ImagePrivateActivity;

import java.util.ArrayList;

/**
 * Click listener for deleting selected photos from the private gallery.
 * Presents a confirmation dialog before initiating an asynchronous deletion task.
 */
public class ImageDeleteClickListener implements View.OnClickListener {

    public final ImagePrivateActivity activity;

    public ImageDeleteClickListener(ImagePrivateActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Activity hostActivity = this.activity;
        AppUtils.showDialogWithListener(
                hostActivity,
                hostActivity.getResources().getString(StringIds2.confirm_delete_private_picture),
                this.activity.getResources().getString(StringIds2.box_ok),
                this.activity.getResources().getString(StringIds2.box_cancel),
                new ConfirmDialog.ConfirmListener() {
                    /**
                     * Invoked when the user confirms the deletion.
                     * Adds selected items to a deletion list and executes a DeleteTask.
                     */
                    @Override
                    public void onConfirm() {
                        // Nothing is deleted when the images list is empty, even if album items
                        // are selected.
                        if (ImageDeleteClickListener.this.activity.images.size() <= 0) {
                            return;
                        }

                        ArrayList pathsToDelete = new ArrayList<>();

                        // checkItems and imageItems of the current album are parallel lists: index
                        // i of checkItems gives the selected flag, and the same index of
                        // imageItems gives the image to delete.
                        for (int i = 0; i < ImageDeleteClickListener.this.activity.albums.get(ImageDeleteClickListener.this.activity.albumIndex).checkItems.size(); i++) {
                            if (ImageDeleteClickListener.this.activity.albums.get(ImageDeleteClickListener.this.activity.albumIndex).checkItems.get(i).checked) {
                                pathsToDelete.add(ImageDeleteClickListener.this.activity.albums.get(ImageDeleteClickListener.this.activity.albumIndex).imageItems.get(i));
                            }
                        }

                        if (pathsToDelete.size() > 0) {
                            // The deletion task starts only when at least one item is selected.
                            ImageDeleteClickListener.this.activity.new DeleteTask(ImageDeleteClickListener.this.activity, pathsToDelete).execute(new Void[0]);
                        }

                        // images is pruned right away, without waiting for the task, so the
                        // selected paths leave the list even if deletion later fails.
                        ImageDeleteClickListener.this.activity.images.removeAll(pathsToDelete);
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }
}
