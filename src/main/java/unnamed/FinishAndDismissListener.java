/*
 * Click handler that finishes the activity held by the owning LoadThreadsTask, then dismisses the
 * dialog it was created with.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.braverex.safebox.message.SmsPrivateThreadImportActivity;

public class FinishAndDismissListener implements View.OnClickListener {
	public final SmsPrivateThreadImportActivity.LoadThreadsTask owner;
	public final Dialog dialog;

	public FinishAndDismissListener(SmsPrivateThreadImportActivity.LoadThreadsTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.activity.finish();
		dialog.dismiss();

	}

}
