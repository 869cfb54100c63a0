package unnamed;

import android.widget.TimePicker;

public class SchedulerTimeListener implements TimePicker.OnTimeChangedListener {
    public final ScanSettingsFragment fragment;

    public SchedulerTimeListener(ScanSettingsFragment scanSettingsFragment) {
        this.fragment = scanSettingsFragment;
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        if (this.fragment.preferences == null) {
            this.fragment.preferences = AppPreferences.getInstance(this.fragment.getActivity());
        }
        this.fragment.preferences.putInt("SchedulerWeeklyHour", (hourOfDay * 60) + minute);
    }
}
