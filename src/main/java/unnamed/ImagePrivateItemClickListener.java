/*
 * Drives a two-level image browser. A tap in the album list opens that album's images in a
 * three-column grid. A tap in the grid either toggles the item's selection in edit mode or opens a
 * full-screen pager at the tapped image. All state lives in ImagePrivateActivity (viewMode,
 * albumIndex, editMode, albums and the buttons), and this listener only reads and updates those
 * fields. Any viewMode other than 1 or 2 makes a tap do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.braverex.safebox.image.ImagePrivateActivity;
import com.braverex.safebox.image.ImagePrivateViewPagerActivity;

public class ImagePrivateItemClickListener implements AdapterView.OnItemClickListener {

    public final ImagePrivateActivity activity;

    public ImagePrivateItemClickListener(ImagePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // view mode 1: album list, view mode 2: image grid of the chosen album
        if (activity.viewMode == 1) {
            // The album position is stored before switching modes, because every later grid tap
            // indexes albums through albumIndex.
            activity.albumIndex = i;
            activity.gridView
                    .setNumColumns(3);
            activity.gridView.setAnimation(activity.animation);

            activity.gridView.setAdapter(activity.imageAdapter);
            activity.viewMode = 2;
            // albumMode is static, so it is shared by every ImagePrivateActivity instance, not
            // just this one.
            ImagePrivateActivity.albumMode = true;
        } else if(activity.viewMode == 2) {
            // if editMode is on
            if (activity.editMode == 1) {
                ImageView image = view.findViewById(ResourceIds5.ivrow_gallery_image_private_image_mask);
                CheckBox checkBox = view.findViewById(ResourceIds5.cb_row_gallery_image_private_check_box);
                // if selected
                if (activity.albums.get(activity.albumIndex).checkItems.get(i).checked) {
                    activity.albums.get(activity.albumIndex).checkItems.get(i).checked = false;
                    checkBox.setChecked(false);
                    activity.albums.get(activity.albumIndex).checkItems.get(i).maskVisibility = View.GONE;
                    image.setVisibility(View.GONE);
                } else {
                    activity.albums.get(activity.albumIndex).checkItems.get(i).checked = true;
                    checkBox.setChecked(true);
                    activity.albums.get(activity.albumIndex).checkItems.get(i).maskVisibility = View.VISIBLE;
                    image.setVisibility(View.VISIBLE);
                }

                // The whole album is scanned after each toggle because a deselect may have cleared
                // the last checked item. The scan stops at the first checked entry, and restore
                // and delete are enabled only if one exists.
                boolean somethingSelected = false;
                for (int j = 0; j < activity.albums.get(activity.albumIndex).checkItems.size(); j++) {
                    if (activity.albums.get(activity.albumIndex).checkItems.get(j).checked) {
                        somethingSelected = true;
                        break;
                    }
                }

                if (somethingSelected) {
                    activity.restoreButton.setEnabled(true);
                    activity.restoreButton.setText(activity.getString(StringIds.button_restore));
                    activity.deleteButton.setEnabled(true);
                } else {
                    activity.restoreButton.setEnabled(false);
                    activity.restoreButton.setText(activity.getString(StringIds.button_restore));
                    activity.deleteButton.setEnabled(false);
                }
            } else {
                Intent intent = new Intent(activity, ImagePrivateViewPagerActivity.class);

                // All thumbnail paths of the album are copied into an array so the pager gets the
                // full list, and position i marks the starting image.
                String[] paths = new String[activity.albums.get(activity.albumIndex).thumbnailPaths
                        .size()];
                for (int j = 0; j < activity.albums.get(activity.albumIndex).thumbnailPaths
                        .size(); j++) {
                    paths[j] = activity.albums.get(activity.albumIndex).thumbnailPaths
                            .get(j);
                }
                intent.putExtra("extra_images", paths);
                intent.putExtra("extra_image_position", i);
                activity.startActivity(intent);
            }
        }
    }
}
