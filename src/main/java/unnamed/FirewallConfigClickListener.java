package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Opens the firewall configuration (the HelperPanel fragment) inside the firewall section, in
 * place of the access monitor if that was showing.
 */
public class FirewallConfigClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public FirewallConfigClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.firewallBackButton.setVisibility(View.VISIBLE);
        activity.firewallMenuLayout.setVisibility(View.GONE);
        activity.firewallOpenTitle.setText(activity.getString(StringIds2.firewall_config_title));
        PrivacyFragment monitor = (PrivacyFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_layout_access_moniter_fragment);
        if (monitor != null) {
            new FragmentTransactionHelper(activity.getSupportFragmentManager()).remove(monitor).commit();
        }
        activity.helperPanel = (HelperPanel) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_layout_firewall_fragment);
        if (activity.helperPanel == null) {
            FragmentTransactionHelper transaction = new FragmentTransactionHelper(activity.getSupportFragmentManager());
            activity.helperPanel = new HelperPanel();
            transaction.addOperation(R.id.fl_layout_firewall_fragment, activity.helperPanel, "firewall_fragment",
                    FragmentTransactionHelper.OP_ADD);
            transaction.transitionStyle = 0;
            transaction.commit();
        }
    }
}
