package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.braverex.ui.activity.BMSActivity;

/**
 * "Yes" of the location prompt: opens the location settings.
 */
public class LocationPromptClickListener implements DialogInterface.OnClickListener {
    public final BMSActivity activity;

    public LocationPromptClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
