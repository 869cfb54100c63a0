package unnamed;

import android.view.View;

import com.braverex.safebox.applock.SelectAppActivity;

/**
 * Closes the select-app activity when clicked.
 */
public class ActivityCloseListener implements View.OnClickListener {
	/**
	 *  The activity to close.
	 */
	public final SelectAppActivity activity;
	
	public ActivityCloseListener(SelectAppActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Any click on the attached view finishes the activity. The clicked view itself is not used.
	 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
