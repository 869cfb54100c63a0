/*
 * On click, asks the user to confirm deleting private videos. On confirmation it takes every
 * selected entry out of the activity's video list and starts the activity's DeleteTask with the
 * removed entries. Cancelling leaves the list untouched. The shared list is changed before the
 * task starts, so the task only ever sees its own list of removed items.
 */
package unnamed;

import android.view.View;

import com.braverex.safebox.video.VideoPrivateActivity;

import java.util.ArrayList;

public class DeleteVideoClickListener implements View.OnClickListener {

    public final VideoPrivateActivity activity;

    public DeleteVideoClickListener(VideoPrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BmsUtils.showDialogWithTwoButtons(activity,
                activity.getResources().getString(StringIds2.confirm_delete_private_video),
                activity.getResources().getString(StringIds2.box_ok),
                activity.getResources().getString(StringIds2.box_cancel),
                new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        int n = activity.videoList.size();
                        // With an empty list nothing can be selected, so confirming does nothing.
                        if (n <= 0) {
                            return;
                        }
                        // Selected items are gathered first and removed in one removeAll
                        // afterwards, because removing inside the index loop would shift later
                        // entries and skip some.
                        ArrayList deleteList = new ArrayList<>();
                        for (int i = 0; i < n; i++) {
                            if (activity.videoList.get(i).selected) {
                                deleteList.add(activity.videoList.get(i));
                            }
                        }
                        activity.videoList.removeAll(deleteList);
                        int removeCount = deleteList.size();
                        // The task starts only when at least one item was selected. It receives
                        // the removed list both through its constructor and as the first execute
                        // argument.
                        if (removeCount > 0) {
                            activity.new DeleteTask(activity, deleteList).execute(new ArrayList[]{deleteList, null, null});
                        }
                    }

                    @Override
                    public void onCancel() {
                        // ignore if cancel
                    }
                });
    }
}
