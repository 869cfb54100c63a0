package unnamed;

import android.view.View;

import com.braverex.safebox.call.CallLogPrivateDetailActivity;

/**
 * Call button of a private call log detail: dials that number.
 */
public class CallClickListener implements View.OnClickListener {

    public final CallLogPrivateDetailActivity activity;

    public CallClickListener(CallLogPrivateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.callNumber(activity, activity.phoneNumber);
    }
}
