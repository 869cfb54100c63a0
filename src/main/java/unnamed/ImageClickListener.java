package unnamed;

import android.view.View;

import com.braverex.bms.disturbblock.notification.ui.NotificationsListActivity;

import java.util.ArrayList;

/**
 * The clear-all image of the blocked-notification list: removes every listed notification, which
 * also cancels the summary notification once the list is empty.
 */
public class ImageClickListener implements View.OnClickListener {
    public final NotificationsListActivity activity;

    public ImageClickListener(NotificationsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (NotificationItem item : new ArrayList<>(activity.notifications)) {
            activity.removeNotification(item);
        }
    }
}
