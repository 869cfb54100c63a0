package unnamed;

import android.view.View;

import com.braverex.safebox.call.CallLogPrivateImportActivity;

/**
 * Back button of the call log import screen: closes it without importing.
 */
public class BackClickListener2 implements View.OnClickListener {

    public final CallLogPrivateImportActivity activity;

    public BackClickListener2(CallLogPrivateImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
