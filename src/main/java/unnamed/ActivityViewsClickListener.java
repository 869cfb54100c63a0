/*
 * Handles a click on the firewall screen's privacy entry by switching the host activity from its
 * menu to a detail view. It shows the back button, hides the menu, sets a build-dependent title,
 * removes any helper panel fragment, and adds a privacy fragment if none is attached yet. All
 * state lives in public fields of the activity, which this listener reads and overwrites.
 */
package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

public class ActivityViewsClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public ActivityViewsClickListener(BMSActivity bmsActivity) {
        this.activity = bmsActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.firewallBackButton.setVisibility(View.VISIBLE);
        this.activity.firewallMenuLayout.setVisibility(View.GONE);
        // The carrier build shows its own privacy title string, and every other build shows the
        // generic one.
        if (this.activity.preferences.isCarrierBuild(Boolean.valueOf(false))) {
            this.activity.firewallOpenTitle.setText(this.activity.getString(R.string.privacy_mobifone));
        } else {
            this.activity.firewallOpenTitle.setText(this.activity.getString(R.string.privacy));
        }
        // The lookup result is stored back on the activity, so after this click the field reflects
        // what the fragment manager holds rather than an earlier value.
        this.activity.helperPanel = (HelperPanel) this.activity.getSupportFragmentManager().findFragmentById(R.id.fl_layout_firewall_fragment);
        if (this.activity.helperPanel != null) {
            FragmentTransactionHelper beginTransaction = new FragmentTransactionHelper(this.activity.getSupportFragmentManager());
            beginTransaction.remove(this.activity.helperPanel);
            beginTransaction.commit();
        }
        this.activity.privacyFragment = (PrivacyFragment) this.activity.getSupportFragmentManager().findFragmentById(R.id.fl_layout_access_moniter_fragment);
        // Adding only when the container is empty keeps repeated clicks from stacking duplicate
        // privacy fragments under the tag access_fragment.
        if (this.activity.privacyFragment == null) {
            FragmentTransactionHelper beginTransaction2 = new FragmentTransactionHelper(this.activity.getSupportFragmentManager());
            this.activity.privacyFragment = new PrivacyFragment();
            beginTransaction2.addOperation(R.id.fl_layout_access_moniter_fragment, this.activity.privacyFragment, "access_fragment", 1);
            beginTransaction2.transitionStyle = 0;
            beginTransaction2.commit();
        }
    }
}
