package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the language spinner means the next selection is the user's, so it is no longer
 * suppressed.
 */
public class SpinnerTouchListener implements View.OnTouchListener {
    public final SettingsFragment fragment;

    public SpinnerTouchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.suppressLanguageSelection = false;
        return false;
    }
}
