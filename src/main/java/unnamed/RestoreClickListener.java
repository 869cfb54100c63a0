package unnamed;

import android.view.View;

import com.braverex.safebox.call.CallLogPrivateActivity;
import com.braverex.safebox.video.VideoPrivateActivity;

import java.util.ArrayList;

/**
 * Restore button of the private call log and of the private videos: hands the checked entries to
 * the screen's RestoreTask (call logs go back to the phone's log, videos back to their folders).
 */
public class RestoreClickListener implements View.OnClickListener {

    public final CallLogPrivateActivity callLogActivity;
    public final VideoPrivateActivity videoActivity;

    public RestoreClickListener(CallLogPrivateActivity activity) {
        this.callLogActivity = activity;
        this.videoActivity = null;
    }

    public RestoreClickListener(VideoPrivateActivity activity) {
        this.callLogActivity = null;
        this.videoActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (callLogActivity != null) {
            ArrayList<CallLogEntry> restores = new ArrayList<>();
            for (CallLogEntry entry : callLogActivity.entries) {
                if (entry.checked) {
                    restores.add(entry);
                }
            }
            if (restores.size() > 0) {
                callLogActivity.new RestoreTask(callLogActivity, restores).execute(new ArrayList[]{restores});
            }
            return;
        }
        ArrayList<VideoItem> restores = new ArrayList<>();
        for (VideoItem item : videoActivity.videoList) {
            if (item.selected) {
                restores.add(item);
            }
        }
        if (restores.size() > 0) {
            videoActivity.videoList.removeAll(restores);
            videoActivity.restoreTask = videoActivity.new RestoreTask(videoActivity, restores);
            videoActivity.restoreTask.execute(new ArrayList[]{restores, null, null});
        }
    }
}
