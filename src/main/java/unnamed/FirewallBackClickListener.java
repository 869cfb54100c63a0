package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Back button of the firewall section: leaves the configuration or the access monitor and shows
 * the firewall menu again.
 */
public class FirewallBackClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public FirewallBackClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FragmentTransactionHelper transaction = new FragmentTransactionHelper(activity.getSupportFragmentManager());
        Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.fl_layout_firewall_fragment);
        if (panel != null) {
            transaction.remove(panel);
        }
        Fragment monitor = activity.getSupportFragmentManager().findFragmentById(R.id.fl_layout_access_moniter_fragment);
        if (monitor != null) {
            transaction.remove(monitor);
        }
        transaction.commit();
        activity.helperPanel = null;
        activity.firewallBackButton.setVisibility(View.GONE);
        activity.firewallMenuLayout.setVisibility(View.VISIBLE);
        activity.firewallOpenTitle.setText(activity.getString(R.string.firewall_title));
    }
}
