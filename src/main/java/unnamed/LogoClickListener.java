package unnamed;

import android.content.Intent;
import android.view.View;

import com.braverex.bms.disturbblock.notification.ui.NotificationsListActivity;
import com.braverex.bms.disturbblock.notification.ui.WhiteListAppBlockNotifyActivity;

/**
 * The banner logo of the blocked-notification list opens the list of apps whose notifications
 * are never blocked.
 */
public class LogoClickListener implements View.OnClickListener {
    public final NotificationsListActivity activity;

    public LogoClickListener(NotificationsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, WhiteListAppBlockNotifyActivity.class));
    }
}
