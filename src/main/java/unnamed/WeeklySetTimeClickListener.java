package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Confirm handler for the weekly scan time dialog. It stores the day and time, updates both
 * buttons, schedules the alarm and then dismisses the dialog.
 */
public class WeeklySetTimeClickListener implements View.OnClickListener {

    public final ScanSettingsFragment fragment;
    public final TimePicker timePicker;
    public final AlertDialog dialog;

    public WeeklySetTimeClickListener(ScanSettingsFragment fragment, TimePicker timePicker, AlertDialog dialog) {
        this.fragment = fragment;
        this.timePicker = timePicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        BmsUtils.hideKeyboard(fragment.getContext(), timePicker);
        timePicker.clearFocus();

        if (fragment.preferences == null) {
            fragment.preferences = AppPreferences.getInstance(fragment.getActivity());
        }

        fragment.preferences.putInt("scanday", ScanSettingsFragment.initialScanOption);

        final int hour = timePicker.getCurrentHour();
        final int minute = timePicker.getCurrentMinute();

        // The time is stored as minutes since midnight, so 14:30 becomes 870.
        fragment.preferences.putInt("SchedulerWeeklyHour", (hour * 60) + minute);

        int day = ScanSettingsFragment.initialScanOption;
        Calendar calendar = Calendar.getInstance();
        String x = fragment.getWeekdayName(day);
        // An empty name means initialScanOption is not a weekday getWeekdayName knows. Today's
        // Calendar.DAY_OF_WEEK (1 = Sunday … 7 = Saturday) is used instead.
        if (x.length() == 0) {
            x = fragment.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK));
            day = calendar.get(Calendar.DAY_OF_WEEK);
        }

        int totalMinutes = fragment.preferences.getInt("SchedulerWeeklyHour", -1);
        // Decodes the stored minutes, so 870 gives hour 14 and minute 30. The -1 default gives
        // hour 0 and minute -1, which sends the flow to the else branch.
        int selectedHour = totalMinutes / 60;
        int selectedMinute = totalMinutes - (60 * selectedHour);

        if (selectedMinute >= 0 && selectedHour >= 0) {
            fragment.weeklyHourButton.setText(fragment.formatTime(selectedHour, selectedMinute));
            fragment.preferences.putString("textview_weekly_hour", fragment.formatTime(selectedHour, selectedMinute));
        } else {
            // No valid stored time: fall back to the current time
            final PreferenceEditor editor = fragment.preferences;
            editor.putInt("SchedulerWeeklyHour", (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE));

            fragment.weeklyHourButton.setText(fragment.formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            fragment.preferences.putString("textview_weekly_hour", fragment.formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

            selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
            selectedMinute = calendar.get(Calendar.MINUTE);
        }

        fragment.weeklyDayButton.setText(x);
        fragment.preferences.putString("textview_weekly_day", x);

        // Uses the resolved day, which may be today rather than initialScanOption.
        long nextTime = ScanUtils.getNextWeekdayTimeMillis(day, selectedHour, selectedMinute);
        fragment.preferences.putLong("LastTimeScheduleVirusScan", nextTime);

        fragment.preferences.putInt("SchedulerScan", 3);

        fragment.scheduleWeeklyAlarm(fragment.alarmManager, day, selectedHour, selectedMinute);

        dialog.dismiss();
    }
}
