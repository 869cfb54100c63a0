package unnamed;

import android.content.Intent;
import android.widget.CompoundButton;

import com.braverex.cleaner.CleanService;

/**
 * The daily auto-clean box: stores AUTO_CLEAN and, when turned on, starts CleanService, which
 * cleans if the last automatic clean is more than a day old.
 */
public class AutoCleanCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CleanerFragment fragment;

    public AutoCleanCheckedListener(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.getInstance(fragment.activity.getApplicationContext()).putBoolean("AUTO_CLEAN", isChecked);
        if (isChecked) {
            fragment.activity.startService(new Intent(fragment.activity, CleanService.class));
        }
    }
}
