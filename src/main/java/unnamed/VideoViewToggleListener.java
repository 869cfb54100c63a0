/*
 * Click handler that switches the private-video screen between two layouts by flipping editMode
 * and then refreshing the list.
 */
package unnamed;

import android.view.View;

import com.braverex.safebox.video.VideoPrivateActivity;

public class VideoViewToggleListener implements View.OnClickListener {

    public final VideoPrivateActivity activity;

    public VideoViewToggleListener(VideoPrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Only a value of 0 switches to mode 1; any other value, not just 1, resets to 0 and shows
        // addEditLayout again.
        if (this.activity.editMode == 0) {
            this.activity.editMode = 1;
            this.activity.addEditLayout.setVisibility(View.GONE);
            this.activity.restoreDeleteLayout.setVisibility(View.VISIBLE);
        } else {
            this.activity.editMode = 0;
            this.activity.addEditLayout.setVisibility(View.VISIBLE);
            this.activity.restoreDeleteLayout.setVisibility(View.GONE);
        }
        // Notifies the adapter so every row redraws for the new mode.
        this.activity.adapter.notifyDataSetChanged();
    }
}
