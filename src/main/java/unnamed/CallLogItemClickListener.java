/*
 * Any tap on a row calls AppUtils.callNumber with the activity's stored phoneNumber. The row
 * position and id are ignored, so every row dials the same number.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.braverex.safebox.call.CallLogPrivateDetailActivity;

/**
 * Item click listener that hands the activity's phone number to AppUtils.callNumber.
 */
public class CallLogItemClickListener implements AdapterView.OnItemClickListener {

    public final CallLogPrivateDetailActivity activity;

    public CallLogItemClickListener(CallLogPrivateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AppUtils.callNumber(activity, activity.phoneNumber);
    }
}
