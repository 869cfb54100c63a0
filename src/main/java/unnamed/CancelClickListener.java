package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braverex.safebox.call.CallLogPrivateActivity;
import com.braverex.safebox.file.FolderPrivateActivity;
import com.braverex.safebox.file.FolderPrivateImportActivity;
import com.braverex.support.active.PermissionAccessBphoneActivity;

/**
 * The cancel button of the restore/delete/cancel bar. In the private call log it leaves select
 * mode, in the folder import it goes back to the private folders, on the permission screen it
 * exits the way back does; elsewhere it closes the screen.
 */
public class CancelClickListener implements View.OnClickListener {
    public final Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof CallLogPrivateActivity) {
            if (((CallLogPrivateActivity) activity).editMode == 1) {
                ((CallLogPrivateActivity) activity).onClickEdit(v);
            }
        } else if (activity instanceof FolderPrivateImportActivity) {
            activity.startActivity(new Intent(activity, FolderPrivateActivity.class));
            activity.finish();
        } else if (activity instanceof PermissionAccessBphoneActivity) {
            PermissionAccessBphoneActivity.exitActivity((PermissionAccessBphoneActivity) activity);
        } else {
            activity.finish();
        }
    }
}
