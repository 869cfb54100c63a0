package unnamed;

import android.view.View;

import com.braverex.safebox.call.CallLogPrivateImportActivity;

/**
 * Cancel button of the call log import screen: closes it without importing.
 */
public class CancelClickListener2 implements View.OnClickListener {

    public final CallLogPrivateImportActivity activity;

    public CancelClickListener2(CallLogPrivateImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
