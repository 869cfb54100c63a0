package unnamed;

import android.view.View;

import com.braverex.safebox.call.CallLogPrivateDetailActivity;

/**
 * Back button of a private call log detail: closes it.
 */
public class BackButtonListener2 implements View.OnClickListener {

    public final CallLogPrivateDetailActivity activity;

    public BackButtonListener2(CallLogPrivateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
