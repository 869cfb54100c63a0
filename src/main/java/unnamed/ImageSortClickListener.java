package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.braverex.safebox.image.ImagePrivateActivity;

import bms.main.R;

/**
 * Sort button of the private images: picks ImagePrivateActivity.sortMode (11 newest first, 10
 * oldest first, 20 by folder, 21 by date) and loads the images again in that order.
 */
public class ImageSortClickListener implements View.OnClickListener {

    public static final int[] MODES = {11, 10, 20, 21};

    public final ImagePrivateActivity activity;

    public ImageSortClickListener(ImagePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(activity).setTitle(StringIds2.sort)
                .setItems(R.array.safebox_image_sort_modes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ImagePrivateActivity.sortMode = MODES[which];
                        if (activity.loadTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
                            return;
                        }
                        activity.images.clear();
                        activity.albums.clear();
                        activity.loadTask = activity.new LoadImagesTask();
                        activity.loadTask.execute();
                    }
                }).show();
    }
}
