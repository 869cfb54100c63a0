package unnamed;

import android.view.View;

import com.braverex.safebox.video.SendActionVideoImportActivity;

/**
 * Cancel button of the shared-videos screen: closes it without importing.
 */
public class CancelButtonListener implements View.OnClickListener {

    public final SendActionVideoImportActivity activity;

    public CancelButtonListener(SendActionVideoImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
