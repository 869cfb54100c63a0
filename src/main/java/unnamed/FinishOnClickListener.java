/*
 * Finishes the given SendActionImageImportActivity when the view this listener is set on is
 * clicked.
 */
package unnamed;

import android.view.View;

import com.braverex.safebox.image.SendActionImageImportActivity;

public class FinishOnClickListener implements View.OnClickListener {
    public final SendActionImageImportActivity activity;

    public FinishOnClickListener(SendActionImageImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
