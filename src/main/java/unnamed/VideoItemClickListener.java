/*
 * Handles taps on the private video list. In edit mode a tap toggles that item's selection and
 * updates the delete and restore buttons; otherwise it opens the tapped video in
 * VideoPrivateViewActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.braverex.safebox.video.VideoPrivateActivity;
import com.braverex.safebox.video.VideoPrivateViewActivity;

public class VideoItemClickListener implements AdapterView.OnItemClickListener {
    public final VideoPrivateActivity activity;

    public VideoItemClickListener(VideoPrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean hasChecked = false;
        // Edit mode is the value 1; any other value falls through to opening the video.
        if (activity.editMode == 1) {
            VideoItem videoItem = activity.videoList.get(position);
            CheckBox checkBox = (CheckBox) view.findViewById(ResourceIds5.cb_row_video_private_check_box);
            if (videoItem.selected) {
                videoItem.selected = false;
                checkBox.setChecked(false);
            } else {
                videoItem.selected = true;
                checkBox.setChecked(true);
            }
            // Rescans the whole list instead of keeping a count, so selections changed elsewhere
            // are also seen.
            for (int i = 0; i < activity.videoList.size(); i++) {
                if (activity.videoList.get(i).selected) {
                    hasChecked = true;
                    break;
                }
            }
            if (hasChecked) {
                activity.deleteButton.setEnabled(true);
                activity.restoreButton.setEnabled(true);
                return;
            }
            // With nothing selected, both buttons are disabled and the restore label is reset to
            // button_restore; when something is selected the label is left as it is.
            activity.deleteButton.setEnabled(false);
            activity.restoreButton.setEnabled(false);
            activity.restoreButton.setText(activity.getResources().getString(StringIds2.button_restore));
            return;
        }
        try {
            Intent intent = new Intent(activity, VideoPrivateViewActivity.class);
            // The viewer gets the item's path under extra_file_path; a failure to start it is
            // ignored.
            intent.putExtra("extra_file_path", activity.videoList.get(position).path);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
