/*
 * Drives an anti-virus screen made of a menu panel and three sub-panels: one runs a scan, one
 * schedules a periodic scan and one toggles scan options. onCreateView binds the views and their
 * listeners. Each panel switch, schedule choice and scan option is written to AppPreferences, and
 * onResume, the schedule panel and the time dialogs read those values back. A running scan is
 * shared with ScanController through its static fields and the scanLock monitor. Scheduled scans
 * are AlarmManager broadcasts to ScheduleScanReceiver, and schedule mode is coded 1 for none, 2
 * for daily and 3 for weekly.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.braverex.antivirus.receiver.ScheduleScanReceiver;
import com.braverex.util.view.ObservableScrollView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Most fields are public views bound once in onCreateView. The inner listener classes read and
 * write them directly, so they only work after onCreateView has run.
 */
public class ScanSettingsFragment extends Fragment {

    /**
     * scrollView and antiVirusLayout are resolved through the host activity, not the fragment
     * layout. Each panel switch and scan action scrolls scrollView to antiVirusLayout through
     * BmsUtils.scrollToView.
     */
    public ObservableScrollView scrollView;
    public View antiVirusLayout;
    public ImageButton backButton;
    public TextView scanButtonText, scheduleButtonText, historyButtonText, settingsButtonText, openTitleText, scanTitleText;
    public Button virusScanButton, weeklyHourButton, dailyHourButton, weeklyDayButton, ignoreAppsButton;
    public ImageButton scanMenuButton, scheduleMenuButton, settingsMenuButton, historyMenuButton;
    /**
     * Each panel listener leaves one of menuLayout, scanLayout, scheduleLayout and settingsLayout
     * visible and hides the other three. onResume picks the title from whichever one is showing.
     */
    public RelativeLayout scanLayout, scheduleLayout, settingsLayout, scanningInfoLayout, menuLayout, openLayout;
    public TextView fileScanText, virusFoundText, disinfectText, advancedText;
    public ProgressBar scanProgressBar;
    public RadioButton fullScanRadio, installedScanRadio, noScheduleRadio, dailyRadio, weeklyRadio;
    public CheckBox advancedCheckbox, autoProtectCheckbox, smartScanCheckbox, cloudScanCheckbox, deepScanCheckbox, sdcardScanCheckbox;
    /**
     * Set to true when the back button returns to the menu. The settings and schedule listeners
     * clear it, and the scan menu listener leaves it unchanged.
     */
    public boolean inMenu;
    /**
     * Loaded in onCreate. Several listeners reload it before use if it is null.
     */
    public AppPreferences preferences = null;
    /**
     * When alarmManager is null, scheduleDailyAlarm and scheduleWeeklyAlarm fetch the system
     * AlarmManager themselves. NoScheduleCheckedListener cancels pendingIntent only when both
     * fields are set.
     */
    public AlarmManager alarmManager = null;
    public PendingIntent pendingIntent = null;

    public static int initialScanOption = 2;

    /**
     * Static entry used by the daily and weekly check listeners. It only forwards the mode to
     * updateScheduleButtons.
     */
    public static void applyScheduleMode(ScanSettingsFragment fragment, int mode) {
        fragment.updateScheduleButtons(mode);
    }

    /**
     * Enables only the time buttons that belong to the mode: 1 disables all three, 2 enables the
     * daily hour, and 3 enables the weekly hour and day. Any other value leaves the buttons as
     * they were.
     */
    public final void updateScheduleButtons(int mode) {
        switch (mode) {
            case 1: // disabled
                dailyHourButton.setEnabled(false);
                weeklyHourButton.setEnabled(false);
                weeklyDayButton.setEnabled(false);
                break;
            case 2: // daily
                dailyHourButton.setEnabled(true);
                weeklyHourButton.setEnabled(false);
                weeklyDayButton.setEnabled(false);
                break;
            case 3: // weekly
                dailyHourButton.setEnabled(false);
                weeklyHourButton.setEnabled(true);
                weeklyDayButton.setEnabled(true);
                break;
        }
    }

    /**
     * Builds an H:MM label with the minute zero-padded and the hour not padded. For example, (9,
     * 5) gives "9:05" and (14, 30) gives "14:30". The daily dialog stores this text under
     * "textview_daily_hour".
     */
    public final String formatTime(int hour, int min) {
        String strMin = "";
        if (min < 10) {
            strMin = StringUtils.newBuilder(":").append("0").append(Integer.toString(min)).toString();
        } else {
            strMin = StringUtils.newBuilder(":").append(Integer.toString(min)).toString();
        }
        return Integer.toString(hour) + strMin;
    }

    /**
     * Maps a Calendar day constant to the same string the weekly spinner shows for that day.
     * Calendar.SUNDAY (1) gives thu8, the last spinner item, and MONDAY (2) through SATURDAY (7)
     * give thu2 to thu7. Values outside 1 to 7 return an empty string.
     */
    public final String getWeekdayName(int day) {
        String weekday = "";
        switch (day) {
            case 1:
                weekday= getString(StringRes3.thu8);
                break;
            case 2:
                weekday = getString(StringRes3.thu2);
                break;
            case 3:
                weekday = getString(StringRes3.thu3);
                break;
            case 4:
                weekday = getString(StringRes3.thu4);
                break;
            case 5:
                weekday = getString(StringRes3.thu5);
                break;
            case 6:
                weekday = getString(StringRes3.thu6);
                break;
            case 7:
                weekday = getString(StringRes3.thu7);
                break;
        }
        return weekday;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before onCreateView, which reads it to decide whether the sdcard option is shown.
        preferences = AppPreferences.getInstance(getActivity().getApplicationContext());
    }
    //Layout chinh cua fragment virus
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View v = inflater.inflate(LayoutRes2.fragment_scan, container, false);
        // These views belong to the host activity's layout rather than to v, so they are looked up
        // through the activity by resource name. A NullPointerException inside this block only
        // prints its trace, and binding of the fragment's own views continues.
        try {
            scrollView = getActivity().findViewById(getResources().getIdentifier("osv_activity_main_scroll", "id", getActivity().getPackageName()));
            antiVirusLayout = getActivity().findViewById(getResources().getIdentifier("l_activity_main_anti_virus", "id", getActivity().getPackageName()));
            backButton = getActivity().findViewById(getResources().getIdentifier("ib_layout_scan_back", "id", getActivity().getPackageName()));
            // The back button sits outside this fragment's view but is wired here, so it returns
            // to the menu panel.
            backButton.setOnClickListener(new BackButtonListener());
            openTitleText = getActivity().findViewById(getResources().getIdentifier("tv_scan_layout_open_title", "id", getActivity().getPackageName()));
            scanTitleText = getActivity().findViewById(getResources().getIdentifier("tv_layout_scan_title", "id", getActivity().getPackageName()));
            openLayout = getActivity().findViewById(getResources().getIdentifier("rl_layout_scan_open", "id", getActivity().getPackageName()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        scanLayout = (RelativeLayout) v.findViewById(IdRes2.scan_button_layout);
        fullScanRadio = (RadioButton) v.findViewById(IdRes2.fullScan_Radio);
        installedScanRadio = (RadioButton) v.findViewById(IdRes2.scanInstalled_Radio);
        advancedCheckbox = (CheckBox) v.findViewById(IdRes2.checkbox_scan_advanced);
        advancedText = (TextView) v.findViewById(IdRes2.text_view_scan_advanced);
        scanProgressBar = (ProgressBar) v.findViewById(IdRes2.progressbar_scan_Horizontal);
        // The advanced-scan option and its note are hidden on every creation, although onResume
        // still sets their text.
        advancedCheckbox.setVisibility(View.GONE);
        advancedText.setVisibility(View.GONE);
        virusScanButton = (Button) v.findViewById(IdRes2.scanVirus_button);
        scanningInfoLayout = (RelativeLayout) v.findViewById(IdRes2.scanning_info_layout);
        fileScanText = (TextView) v.findViewById(IdRes2.fileScaning_textview);
        virusFoundText = (TextView) v.findViewById(IdRes2.virusFound_textview);
        disinfectText = (TextView) v.findViewById(IdRes2.disinfect_textview);
        // The full and installed radios are kept exclusive in code. The full radio reacts to check
        // changes. The installed radio reacts to clicks, so a click can also open the target
        // chooser.
        fullScanRadio.setOnCheckedChangeListener(new FullScanCheckedListener());
        installedScanRadio.setOnClickListener(new ScanOptionListener());
        virusScanButton.setOnClickListener(new ScanActionListener());

        scheduleLayout = (RelativeLayout) v.findViewById(IdRes2.schedule_button_layout);
        noScheduleRadio = (RadioButton) v.findViewById(IdRes2.notsche_radio);
        dailyRadio = (RadioButton) v.findViewById(IdRes2.scanSche_daily_radio);
        weeklyRadio = (RadioButton) v.findViewById(IdRes2.scanSche_weekly_radio);
        dailyHourButton = (Button) v.findViewById(IdRes2.b_fragment_scan_schedule_daily_hour);
        weeklyHourButton = (Button) v.findViewById(IdRes2.b_fragment_scan_schedule_weekly_hour);
        weeklyDayButton = (Button) v.findViewById(IdRes2.b_fragment_scan_schedule_weekly_day);
        noScheduleRadio.setOnCheckedChangeListener(new NoScheduleCheckedListener());
        dailyRadio.setOnCheckedChangeListener(new DailyCheckedListener());
        weeklyRadio.setOnCheckedChangeListener(new WeeklyCheckedListener());
        // The daily and weekly radios each get two listeners. The check listener enables the
        // matching time buttons, and the click listener opens the time dialog. The weekly day
        // button opens the same dialog as the weekly hour button.
        dailyRadio.setOnClickListener(new DailyHourClickListener());
        weeklyRadio.setOnClickListener(new WeeklyHourClickListener());
        dailyHourButton.setOnClickListener(new DailyHourClickListener());
        weeklyHourButton.setOnClickListener(new WeeklyHourClickListener());
        weeklyDayButton.setOnClickListener(new WeeklyHourClickListener());

        settingsLayout = (RelativeLayout) v.findViewById(IdRes2.scan_technology_button_layout);
        autoProtectCheckbox = (CheckBox) v.findViewById(IdRes2.auto_protect_checkbox);
        smartScanCheckbox = (CheckBox) v.findViewById(IdRes2.smart_scan_checkbox);
        cloudScanCheckbox = (CheckBox) v.findViewById(IdRes2.cloud_scan_checkbox);
        sdcardScanCheckbox = (CheckBox) v.findViewById(IdRes2.sdcard_scan_checkbox);
        deepScanCheckbox = (CheckBox) v.findViewById(IdRes2.deep_scan_checkbox);
        autoProtectCheckbox.setText(getString(StringRes3.auto_protect));
        smartScanCheckbox.setText(getString(StringRes3.smart_scan));
        cloudScanCheckbox.setText(getString(StringRes3.cloud_scan));
        // isSdcardScanHidden(false) decides whether the sdcard option appears at all. When it is
        // hidden, its label is not set here, but onResume still sets it later.
        if (preferences.isSdcardScanHidden(false)) {
            sdcardScanCheckbox.setVisibility(View.GONE);
        } else {
            sdcardScanCheckbox.setText(getString(StringRes3.sdcard_scan));
        }
        deepScanCheckbox.setText(getString(StringRes3.deep_scan));
        autoProtectCheckbox.setOnCheckedChangeListener(new AutoProtectCheckedListener(this));
        smartScanCheckbox.setOnCheckedChangeListener(new SmartScanCheckedListener(this));
        deepScanCheckbox.setOnCheckedChangeListener(new DeepScanCheckedListener(this));
        cloudScanCheckbox.setOnCheckedChangeListener(new CloudScanCheckedListener(this));
        sdcardScanCheckbox.setOnCheckedChangeListener(new SdcardScanCheckedListener(this));
        ignoreAppsButton = (Button) v.findViewById(IdRes2.view_ignore_apps_list_btn);
        ignoreAppsButton.setText(getString(StringRes3.ignore_app_list));
        ignoreAppsButton.setOnClickListener(new IgnoreAppsClickListener(this));

        menuLayout = (RelativeLayout) v.findViewById(IdRes2.scan_menu_layout);
        scanButtonText = (TextView) v.findViewById(IdRes2.scan_button_main_textview);
        scheduleButtonText = (TextView) v.findViewById(IdRes2.scheduler_button_main_textview);
        historyButtonText = (TextView) v.findViewById(IdRes2.history_button_main_textview);
        settingsButtonText = (TextView) v.findViewById(IdRes2.scan_technology_button_main_textview);
        openTitleText.setText(getString(StringRes3.anti_virus_title));
        // Each menu button opens one panel. History is handled by HistoryClickListener, which is
        // given this fragment.
        scanMenuButton = (ImageButton) v.findViewById(IdRes2.scan_button);
        scanMenuButton.setOnClickListener(new ScanMenuButtonListener());
        scheduleMenuButton = (ImageButton) v.findViewById(IdRes2.scan_schedule_button);
        scheduleMenuButton.setOnClickListener(new ScheduleButtonListener());
        settingsMenuButton = (ImageButton) v.findViewById(IdRes2.scan_technology_button);
        settingsMenuButton.setOnClickListener(new SettingsButtonListener());
        historyMenuButton = (ImageButton) v.findViewById(IdRes2.history_virus_button);
        historyMenuButton.setOnClickListener(new HistoryClickListener(this));

        // A scan thread can outlive the view that started it. While one is still alive,
        // ScanController's shared static progress bar and status text are pointed at this new
        // view's widgets so progress keeps showing. The bar's maximum is restored from
        // ScanController.progressMax.
        if(ScanController.scanThread != null && ScanController.scanThread.isAlive())
        {
            scanningInfoLayout.setVisibility(View.VISIBLE);
            virusFoundText.setText(getString(StringRes3.virus_found));
            // The found label is set but kept invisible, matching the state ScanActionListener
            // gives it when a scan starts.
            virusFoundText.setVisibility(View.INVISIBLE);
            ScanController.progressBar = scanProgressBar;
            ScanController.progressBar.setMax(ScanController.progressMax);
            ScanController.statusText = fileScanText;
        }
        else {
            scanningInfoLayout.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same two steps as confirming a stop in ScanActionListener: it writes -1 under
        // "Scanning", then calls notifyAll on ScanController.scanLock to wake any thread waiting
        // on it. notifyAll needs the lock's monitor, hence the synchronized block.
        preferences.putInt("Scanning", -1);
        if (ScanController.scanLock != null) {
            synchronized (ScanController.scanLock) {
                try {
                    ScanController.scanLock.notifyAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies every label from string resources on each resume. When openLayout is hidden,
        // the scan title shows the anti-virus title; otherwise it is cleared.
        if (openLayout.getVisibility() == View.GONE) {
            scanTitleText.setText(getString(StringRes3.anti_virus_title));
        } else {
            scanTitleText.setText("");
        }
        // If none of the three sub-panels is visible, openTitleText keeps whatever text it already
        // had.
        if (scheduleLayout.getVisibility() == View.VISIBLE) {
            openTitleText.setText(getString(StringRes3.scheduler));
        } else if (settingsLayout.getVisibility() == View.VISIBLE) {
            openTitleText.setText(getString(StringRes3.settings));
        } else if (scanLayout.getVisibility() == View.VISIBLE) {
            openTitleText.setText(getString(StringRes3.scan_button_main));
        }
        settingsButtonText.setText(getString(StringRes3.scan_option));
        scanButtonText.setText(getString(StringRes3.scan_button_main));
        scheduleButtonText.setText(getString(StringRes3.scheduler));
        historyButtonText.setText(getString(StringRes3.history));
        fullScanRadio.setText(getString(StringRes3.entire_device_scan));
        installedScanRadio.setText(getString(StringRes3.scan_partially));
        advancedCheckbox.setText(getString(StringRes3.scan_advanced_premium));
        advancedText.setText(getString(StringRes3.need_liciense));
        // ScanActionListener and ScanMenuButtonListener compare the scan button's label with the
        // scan_button string to tell whether a scan is running. The label is therefore reset here
        // from whether ScanController's thread is alive.
        if (ScanController.scanThread != null && ScanController.scanThread.isAlive()) {
            virusScanButton.setText(getString(StringRes3.stop));
        } else {
            virusScanButton.setText(getString(StringRes3.scan_button));
        }
        noScheduleRadio.setText(getString(StringRes3.not_scheduler));
        dailyRadio.setText(getString(StringRes3.daily));
        weeklyRadio.setText(getString(StringRes3.weekly));
        // An empty weekly day label is filled from "textview_weekly_day", defaulting to thu2, the
        // first spinner day. The result is always written back, so the schedule panel later reads
        // the same value.
        String weeklyDayText = weeklyDayButton.getText().toString();
        if (weeklyDayText != null && weeklyDayText.length() == 0) {
            weeklyDayText = preferences.getString("textview_weekly_day", getString(StringRes3.thu2));
            preferences.putString("textview_weekly_day", weeklyDayText);
        }
        weeklyDayButton.setText(weeklyDayText);
        preferences.putString("textview_weekly_day", weeklyDayText);
        autoProtectCheckbox.setText(getString(StringRes3.auto_protect));
        smartScanCheckbox.setText(getString(StringRes3.smart_scan));
        cloudScanCheckbox.setText(getString(StringRes3.cloud_scan));
        sdcardScanCheckbox.setText(getString(StringRes3.sdcard_scan));
        deepScanCheckbox.setText(getString(StringRes3.deep_scan));
        ignoreAppsButton.setText(getString(StringRes3.ignore_app_list));
    }

    public class SettingsButtonListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            BmsUtils.scrollToView(getContext(), scrollView, antiVirusLayout);
            inMenu = false;
            menuLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.GONE);
            scheduleLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.VISIBLE);
            openTitleText.setText(getString(StringRes3.settings));
            scanTitleText.setText("");
            backButton.setVisibility(View.VISIBLE);
            if (preferences == null) {
                preferences = AppPreferences.getInstance(getActivity().getApplicationContext());
            }
            // Smart scan is forced on each time the options panel opens, which fires
            // SmartScanCheckedListener when the box was unchecked. The sdcard box is restored from
            // isSdcardScanChecked(true).
            smartScanCheckbox.setChecked(true);
            sdcardScanCheckbox.setChecked(preferences.isSdcardScanChecked(true));
        }
    }

    public class ScanMenuButtonListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            BmsUtils.scrollToView(getContext(), scrollView, antiVirusLayout);
            menuLayout.setVisibility(View.GONE);
            scheduleLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            openTitleText.setText(getString(StringRes3.general_scan));
            scanTitleText.setText("");
            // Only the idle scan_button label hides the info panel. While a scan runs, the label
            // differs and its progress stays visible.
            if (virusScanButton.getText().toString().equals(getString(StringRes3.scan_button))) {
                scanningInfoLayout.setVisibility(View.GONE);
            }
            // Opening the scan panel always resets the target to full device scan and writes 1
            // under "OptionsScan". Checking the radio also fires FullScanCheckedListener when it
            // was unchecked, and that listener writes the same value.
            fullScanRadio.setChecked(true);
            installedScanRadio.setChecked(false);
            preferences.putInt("OptionsScan", 1);
        }
    }

    public class BackButtonListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            BmsUtils.scrollToView(getContext(), scrollView, antiVirusLayout);
            scanLayout.setVisibility(View.GONE);
            scheduleLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
            // Returns to the menu panel and hides the back button, which every other panel
            // listener shows.
            menuLayout.setVisibility(View.VISIBLE);
            openTitleText.setText(getString(StringRes3.anti_virus_title));
            scanTitleText.setText("");
            backButton.setVisibility(View.GONE);
            inMenu = true;
        }
    }

    public class ScheduleButtonListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            BmsUtils.scrollToView(getContext(), scrollView, antiVirusLayout);
            inMenu = false;
            menuLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
            scheduleLayout.setVisibility(View.VISIBLE);
            openTitleText.setText(getString(StringRes3.scheduler));
            scanTitleText.setText("");
            backButton.setVisibility(View.VISIBLE);
            // drop a trailing AM/PM suffix from the saved times
            String dailyText = preferences.getString("textview_daily_hour", "");
            if (!TextUtils.isEmpty(dailyText)) {
                if (dailyText.contains(getString(StringRes3.AM))
                        || dailyText.contains(getString(StringRes3.PM))) {
                    // Removes the last three characters, so a saved value such as "9:05 AM"
                    // becomes "9:05", and saves the shortened label back.
                    dailyText = dailyText.substring(0, dailyText.length() - 3);
                    preferences.putString("textview_daily_hour", dailyText);
                }
            }
            String weeklyText = preferences.getString("textview_weekly_hour", "");
            if (!TextUtils.isEmpty(weeklyText)) {
                if (weeklyText.contains(getString(StringRes3.AM))
                        || weeklyText.contains(getString(StringRes3.PM))) {
                    weeklyText = weeklyText.substring(0, weeklyText.length() - 3);
                    preferences.putString("textview_weekly_hour", weeklyText);
                }
            }
            // The three schedule buttons are refreshed from their saved labels, which the dialogs
            // and onResume keep up to date.
            weeklyDayButton.setText(preferences.getString("textview_weekly_day", ""));
            dailyHourButton.setText(preferences.getString("textview_daily_hour", ""));
            weeklyHourButton.setText(preferences.getString("textview_weekly_hour", ""));
            // Checking a radio fires its check listener when the state changes, which enables the
            // right time buttons. Restoring to no schedule this way also cancels the alarm and
            // stores mode 1.
            restoreScheduleRadios(ScanSettingsFragment.this);
        }
    }

    public class ScanActionListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            BmsUtils.scrollToView(getContext(), scrollView, antiVirusLayout);
            // The button label acts as the state switch. The scan_button text means idle and
            // starts a scan. Any other text, such as the stop label that onResume sets while a
            // scan thread runs, asks whether to stop.
            if(virusScanButton.getText().toString().equals(getString(StringRes3.scan_button)))
            {
                scanningInfoLayout.setVisibility(View.VISIBLE);
                virusFoundText.setText(getString(StringRes3.virus_found));
                virusFoundText.setVisibility(View.INVISIBLE);
                disinfectText.setVisibility(View.GONE);
                // The target radios are disabled so the target cannot change once the scan begins.
                // ScanController receives them along with the other scan widgets.
                fullScanRadio.setEnabled(false);
                installedScanRadio.setEnabled(false);
                scanProgressBar.setProgress(0);
                // If the database opened from the app's files directory reports zero viruses, it
                // is first copied from the raw resource. Any exception here is swallowed and the
                // scan setup continues.
                try {
                    DatabaseAdapter db = new DatabaseAdapter(getActivity().getApplicationContext());
                    db.openInFilesDir(getActivity().getApplicationContext());
                    long countVirus = db.countVirus();
                    db.close();
                    if (countVirus == 0) {
                        copyVirusDatabase();
                    }
                } catch (Exception exception) {
                }
                ScanUtils.pendingCount = 2;
                //ScanController quan li viec quet virus
                final ScanController scanController =
                        new ScanController(getActivity(), fileScanText, virusFoundText,
                                disinfectText, virusScanButton, scanProgressBar,  scanningInfoLayout, fullScanRadio , installedScanRadio);
                // Without a network connection, a recommendation dialog appears first and the scan
                // starts only if it is confirmed. With a connection, the scan starts at once.
                if (!ScanUtils.isNetworkAvailable(getActivity())) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(StringRes3.recommendation), getString(StringRes3.recommend_turm_on_internet));
                    confirmDialog.callback = new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            scanController.startScan();
                        }
                    };
                    confirmDialog.show();
                } else {
                    scanController.startScan();
                }
            }
            else
            {
                // While the stop dialog is open, 2 is written under "Scanning" and
                // ScanUtils.isScanning is forced to true. The old flag is captured so that cancel
                // can put it back.
                preferences.putInt("Scanning", 2);

                final boolean previousState = ScanUtils.isScanning;
                ScanUtils.isScanning = true;
                BmsUtils.showDialogWithTwoButtons(getActivity(),getString(StringRes3.stop_virus_scan_progress),getString(StringRes3.yes),getString(StringRes3.no),new ConfirmDialog.ChoiceListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            // Confirming resets the label to idle, writes -1 under "Scanning" and
                            // wakes threads waiting on scanLock. The next click then starts a new
                            // scan.
                            virusScanButton.setText(getString(StringRes3.scan_button));
                            preferences.putInt("Scanning",-1);
                            if (ScanController.scanLock != null) {
                                synchronized (ScanController.scanLock) {
                                    try {
                                        ScanController.scanLock.notifyAll();

                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onCancel() {
                        // Cancelling restores "Scanning" from ScanController.scanningState rather
                        // than from a value saved here, and restores the previous isScanning flag.
                        preferences.putInt("Scanning",ScanController.scanningState);
                        ScanUtils.isScanning = previousState;
                    }
                });


            }
        }
    }

    /**
     * Reacts only when the radio becomes checked. Unchecking, which other listeners do directly,
     * changes nothing here.
     */
    public class DailyCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                applyScheduleMode(ScanSettingsFragment.this, 2);
            }
        }
    }

    public class NoScheduleCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @TargetApi(16)
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Choosing no schedule stores mode 1, disables all time buttons, unchecks the
                // other two radios and cancels the receiver alarm.
                preferences.putInt("SchedulerScan", 1);
                if (alarmManager != null && pendingIntent != null) {
                    alarmManager.cancel(pendingIntent);
                }
                updateScheduleButtons(1);
                dailyRadio.setChecked(false);
                weeklyRadio.setChecked(false);
                // Built with the same receiver class and request code 0 as in scheduleDailyAlarm
                // and scheduleWeeklyAlarm. AlarmManager.cancel matches alarms by intent, so this
                // targets the alarm those methods set even when the pendingIntent field is null.
                Intent intent = new Intent(getActivity().getApplicationContext(), ScheduleScanReceiver.class);
                PendingIntent alarmIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarm = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                alarm.cancel(alarmIntent);
            }
        }
    }

    /**
     * Attached to both the daily radio and the daily hour button. It unchecks the other radios and
     * opens the time dialog, and the stored mode changes only if that dialog's Set button is
     * pressed.
     */
    public class DailyHourClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            noScheduleRadio.setChecked(false);
            weeklyRadio.setChecked(false);
            showDailyTimeDialog();
        }
    }

    /**
     * Checks exactly one radio from the stored schedule mode, read through getSchedulerScanMode
     * with 1 passed: 2 checks daily, 3 checks weekly, and 1 or any other value checks no schedule.
     * The daily dialog's cancel calls it to undo the radio checked by the click that opened the
     * dialog.
     */
    public static void restoreScheduleRadios(ScanSettingsFragment instance) {
        switch(instance.preferences.getSchedulerScanMode(1)) {
            case 1:
                instance.noScheduleRadio.setChecked(true);
                instance.dailyRadio.setChecked(false);
                instance.weeklyRadio.setChecked(false);
                break;
            case 2:
                instance.noScheduleRadio.setChecked(false);
                instance.dailyRadio.setChecked(true);
                instance.weeklyRadio.setChecked(false);
                break;
            case 3:
                instance.noScheduleRadio.setChecked(false);
                instance.dailyRadio.setChecked(false);
                instance.weeklyRadio.setChecked(true);
                break;
            default:
                instance.noScheduleRadio.setChecked(true);
                instance.dailyRadio.setChecked(false);
                instance.weeklyRadio.setChecked(false);
                break;
        }
    }

    /**
     * Times are stored as minutes after midnight under "SchedulerDaily". A saved 870 splits into
     * hh 14 and mm 30. The default -1 splits into hh 0 and mm -1 because integer division
     * truncates toward zero, and the negative minute sends the picker to the current time instead.
     */
    public final void showDailyTimeDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View mView = getActivity().getLayoutInflater().inflate(LayoutRes2.daily_alarm_dialog, (ViewGroup) getActivity().findViewById(IdRes2.root_daily_alarm_dialog), false);
        mBuilder.setTitle(getString(StringRes3.set_time));
        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        final TimePicker tp = (TimePicker) mView.findViewById(IdRes2.choose_time_daily);
        tp.setIs24HourView(true);
        int savedTime = preferences.getInt("SchedulerDaily", -1);
        int hh = savedTime / 60;
        int mm = savedTime - hh*60;
        if (mm >= 0 && hh >= 0) {
            tp.setCurrentHour(hh);
            tp.setCurrentMinute(mm);
        } else {
            tp.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            tp.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
        }
        BmsUtils.suppressTimePickerKeyboard(getContext(), tp);
        Button mSetTime = (Button) mView.findViewById(IdRes2.set_time_daily);
        Button mCancel = (Button) mView.findViewById(IdRes2.daily_cancel);
        mSetTime.setText(getString(StringRes3.ok));
        mCancel.setText(getString(StringRes3.cancel));
        // The dialog can only be closed through its two buttons, so cancelling always goes through
        // the radio restore.
        dialog.setCancelable(false);
        dialog.show();

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreScheduleRadios(ScanSettingsFragment.this);
                dialog.dismiss();
            }
        });

        mSetTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set stores the picked time, then reads it back and splits it again. The button
                // label, the saved label text and the alarm therefore all come from the same
                // stored value, for example 870 giving "14:30".
                BmsUtils.hideKeyboard(getContext(), tp);
                tp.clearFocus();
                int hour, minute;
                hour = tp.getCurrentHour();
                minute = tp.getCurrentMinute();
                preferences.putInt("SchedulerDaily", hour * 60 + minute);
                if (preferences == null) {
                    preferences = AppPreferences.getInstance(getActivity());
                }
                int current = preferences.getInt("SchedulerDaily", -1);
                int hh = current / 60;
                int mm = current - hh*60;
                if (mm >= 0 && hh >= 0) {
                    dailyHourButton.setText(formatTime(hh, mm));
                    preferences.putString("textview_daily_hour", formatTime(hh, mm));
                } else {
                    Calendar c = Calendar.getInstance();
                    preferences.putInt("SchedulerDaily", c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE));
                    dailyHourButton.setText(formatTime(c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE)));
                    preferences.putString("textview_daily_hour", formatTime(c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE)));
                    hh = c.get(Calendar.HOUR_OF_DAY);
                    mm = c.get(Calendar.MINUTE);
                }
                // The next trigger time is saved under "LastTimeScheduleVirusScan", and mode 2 is
                // stored before the alarm is set.
                long timeToAlarm = ScanUtils.getNextDailyTimeMillis(hh, mm);
                preferences.putLong("LastTimeScheduleVirusScan", timeToAlarm);
                preferences.putInt("SchedulerScan", 2);
                scheduleDailyAlarm(alarmManager, hh, mm);
                dialog.dismiss();
            }
        });
        // Every picker change is saved at once, so the latest time remains under "SchedulerDaily"
        // even if the dialog is then cancelled. Only Set reschedules the alarm.
        tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (preferences == null) {
                    preferences = AppPreferences.getInstance(getActivity());
                }
                preferences.putInt("SchedulerDaily", hourOfDay * 60 + minute);
            }
        });

    }

    /**
     * Copies the raw resource into the app's private file "bmbsvrdb" in chunks of up to 500000
     * bytes; MODE_PRIVATE overwrites rather than appends. read returns -1 at the end of the
     * stream, which ends the loop. The copy is then opened to store its virus count under
     * "size_data" and 1 under "changedatalocation". Any exception prints its trace and skips the
     * remaining steps.
     */
    public void copyVirusDatabase() {
        try {
            InputStream input = getResources().openRawResource(RawRes.bmbsvrdb);
            FileOutputStream output = getActivity().openFileOutput("bmbsvrdb",
                    Context.MODE_PRIVATE);
            byte[] buffer = new byte[500000];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            input.close();
            output.close();
            DatabaseAdapter db = new DatabaseAdapter(getActivity().getApplicationContext());
            db.openInFilesDir(getActivity().getApplicationContext());
            long countVirus = db.countVirus();
            preferences.putLong("size_data", countVirus);
            preferences.putInt("changedatalocation", 1);
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels and then sets a repeating RTC_WAKEUP alarm to ScheduleScanReceiver. It first fires
     * at ScanUtils.getNextDailyTimeMillis and then every INTERVAL_DAY. The PendingIntent always
     * uses request code 0 and the same intent, so this replaces any daily or weekly alarm set
     * before. From API 19 on, setRepeating delivery is inexact.
     */
    public void scheduleDailyAlarm(AlarmManager mAlarmManager, int hourOfDay, int minute) {
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        }
        Intent mIntent = new Intent(getActivity().getApplicationContext(), ScheduleScanReceiver.class);
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.cancel(mAlarmSender);
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, ScanUtils.getNextDailyTimeMillis(hourOfDay, minute), AlarmManager.INTERVAL_DAY, mAlarmSender);
    }

    /**
     * Works like scheduleDailyAlarm, but first fires at ScanUtils.getNextWeekdayTimeMillis and
     * repeats every seven days. dayOfWeek is passed straight through to ScanUtils.
     */
    public void scheduleWeeklyAlarm(AlarmManager mAlarmManager, int dayOfWeek, int hourOfDay, int minute) {
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        }
        Intent mIntent = new Intent(getActivity().getApplicationContext(), ScheduleScanReceiver.class);
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.cancel(mAlarmSender);
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, ScanUtils.getNextWeekdayTimeMillis(dayOfWeek, hourOfDay, minute), AlarmManager.INTERVAL_DAY * 7, mAlarmSender);
    }

    /**
     * Attached to the weekly radio and both weekly buttons. It unchecks the other radios and
     * builds a dialog with a 24-hour time picker and a day spinner.
     */
    public class WeeklyHourClickListener implements View.OnClickListener {
        public void onClick(View v) {
            noScheduleRadio.setChecked(false);
            dailyRadio.setChecked(false);
            if (preferences == null) {
                preferences = AppPreferences.getInstance(getActivity());
            }
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View mView = inflater.inflate(LayoutRes2.weekly_alarm_dialog, (ViewGroup) getActivity().findViewById(IdRes2.root_weekly_alarm_dialog), false);
            Button mCancel = (Button) mView.findViewById(IdRes2.cancel_weekly);
            Button mSetTime = (Button) mView.findViewById(IdRes2.set_time_weekly);
            final TimePicker tp = (TimePicker) mView.findViewById(IdRes2.choose_time_weekly);
            final Spinner spinner = (Spinner) mView.findViewById(IdRes2.choice_day_scan_weekly);
            // "scanday" holds a Calendar day constant, and "SchedulerWeeklyHour" holds minutes
            // after midnight split the same way as the daily time. A stored -1 therefore falls
            // back to the current time.
            int previousDay = preferences.getInt("scanday",-1);
            int savedTime = preferences.getInt("SchedulerWeeklyHour", -1);
            int hh = savedTime / 60;
            int mm = savedTime - hh*60;
            if (mm >= 0 && hh >= 0) {
                tp.setCurrentHour(hh);
                tp.setCurrentMinute(mm);
            } else {
                tp.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                tp.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
            }
            BmsUtils.suppressTimePickerKeyboard(getContext(), tp);
            // The spinner runs from thu2 to thu8, the same strings getWeekdayName returns for
            // MONDAY through SATURDAY and then SUNDAY.
            List<String> list = new ArrayList<String>();
            list.add(getString(StringRes3.thu2));
            list.add(getString(StringRes3.thu3));
            list.add(getString(StringRes3.thu4));
            list.add(getString(StringRes3.thu5));
            list.add(getString(StringRes3.thu6));
            list.add(getString(StringRes3.thu7));
            list.add(getString(StringRes3.thu8));

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spinner.setAdapter(dataAdapter);
            mCancel.setText(getString(StringRes3.cancel));
            mSetTime.setText(getString(StringRes3.ok));
            tp.setIs24HourView(true);
            mBuilder.setTitle(getString(StringRes3.set_time));
            mBuilder.setView(mView);
            final AlertDialog dialog = mBuilder.create();
            // Converts the saved Calendar day back to a spinner index. SUNDAY becomes 6 and
            // TUESDAY to SATURDAY become 1 to 5. MONDAY or the unset -1 fall to the default 0,
            // which is the first item.
            switch(previousDay){
                case Calendar.SUNDAY:
                    spinner.setSelection(6);
                    break;
                case Calendar.TUESDAY:
                    spinner.setSelection(1);
                    break;
                case Calendar.WEDNESDAY:
                    spinner.setSelection(2);
                    break;
                case Calendar.THURSDAY:
                    spinner.setSelection(3);
                    break;
                case Calendar.FRIDAY:
                    spinner.setSelection(4);
                    break;
                case Calendar.SATURDAY:
                    spinner.setSelection(5);
                    break;
                default:
                    spinner.setSelection(0);
                    break;
            }
            dialog.setCancelable(false);
            dialog.show();
            // Cancel, time change, Set and day selection are handled by separate listener classes
            // that receive this fragment. The day listener is attached only after the initial
            // selection has been applied.
            mCancel.setOnClickListener( new WeeklyCancelClickListener(ScanSettingsFragment.this, dialog));

            tp.setOnTimeChangedListener(new WeeklyTimeChangedListener(ScanSettingsFragment.this));
            mSetTime.setOnClickListener(new WeeklySetTimeClickListener(ScanSettingsFragment.this, tp, dialog));

            spinner.setOnItemSelectedListener(new WeeklyDaySelectedListener(ScanSettingsFragment.this));
        }
    }

    /**
     * Clicking the installed radio selects it and stores 3 as a provisional option. If no scan
     * thread is alive, a chooser then asks which target to scan.
     */
    public class ScanOptionListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            BmsUtils.scrollToView(getContext(), scrollView, antiVirusLayout);
            installedScanRadio.setChecked(true);
            fullScanRadio.setChecked(false);
            preferences.putInt("OptionsScan", 3);
            boolean isScanning = ScanController.scanThread != null && ScanController.scanThread.isAlive();
            if(!isScanning)
            {
                ArrayList<String> items = new ArrayList<String>();
                items.add(getString(StringRes3.scan_sdcard));
                items.add(getString(StringRes3.scan_installed_apps));
                ListDialog.ItemSelectListener listener = new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int which) {
                        // Item 0, the sdcard entry, keeps 3, and item 1, installed apps, stores 2.
                        // Either choice then clicks the scan button, which runs
                        // ScanActionListener. Cancelling the chooser leaves 3 stored and starts
                        // nothing.
                        if(which == 0)
                        {
                            preferences.putInt("OptionsScan", 3);
                        }
                        else if(which == 1)
                        {
                            preferences.putInt("OptionsScan", 2);
                        }
                        if(virusScanButton != null) {
                            virusScanButton.performClick();
                        }
                    }
                    @Override
                    public void onCancel() {

                    }

                };

                ListDialog listDialog = new ListDialog(getActivity(), getString(StringRes3.choose_an_item_to_scan), items, 2);
                listDialog.setItemSelectListener(listener);
                listDialog.show();
            }
        }
    }

    /**
     * Reacts only when the radio becomes checked, enabling just the weekly hour and day buttons.
     */
    public class WeeklyCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                applyScheduleMode(ScanSettingsFragment.this, 3);
            }
        }
    }

    /**
     * Checking full scan stores 1 under "OptionsScan" and unchecks the installed radio so the two
     * stay exclusive. Unchecking does nothing.
     */
    public class FullScanCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                preferences.putInt("OptionsScan", 1);
                installedScanRadio.setChecked(false);
            }
        }
    }
}
