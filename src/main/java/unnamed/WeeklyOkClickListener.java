package unnamed;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.braverex.backup.BackupScheduleService;

/**
 * OK of the weekly backup dialog: stores the chosen day and time, shows them, and sets the weekly
 * alarm that runs BackupScheduleService.
 */
public class WeeklyOkClickListener implements View.OnClickListener {
    public static final long WEEK = 604800000L;

    public final BackupFragment.WeeklyBackupCheckedListener listener;
    public final AlertDialog dialog;

    public WeeklyOkClickListener(BackupFragment.WeeklyBackupCheckedListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    /** Spinner position (thu2 .. thu8, Monday first) to Calendar.DAY_OF_WEEK. */
    public static int dayOfPosition(int position) {
        return position == 6 ? 1 : position + 2;
    }

    @Override
    public void onClick(View v) {
        BackupFragment fragment = listener.getFragment();
        TimePicker timePicker = (TimePicker) dialog.findViewById(IdResources.choose_time_weekly);
        Spinner spinner = (Spinner) dialog.findViewById(IdResources.choice_day_scan_weekly);
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        int day = dayOfPosition(spinner.getSelectedItemPosition());

        BackupPreferences preferences = BackupPreferences.getInstance(fragment.getActivity());
        preferences.putBoolean("weekly_SMS_backup", true);
        preferences.putInt("SchedulerBackupWeeklyHour", hour * 60 + minute);
        preferences.putInt("backupday", day);
        preferences.putString("textview_backup_weekly_hour", fragment.formatTime(hour, minute));
        preferences.putString("textview_backup_weekly_day", fragment.getWeekdayName(day));
        long next = fragment.nextWeeklyTimeMillis(day, hour, minute);
        preferences.putLong("nextTimeAutoBackupWeekly", next);

        Context context = fragment.getActivity().getApplicationContext();
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, BackupScheduleService.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next, WEEK, pendingIntent);

        fragment.weekly_hour.setText(fragment.formatTime(hour, minute));
        fragment.weekly_day.setText(fragment.getWeekdayName(day));
        fragment.weekly_layout.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }
}
