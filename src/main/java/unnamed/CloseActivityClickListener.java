/*
 * On any click, finishes the SelectAppActivity given at construction, which closes the app
 * selection screen.
 */
package unnamed;

import android.view.View;

import com.braverex.safebox.applock.SelectAppActivity;

/**
 * Click handler that finishes the application selection activity.
 */
public class CloseActivityClickListener implements View.OnClickListener {

    public final SelectAppActivity activity;

    public CloseActivityClickListener(SelectAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
