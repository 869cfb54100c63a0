/*
 * Click handler that passes a back button tap to the call log activity's onBackPressed, so it acts
 * like the system back key.
 */
package unnamed;

import android.view.View;

import com.braverex.safebox.call.CallLogPrivateActivity;

public class BackButtonListener implements View.OnClickListener {

    public final CallLogPrivateActivity activity;

    public BackButtonListener(CallLogPrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
