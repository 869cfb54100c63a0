package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

/**
 * Up button of the firewall section: closes it.
 */
public class FirewallUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public FirewallUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.firewallOpenLayout.setVisibility(View.GONE);
    }
}
