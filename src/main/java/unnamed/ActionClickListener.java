package unnamed;

import android.view.View;

public class ActionClickListener implements View.OnClickListener 
{
	public final BackupFragment2 owner;

	public ActionClickListener(BackupFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.handleAction();
	}
}
