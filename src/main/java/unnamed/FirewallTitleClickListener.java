package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the firewall section: opens it on its menu (configuration, access monitor) or closes
 * it when open.
 */
public class FirewallTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public FirewallTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.firewallOpenLayout.getVisibility() == View.GONE) {
            activity.showMainMenu();
            BmsUtils.scrollToView(activity.getApplicationContext(), activity.scrollView,
                    activity.findViewById(R.id.l_activity_main_firewall));
            activity.firewallOpenTitle.setText(activity.getString(R.string.firewall_title));
            activity.firewallBackButton.setVisibility(View.GONE);
            activity.firewallMenuLayout.setVisibility(View.VISIBLE);
            activity.firewallOpenLayout.setVisibility(View.VISIBLE);
        } else {
            activity.firewallOpenLayout.setVisibility(View.GONE);
        }
    }
}
