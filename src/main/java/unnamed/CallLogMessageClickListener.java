package unnamed;

import android.content.Intent;
import android.view.View;

import com.braverex.safebox.call.CallLogPrivateDetailActivity;
import com.braverex.safebox.message.BkavMessageActivity;

/**
 * Message button of a private call log detail: opens the private conversation with that number.
 */
public class CallLogMessageClickListener implements View.OnClickListener {

    public final CallLogPrivateDetailActivity activity;

    public CallLogMessageClickListener(CallLogPrivateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BkavMessageActivity.class);
        intent.putExtra("thread_id", SafeboxDbHelper.getInstance(activity).getThreadIdByAddress(activity.phoneNumber));
        intent.putExtra("number", activity.phoneNumber);
        intent.putExtra("name", activity.contactName);
        activity.startActivity(intent);
    }
}
