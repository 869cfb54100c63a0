package unnamed;

import android.view.View;

import com.braverex.safebox.video.SendActionVideoImportActivity;

import java.util.ArrayList;

/**
 * Import button of the shared-videos screen: moves the checked videos into the safebox.
 */
public class ImportButtonListener implements View.OnClickListener {

    public final SendActionVideoImportActivity activity;

    public ImportButtonListener(SendActionVideoImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ArrayList<CallInfo> selected = new ArrayList<>();
        for (CallInfo info : activity.videoInfos) {
            if (info.checked) {
                selected.add(info);
            }
        }
        if (selected.size() > 0) {
            activity.new ImportTask(activity, selected).execute(selected);
        }
    }
}
