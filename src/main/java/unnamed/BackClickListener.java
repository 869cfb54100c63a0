package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The banner's back button: it does what the hardware back key does on the screen it belongs to.
 */
public class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
