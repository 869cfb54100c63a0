/*
 * Runs a settings screen whose menu opens either a backup module or a restore module in the same
 * layout, switching between them by visibility. Checkbox listeners write each backup choice
 * straight into BackupPreferences, and onResume reads the choices back, so the preferences rather
 * than the views hold the state. Backup and restore runs start on plain threads. A server restore
 * first downloads files on a worker thread and reports back through ResultHandler. Static flags in
 * BackupUtils and static view slots in the progress classes let a running task outlive a rebuilt
 * view, and onResume rebinds them.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.braverex.backup.BackupScheduleService;
import com.braverex.util.view.ObservableScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BackupFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares these progress views; onCreateView
     * overwrites them with the newest layout's widgets.
     */
    public static ProgressBar backup_progress;
    public static TextView current_type_file_backup;
    public static TextView number_backup;
    public static int defaultMode = 2;

    // restore module data
    public CheckBox restore_sms_checkbox;
    public CheckBox restore_contacts_checkbox;
    public CheckBox restore_call_log_checkbox;

    /** Dòng thông báo loại dữ liệu đang restore */
    public TextView restore_file_type_textview;
    public TextView number_restore;

    /** ProgressBar khi quá trình restore tiến hành */
    public ProgressBar restore_progress;
    public RelativeLayout restore_process_notify_layout;
    /**
     * Created fresh in startRestore before each server download thread starts; sendResultMessage
     * dereferences it, so it must be set before any message is sent.
     */
    public ResultHandler resultHandler;
    /**
     * Looked up in the host activity's layout during onCreate, not in this fragment's layout;
     * resetToMenu scrolls it to mainBackupLayout when no module is open.
     */
    public ObservableScrollView scrollView;
    public View mainBackupLayout;

    // backup module layout
    public ImageButton back;
    /**
     * The title views, the back button and open_layout belong to the host activity, so
     * onCreateView finds them through getActivity() rather than through the inflated layout.
     */
    public TextView current_title;
    public TextView restore_title;
    public RelativeLayout open_layout;
    public RelativeLayout menu_layout;
    public ImageButton backup_button;
    public ImageButton restore_button;
    public TextView backup_button_textview;
    public TextView restore_button_textview;
    public RelativeLayout backup_button_layout;
    public RelativeLayout backup_process_notify_layout;
    public TextView backupWhatTextView;
    public TextView backupToTextView;
    public LinearLayout weekly_layout;
    public Button weekly_hour;
    public Button weekly_day;

    // backup module data
    public CheckBox backupSMS_checkbox;
    public CheckBox backupContacts_checkbox;
    public CheckBox backupCallLog_checkbox;
    public CheckBox save_file_SD_checkbox;
    public CheckBox save_file_Server_checkbox;
    public CheckBox monthly_backup_checkbox;
    public CheckBox backupMergeData_checkbox;
    public Button backup_process_button;
    public RelativeLayout restore_button_layout;
    public Button restore_process_button;
    public RadioButton restore_fromSD_radio;
    public RadioButton restore_fromServer_radio;
    public TextView tv_frament_backup_title_restore_what;
    public TextView tv_frament_backup_title_restore_from;

    /**
     * Both tab listeners switch the screen through openModule, passing the module layout and the
     * title resource to show.
     */
    public class BackupClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AppUtils.openFeatureScreen(getActivity(), true);
            openModule(backup_button_layout, StringResources.backup_data);
        }
    }

    public class RestoreTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AppUtils.openFeatureScreen(getActivity(), true);
            openModule(restore_button_layout, StringResources.restore_data);
        }
    }

    /**
     * Shows one module (backup or restore) in place of the menu; resetToMenu goes back.
     */
    public void openModule(View module, int titleId) {
        // Hiding the menu and showing exactly one module produces the visibility state that
        // resetToMenu and onResume test to find out which module is open.
        menu_layout.setVisibility(View.GONE);
        module.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        current_title.setText(getString(titleId));
        // The secondary title is blanked while a module is open; resetToMenu and onResume set it
        // again by their own rules.
        restore_title.setText("");
    }

    /**
     * Xử lý khi ấn nút Back trên layout của chức năng Backup
     */
    public class BackButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetToMenu();
        }
    }

    /**
     * Reset trạng thái của chức năng Backup tai Menu.
     * Chức năng này gồm 2 modules: layout menu chính có 2 chức năng
     * Backup và Restore; modul Backup và modul Restore nằm chung trên một layout,
     * mỗi module được focus bằng cách set Visible cho các button. Reset layout về menu
     * tức là set Visible cho các phần cần thiết trên backup_layout
     */
    public boolean resetToMenu() {
        // A module counts as open when either module layout is visible, and only then does this
        // method close it and return true.
        boolean b1 = backup_button_layout.getVisibility() == View.VISIBLE;
        boolean b2 = restore_button_layout.getVisibility() == View.VISIBLE;
        if ((b1) || (b2)) {
            backup_button_layout.setVisibility(View.GONE);
            restore_button_layout.setVisibility(View.GONE);
            menu_layout.setVisibility(View.VISIBLE);
            current_title.setText(getString(StringResources.backupdata_tit));
            restore_title.setText("");
            back.setVisibility(View.GONE);
            return true;
        }
        // With no module open there is nothing to close, so the screen scrolls to the backup
        // section inside the host's scroll view and the method returns false.
        BmsUtils.scrollToView(getContext(), scrollView, mainBackupLayout);
        return false;
    }

    /**
     * The choice is stored first. When storage is unavailable the box is unchecked again, which
     * re-runs this listener with false and overwrites the stored value with false.
     */
    public class SdSaveCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            BackupPreferences.getInstance(getActivity()).putBoolean("SaveFileInSDCARD", isChecked);
            if (isChecked) {
                // The literal states compared below are the values of the Environment.MEDIA_*
                // constants for mounted, read-only, unmounted and removed storage.
                String state = Environment.getExternalStorageState();
                if ("mounted".equals(state)) {
                    File folder = new File(Environment.getExternalStorageDirectory().toString()
                            + "/BKAV/");
                    // The SMS and CONTACT subfolders are created only when the base folder is
                    // missing, and mkdirs creates the base folder on the way. If the base folder
                    // already exists, missing subfolders are not added here.
                    if (!folder.exists()) {
                        File folderSms = new File(folder + "/SMS");
                        if (!folderSms.exists()) {
                            folderSms.mkdirs();
                        }
                        File folderContact = new File(folder + "/CONTACT");
                        if (!folderContact.exists()) {
                            folderContact.mkdirs();
                        }
                    }
                } else {
                    // The generic not-ready toast is always shown, followed by at most one more
                    // specific toast for read-only, unmounted or removed storage; any other state
                    // gets only the generic toast.
                    AppUtils.showToast(getActivity(), getString(StringResources.sdcard_not_ready));
                    if ("mounted_ro".equals(state)) {
                        AppUtils.showToast(getActivity(), getString(StringResources.sdcard_read_only));
                    }
                    if ("unmounted".equals(state)) {
                        AppUtils.showToast(getActivity(), getString(StringResources.sdcard_not_mounting));
                    }
                    if ("removed".equals(state)) {
                        AppUtils.showToast(getActivity(), getString(StringResources.sdcard_removed));
                    }
                    save_file_SD_checkbox.setChecked(false);
                }
            }
        }
    }

    /**
     * Only records the server choice; network and login are checked later, when a backup is
     * started.
     */
    public class ServerSaveCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            BackupPreferences.getInstance(getActivity()).putBoolean("SaveFileInServer", isChecked);
        }

    }

    /**
     * Receives status codes posted by the server-restore download thread through
     * sendResultMessage. It is constructed in startRestore, which runs from the restore button on
     * the UI thread, so handleMessage runs there and may touch views. Code 2 shows the downloading
     * notice, -1 means the download failed and unlocks the button, and 1 means the download
     * finished and the restore may begin.
     */
    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int message = data.getInt("message_code");
            // Failure: re-enable the button, clear the running flag and hide the progress area so
            // that a new restore can be started.
            if (message == -1) {
                restore_process_button.setEnabled(true);
                BackupUtils.restoreRunning = false;
                restore_process_notify_layout.setVisibility(View.INVISIBLE);
                AppUtils.showToast(getActivity(), getString(StringResources.connection_error));
            } else if (message == 1) {
                // This is the same folder the download thread in startRestore writes into.
                String s = Environment.getExternalStorageDirectory().toString()
                        + "/BKAV/BACKUP/SERVER/";
                // The restore starts only if at least one checked category has its downloaded file
                // on disk; a file present for an unchecked category does not count. For example,
                // with only SMS checked and only Cts.bkm present, the else branch reports that
                // there is nothing to restore.
                if ((new File(s + "Clg.bkm").exists() && restore_call_log_checkbox.isChecked())
                        || (new File(s + "Cts.bkm").exists() && restore_contacts_checkbox.isChecked())
                        || (new File(s + "Mse.bkm").exists() && restore_sms_checkbox.isChecked())) {
                    BackupUtils.restoreRunning = true;

                    // The content flags are read again from the checkboxes at this moment. Server
                    // restores pass 1 and true to the task factory, while SD restores in
                    // startRestore pass 2 and false.
                    Runnable r = TaskFactory.createRestoreTask(getActivity(), getContentFlags(BackupFragment.this),
                            new RestoreProgressUi(getActivity(), restore_progress,
                                    restore_file_type_textview, number_restore,
                                    restore_process_notify_layout, restore_process_button),
                            1, true);
                    // The restore task runs off the UI thread; its progress UI object receives the
                    // views and the button directly.
                    Thread BackupRunnable = new Thread(r);
                    BackupRunnable.start();
                } else {
                    restore_process_button.setEnabled(true);
                    BackupUtils.restoreRunning = false;
                    restore_process_notify_layout.setVisibility(View.INVISIBLE);
                    AppUtils.showToast(getActivity(), getString(StringResources.non_file_to_restore));
                }
            } else if (message == 2) {
                // Code 2 is posted before any download starts, so the progress area and the
                // downloading text are visible while files are fetched.
                restore_process_notify_layout.setVisibility(View.VISIBLE);
                restore_progress.setVisibility(View.VISIBLE);
                restore_file_type_textview
                        .setText(getString(StringResources.downloadding_data_from_Bkav_server));
            }
        }
    }

    /**
     * Thực hiện restore, check trường hợp đăng nhập, chọn restore
     * từ SD Card hay Server
     */
    public final void startRestore() {
        // The button stays disabled until a failure path in ResultHandler or the restore UI
        // enables it again, or the login and network checks below do.
        restore_process_button.setEnabled(false);
        // The SD radio is tested first, so it wins if both radios are somehow checked; if neither
        // is checked, no task starts.
        if (restore_fromSD_radio.isChecked()) {
            // The running flag is raised before the thread starts, so that onResume sees the
            // restore and rebinds its progress views even if the view is rebuilt right away.
            BackupUtils.restoreRunning = true;
            Runnable r = TaskFactory.createRestoreTask(getActivity(), selectedContentFlags(),
                    new RestoreProgressUi(getActivity(), restore_progress,
                            restore_file_type_textview, number_restore, restore_process_notify_layout,
                            restore_process_button),
                    2, false);
            Thread BackupRunnable = new Thread(r);
            BackupRunnable.start();
        } else if (restore_fromServer_radio.isChecked()) {
            if (BmsUtils.isNetworkConnected(getActivity())) {
                // An empty stored "MD5Pass" counts as not logged in. The button is re-enabled and
                // a dialog offers to open the login screen instead of downloading.
                if (AppPreferences.getInstance(getActivity()).getString("MD5Pass", "").length() == 0) {
                    restore_process_button.setEnabled(true);
                    AppUtils.showDialogWithButtons(getActivity(), getString(StringResources.login_before),
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    Intent i = new Intent();
                                    // The login screen is addressed by a class-name string in this
                                    // app's package, so that class must exist under exactly that
                                    // name.
                                    i.setClassName(getActivity(),
                                            "com.braverex.setup.LoginActivity");
                                    startActivity(i);
                                }
                            });
                } else {
                    // A new handler is made for each run on the UI thread before the worker
                    // starts, so every sendResultMessage call from the worker finds it set.
                    resultHandler = new ResultHandler();
                    new Thread() {
                        @Override
                        public void run() {
                            // Posts code 2 so that the UI shows the downloading notice before the
                            // network work begins.
                            sendResultMessage(BackupFragment.this, 2);
                            // Download the backup files from the server into BACKUP/SERVER/
                            String path = Environment.getExternalStorageDirectory().toString()
                                    + "/BKAV/BACKUP/SERVER/";
                            File folder = new File(path);
                            if (!folder.exists()) {
                                // mkdirs creates the whole SERVER path, including missing parents,
                                // when it does not exist yet.
                                folder.mkdirs();
                            }

                            // Downloads run in the fixed order contacts, SMS, call log, and each
                            // runs only if its flag bit is set.
                            int selectedFlag = getContentFlags(BackupFragment.this);
                            boolean contactsOk = (selectedFlag & 4) > 0
                                    ? BackupUtils.downloadFromServer(getActivity(), folder.getAbsolutePath(),
                                            "Cts.bkm", BackupUtils.BKAV_SERVER_CONTACT_URL)
                                    : true;
                            boolean smsOk = (selectedFlag & 1) > 0
                                    ? BackupUtils.downloadFromServer(getActivity(), folder.getAbsolutePath(),
                                            "Mse.bkm", BackupUtils.BKAV_SERVER_SMS_URL)
                                    : contactsOk;
                            // Each unselected step passes the previous result through, so the
                            // final status is the result of the last selected download. With flags
                            // 5 (SMS and contacts), the contacts download runs first and the SMS
                            // result decides. With flags 4 alone, contacts decides. With no bits
                            // set, the status stays true.
                            boolean resStatus = (selectedFlag & 2) > 0
                                    ? BackupUtils.downloadFromServer(getActivity(), folder.getAbsolutePath(),
                                            "Clg.bkm", BackupUtils.BKAV_SERVER_CALL_LOG_URL)
                                    : smsOk;
                            // On success, ResultHandler code 1 checks the files on disk and starts
                            // the restore task; on failure, code -1 unlocks the button.
                            if (resStatus) {
                                sendResultMessage(BackupFragment.this, 1);
                            } else {
                                sendResultMessage(BackupFragment.this, -1);
                            }
                        }
                    }.start();
                }
            } else {
                // Without a network nothing was started, so the button is re-enabled at once.
                restore_process_button.setEnabled(true);
                AppUtils.showNetworkError(getActivity());
            }
        }
    }

    /**
     * Validates a restore request before startRestore runs: at least one content box must be
     * checked and the feature must be available. When SMS is among the content on API 21 and
     * above, this app must be the default SMS app first, or the user is asked to make it so.
     */
    public class RestoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!(restore_sms_checkbox.isChecked() || restore_contacts_checkbox.isChecked() ||
                    restore_call_log_checkbox.isChecked())) {
                AppUtils.showToast(getActivity(),
                        getString(StringResources.select_content_restore));
            } else {
                Context mContext = getContext();
                boolean b = AppUtils.isFeatureAvailable(mContext);
                if (!b) {
                    AppUtils.showFeatureUnavailable(getActivity(), true);
                } else {
                    // Reset before any restore path, so a value set during an earlier run does not
                    // carry into this one.
                    BackupUtils.cancelled = false;
                    // On the maker's own phone builds the default-SMS check is bypassed entirely,
                    // even for SMS restore.
                    if (AppPreferences.getInstance(getActivity()).isVendorPhoneBuild(false)) {
                        startRestore();
                    } else if (restore_sms_checkbox.isChecked()) {
                        // Below API 21 the default-SMS check is skipped and the restore starts
                        // directly.
                        if (Build.VERSION.SDK_INT > 20) {
                            try {
                                String defaultSmsApp = Telephony.Sms
                                        .getDefaultSmsPackage(getActivity());
                                // getDefaultSmsPackage can return null when no default is set; the
                                // empty string keeps the equals comparison below from throwing.
                                if (defaultSmsApp == null) {
                                    defaultSmsApp = "";
                                }

                                boolean isDebug = AppPreferences.getInstance(getActivity())
                                        .isBuildBackupLog(false);
                                if (isDebug) {
                                    AppUtils.log("defaultSmsApp: " + defaultSmsApp);
                                }
                                // When this app is already the default SMS app, the restore starts
                                // at once.
                                if (defaultSmsApp.equals(getActivity().getPackageName())) {
                                    // da chon lam trinh tin nhan mac dinh
                                    startRestore();
                                } else {
                                    BackupPreferences preferences = BackupPreferences
                                            .getInstance(getActivity());
                                    // The current default package, possibly empty, is stored
                                    // before the confirm dialog appears. startRestore is not
                                    // called on this path; onActivityResult calls it when request
                                    // code 100 comes back with RESULT_OK.
                                    preferences.putString("old_default_sms_package",
                                            defaultSmsApp);
                                    AppUtils.showConfirmDialog(getActivity(), "",
                                            getString(StringResources.change_default_sms_app),
                                            new InnerCtorMarker(BackupFragment.this));
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            startRestore();
                        }
                    } else {
                        startRestore();
                    }
                }
            }
        }
    }

    /**
     * Handles the schedule checkbox, which is stored as weekly_SMS_backup. Turning it on checks
     * the destination and content and then opens a dialog to pick a day and time. Turning it off
     * hides the schedule row and cancels the pending alarm.
     */
    public class WeeklyBackupCheckedListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * The Weekly* listener classes receive this listener rather than the fragment, and reach
         * the fragment through this getter.
         */
        public BackupFragment getFragment() {
            return BackupFragment.this;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            BackupPreferences preferences = BackupPreferences.getInstance(getActivity());
            // When the preference is already on and the box becomes checked, as when onResume
            // calls setChecked from stored state, only the saved hour and day labels are filled in
            // and no dialog opens.
            if (preferences.isWeeklySmsBackupEnabled() && isChecked) {
                String hour = preferences.getString("textview_backup_weekly_hour", "");
                weekly_hour.setText(hour);
                String day = preferences.getString("textview_backup_weekly_day", "");
                weekly_day.setText(day);
            } else {
                preferences.putBoolean("weekly_SMS_backup", isChecked);
                if (isChecked) {
                    // A validation failure stores false and unchecks the box. Unchecking re-enters
                    // this listener with false, which hides the schedule row, cancels the alarm
                    // and clears the next run time.
                    if (!preferences.isSaveToSdCard(false) && !preferences.isSaveToServer(false)) {
                        AppUtils.showToast(getActivity(), getString(StringResources.select_place_to_save));
                        preferences.putBoolean("weekly_SMS_backup", false);
                        monthly_backup_checkbox.setChecked(false);
                    } else if (!(preferences.isSmsBackupEnabled() || preferences.isContactBackupEnabled()
                            || preferences.isCallLogBackupEnabled())) {
                        // neu truong hop thiet lap chua chon content SMS;
                        // contact;
                        // callog
                        AppUtils.showToast(getActivity(), getString(StringResources.select_content_to_save));
                        preferences.putBoolean("weekly_SMS_backup", false);
                        monthly_backup_checkbox.setChecked(false);
                    } else {

                        // Passing the activity's root view with attachToRoot false only supplies
                        // layout parameters; the dialog view is attached by builder.setView below.
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View layoutWeekly = inflater.inflate(
                                LayoutResources.weekly_alarm_dialog,
                                (ViewGroup) getActivity().findViewById(
                                        IdResources.root_weekly_alarm_dialog), false);

                        Button cancelWeekly = (Button) layoutWeekly
                                .findViewById(IdResources.cancel_weekly);
                        Button okWeekly = (Button) layoutWeekly
                                .findViewById(IdResources.set_time_weekly);
                        TimePicker timePicker = (TimePicker) layoutWeekly
                                .findViewById(IdResources.choose_time_weekly);
                        Spinner choiceDayScanWeekly = (Spinner) layoutWeekly
                                .findViewById(IdResources.choice_day_scan_weekly);
                        // Read as a Calendar.DAY_OF_WEEK value; the default -1 maps through
                        // getDayIndex to spinner position 0.
                        int currentDay = BackupPreferences.getInstance(getActivity()).getInt(
                                "backupday", -1);

                        // The stored time is in minutes since midnight, so 510 gives hour 8 and
                        // minute 30.
                        int timeWeeklyInMinutes = BackupPreferences.getInstance(getActivity())
                                .getInt("SchedulerBackupWeeklyHour", -1);
                        int currentHour = timeWeeklyInMinutes / 60;
                        int currentMin = timeWeeklyInMinutes - (60 * currentHour);

                        // With the default -1, integer division gives hour 0 and minute -1. The
                        // minute test therefore catches the unset case, and the picker starts at
                        // the current time.
                        if ((currentMin < 0) || (currentHour < 0)) {
                            Calendar cal = Calendar.getInstance();
                            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
                        } else {
                            timePicker.setCurrentHour(currentHour);
                            timePicker.setCurrentMinute(currentMin);
                        }
                        // The list puts thu2 at position 0 and thu8 at position 6, matching
                        // getDayIndex and getWeekdayName: Calendar day 2 maps to index 0 and day 1
                        // maps to index 6.
                        List<String> listDay = new ArrayList<String>();
                        listDay.add(getString(StringResources.thu2));
                        listDay.add(getString(StringResources.thu3));
                        listDay.add(getString(StringResources.thu4));
                        listDay.add(getString(StringResources.thu5));
                        listDay.add(getString(StringResources.thu6));
                        listDay.add(getString(StringResources.thu7));
                        listDay.add(getString(StringResources.thu8));

                        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_list_item_1, listDay);
                        dayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        choiceDayScanWeekly.setAdapter(dayAdapter);
                        cancelWeekly.setText(getString(StringResources.cancel));
                        okWeekly.setText(getString(StringResources.ok));
                        timePicker.setIs24HourView(true);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(StringResources.set_time));
                        builder.setView(layoutWeekly);
                        final AlertDialog dialog = builder.create();
                        // The spinner opens at the stored day, or at the first entry when none is
                        // stored.
                        int choice = getDayIndex(currentDay);
                        choiceDayScanWeekly.setSelection(choice);
                        // With setCancelable(false), back presses and outside touches do not close
                        // the dialog; only code that dismisses it does.
                        dialog.setCancelable(false);
                        dialog.show();
                        // Listeners are attached after show(). Each receives this listener, and
                        // the two buttons also receive the dialog.
                        cancelWeekly.setOnClickListener(
                                new WeeklyCancelClickListener(WeeklyBackupCheckedListener.this, dialog));
                        timePicker.setOnTimeChangedListener(
                                new WeeklyTimeChangedListener(WeeklyBackupCheckedListener.this));
                        okWeekly.setOnClickListener(
                                new WeeklyOkClickListener(WeeklyBackupCheckedListener.this, dialog));
                        choiceDayScanWeekly.setOnItemSelectedListener(
                                new WeeklyDaySelectedListener(WeeklyBackupCheckedListener.this));
                    }
                } else {
                    // Turning the schedule off hides its row and cancels any alarm aimed at
                    // BackupScheduleService.
                    weekly_layout.setVisibility(View.GONE);
                    AppUtils.log("ALARM:Check change to NO");
                    Intent myIntent = new Intent(getActivity().getApplicationContext(),
                            BackupScheduleService.class);
                    // AlarmManager.cancel removes only alarms whose PendingIntent matches this one
                    // by target intent and request code 0; an alarm registered with a different
                    // intent or request code stays set.
                    PendingIntent pendingIntent = PendingIntent.getService(getActivity()
                            .getApplicationContext(), 0, myIntent, PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmManager = (AlarmManager) getActivity()
                            .getApplicationContext().getSystemService(
                                    Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                    // Zero clears the stored time of the next automatic run.
                    BackupPreferences.getInstance(getActivity()).putLong(
                            "nextTimeAutoBackupWeekly", 0);

                }
            }
        }
    }

    /**
     * These three listeners mirror each content checkbox into its own preference key. The start
     * checks in BackupProcessClickListener and the schedule listener read these preferences, not
     * the checkboxes.
     */
    public class ContactCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            BackupPreferences.getInstance(getActivity()).putBoolean("backup_contact", isChecked);
        }
    }

    public class SmsCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            BackupPreferences.getInstance(getActivity()).putBoolean("backup_sms", isChecked);
        }

    }

    public class CallLogCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            BackupPreferences.getInstance(getActivity()).putBoolean("backup_callog", isChecked);
        }

    }

    /**
     * Registered as a click listener, so the checkbox has already toggled when onClick runs.
     * Unchecking asks for confirmation: cancel stores true and re-checks the box, and confirm
     * stores false. Checking stores true without a dialog. When the feature is unavailable,
     * nothing is stored.
     */
    public class MergeDataClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean b = AppUtils.isFeatureAvailable(getContext());
            if (!b) {
                AppUtils.showFeatureUnavailable(getActivity(), true);
            } else {
                if (!backupMergeData_checkbox.isChecked()) {
                    ConfirmDialog confirm = new ConfirmDialog(getActivity(),
                            getString(StringResources.recommendation),
                            getString(StringResources.confirm_merge_data_checkbox_uncheck),
                            2);
                    ConfirmDialog.ConfirmListener confirmListener = new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            BackupPreferences.getInstance(getActivity()).putBoolean(
                                    "backup_mergedata", true);
                            backupMergeData_checkbox.setChecked(true);
                        }

                        @Override
                        public void onConfirm() {
                            BackupPreferences.getInstance(getActivity()).putBoolean(
                                    "backup_mergedata", false);
                        }
                    };
                    confirm.confirmListener = confirmListener;
                    confirm.show();
                } else {
                    BackupPreferences.getInstance(getActivity()).putBoolean("backup_mergedata",
                            backupMergeData_checkbox.isChecked());
                }
            }
        }

    }

    /**
     * Tính thời điểm của lần backup tự động kế tiếp
     * @param day ngày trong tuần (theo Calendar.DAY_OF_WEEK)
     * @param hour giờ (0 - 23)
     * @param minute phút
     * @return thời điểm tính bằng millis
     */
    public long nextWeeklyTimeMillis(int day, int hour, int minute) {
        // Finds the day of the month of the next target weekday, then sets hour, minute and second
        // on a fresh calendar for that day. Calendar is lenient by default, so a day past the
        // month's end rolls into the next month, for example day 33 of a 31-day month becomes the
        // 2nd of the next one.
        int weekday, i;
        long nextTime;
        Calendar cal = Calendar.getInstance();
        int currentDay = cal.get(Calendar.DAY_OF_WEEK);
        int currentDayInMonth = cal.get(Calendar.DAY_OF_MONTH);
        // The target weekday has already passed this week. i is the number of days to the next
        // Sunday, and adding day - 1 reaches the target. Today Friday (6) the 10th, target Monday
        // (2): i = 2, weekday = 10 + 2 + 1 = 13.
        if (currentDay > day) {
            i = 7 - (currentDay - 1);
            weekday = currentDayInMonth + i + (day - 1);
        } else if (currentDay < day) {
            // The target is later this week, so the gap is added: from Tuesday (3) the 10th to
            // Friday (6) gives the 13th.
            weekday = currentDayInMonth + (day - currentDay);
        } else if (currentDay == day) {
            // Same weekday: today's slot is used unless its time has already passed, in which case
            // the same weekday next week is used, so the 10th becomes the 17th.
            cal = Calendar.getInstance();
            cal.set(Calendar.DATE, currentDayInMonth);
            cal.set(Calendar.HOUR, hour);
            if (hour < 12) {
                cal.set(Calendar.HOUR, hour);
                cal.set(Calendar.AM_PM, Calendar.AM);
            } else {
                cal.set(Calendar.HOUR, hour - 12);
                cal.set(Calendar.AM_PM, Calendar.PM);
            }

            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, 0);
            if (System.currentTimeMillis() > cal.getTimeInMillis()) {
                weekday = currentDayInMonth + 7;
            } else {
                weekday = currentDayInMonth;
            }
        } else {
            weekday = 0;
        }

        cal = Calendar.getInstance();
        cal.set(Calendar.DATE, weekday);
        // convert period of day to AM PM
        if (hour < 12) {
            cal.set(Calendar.HOUR, hour);
            cal.set(Calendar.AM_PM, Calendar.AM);
        } else {
            // Hour 14 becomes HOUR 2 with PM, and hour 0 becomes HOUR 0 with AM.
            cal.set(Calendar.HOUR, hour - 12);
            cal.set(Calendar.AM_PM, Calendar.PM);
        }

        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        nextTime = cal.getTimeInMillis();

        return nextTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 100 is the return from the default SMS app choice. Only RESULT_OK
            // starts the restore; any other result only logs when the backup log build flag is
            // set.
            case 100:
                // chon setting tin nhan mac dinh
                if (resultCode == Activity.RESULT_OK) {
                    boolean isDebug = AppPreferences.getInstance(getActivity()).isBuildBackupLog(false);
                    if (isDebug) {
                        AppUtils.log("Chon ACMESOFT lam trinh tin nhan mac dinh");
                    }
                    startRestore();
                } else {
                    boolean isDebug = AppPreferences.getInstance(getActivity()).isBuildBackupLog(false);
                    if (isDebug) {
                        AppUtils.log("Khong chon ACMESOFT lam trinh tin nhan mac dinh");
                    }
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both views belong to the host activity and are looked up by resource name. The
        // activity's layout must already be set and contain these ids when the fragment is
        // created, or findViewById returns null.
        scrollView = (ObservableScrollView)getActivity().findViewById(
                getResources().getIdentifier(
                        "osv_activity_main_scroll", "id", getActivity().getPackageName()));
        mainBackupLayout = getActivity().findViewById(
                getResources().getIdentifier(
                        "l_activity_main_backup", "id", getActivity().getPackageName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views looked up by name string come from the activity; views looked up by IdResources
        // constants come from this fragment's own layout.
        View layout = inflater.inflate(LayoutResources.fragment_backup, container, false);
        back = (ImageButton)getActivity().findViewById(
                getResources().getIdentifier(
                        "ib_layout_backup_back", "id", getActivity().getPackageName()));
        // The back button closes the open module through resetToMenu.
        back.setOnClickListener(new BackButtonListener());
        current_title = (TextView)getActivity().findViewById(
                getResources().getIdentifier(
                        "tv_layout_backup_open_title", "id", getActivity().getPackageName()));
        restore_title = (TextView)getActivity().findViewById(
                getResources().getIdentifier(
                        "tv_layout_backup_title", "id", getActivity().getPackageName()));
        open_layout = (RelativeLayout)getActivity().findViewById(
                getResources().getIdentifier(
                        "rl_layout_backup_open", "id", getActivity().getPackageName()));
        // phần code của backup layout
        menu_layout = (RelativeLayout)layout.findViewById(IdResources.rl_menu_layout);
        backup_button = (ImageButton)layout.findViewById(IdResources.backup_button);
        restore_button = (ImageButton)layout.findViewById(IdResources.restore_button);
        backup_button_textview = (TextView)layout.findViewById(IdResources.backupDataButtonTextview);
        restore_button_textview = (TextView)layout.findViewById(IdResources.restoreDataButtonTextview);
        backup_button.setOnClickListener(new BackupClickListener());
        restore_button.setOnClickListener(new RestoreTabClickListener());
        current_title.setText(getString(StringResources.backupdata_tit));
        backup_button_layout = (RelativeLayout)layout.findViewById(IdResources.backup_button_layout);
        weekly_layout = (LinearLayout)layout.findViewById(IdResources.ll_fragment_backup_schedule);
        weekly_hour = (Button)layout.findViewById(IdResources.b_fragment_backup_schedule_weekly_backup_hour);
        weekly_day = (Button)layout.findViewById(IdResources.b_fragment_backup_schedule_weekly_backup_day);
        backupWhatTextView = (TextView)layout.findViewById(IdResources.backupWhatTextView);
        backupToTextView = (TextView)layout.findViewById(IdResources.backupToTextView);

        backup_process_button = (Button)layout.findViewById(IdResources.backup_process_button);
        backupSMS_checkbox = (CheckBox)layout.findViewById(IdResources.backupSMS_checkbox);
        backupContacts_checkbox = (CheckBox)layout.findViewById(IdResources.backupContacts_checkbox);
        backupCallLog_checkbox = (CheckBox)layout.findViewById(IdResources.backupCallLog_checkbox);
        save_file_SD_checkbox = (CheckBox)layout.findViewById(IdResources.save_file_SD_checkbox);
        // save_file_Server_checkbox
        save_file_Server_checkbox = (CheckBox)layout.findViewById(IdResources.save_file_Server_checkbox);
        // monthly_backup_checkbox
        monthly_backup_checkbox = (CheckBox)layout.findViewById(IdResources.monthly_backup_checkbox);

        backupMergeData_checkbox = (CheckBox)layout.findViewById(IdResources.backupMergeDataCheckbox);

        // The change listeners are attached here, before onResume sets checkbox states from
        // preferences, so those setChecked calls fire them and write the same values back.
        save_file_SD_checkbox.setOnCheckedChangeListener(new SdSaveCheckedListener());
        save_file_Server_checkbox.setOnCheckedChangeListener(new ServerSaveCheckedListener());
        backupContacts_checkbox.setOnCheckedChangeListener(new ContactCheckedListener());
        backupSMS_checkbox.setOnCheckedChangeListener(new SmsCheckedListener());
        backupCallLog_checkbox.setOnCheckedChangeListener(new CallLogCheckedListener());
        backupMergeData_checkbox.setOnClickListener(new MergeDataClickListener());
        // This checkbox fires WeeklyBackupCheckedListener whenever onResume changes its state from
        // the stored preference.
        monthly_backup_checkbox.setOnCheckedChangeListener(new WeeklyBackupCheckedListener());
        backup_process_button.setOnClickListener(new BackupProcessClickListener());
        backup_process_notify_layout = (RelativeLayout)layout.findViewById(IdResources.backup_process_notify_layout);
        // Overwrites the static progress fields, so after the view is rebuilt they point at the
        // newest widgets.
        backup_progress = (ProgressBar)layout.findViewById(IdResources.backup_progress);
        current_type_file_backup = (TextView)layout.findViewById(IdResources.current_type_file_backup);
        number_backup = (TextView)layout.findViewById(IdResources.number_backup);

        // phần code của restore layout
        // tim kiem tat ca cac Views can su dung trong tab Restore
        restore_button_layout = (RelativeLayout)layout.findViewById(IdResources.restore_button_layout);
        tv_frament_backup_title_restore_what = (TextView)layout.findViewById(IdResources.tv_frament_backup_title_restore_what);
        restore_sms_checkbox = (CheckBox)layout.findViewById(IdResources.cb_frament_backup_restore_sms);
        restore_contacts_checkbox = (CheckBox)layout.findViewById(IdResources.cb_frament_backup_restore_contacts);
        restore_call_log_checkbox = (CheckBox)layout.findViewById(IdResources.cb_frament_backup_restore_call_log);
        restore_fromSD_radio = (RadioButton)layout.findViewById(IdResources.restore_fromSD_radio);
        restore_fromServer_radio = (RadioButton)layout.findViewById(IdResources.restore_fromServer_radio);
        restore_process_button = (Button)layout.findViewById(IdResources.restore_process_button);
        tv_frament_backup_title_restore_from = (TextView)layout.findViewById(IdResources.restoreFromTextView);

        restore_file_type_textview = (TextView)layout.findViewById(IdResources.current_type_file_restore);
        restore_progress = (ProgressBar)layout.findViewById(IdResources.restore_progress);
        number_restore = (TextView)layout.findViewById(IdResources.number_restore);
        restore_process_notify_layout = (RelativeLayout)layout.findViewById(IdResources.restore_process_notify_layout);

        // The two radios are kept exclusive by hand: checking one unchecks the other, and the
        // resulting call with false does nothing, so the listeners do not loop.
        restore_fromSD_radio.setOnCheckedChangeListener(new RestoreFromSdCheckedListener());
        restore_fromServer_radio.setOnCheckedChangeListener(new RestoreFromServerCheckedListener());
        restore_process_button.setOnClickListener(new RestoreClickListener());
        return layout;
    }

    public class RestoreFromSdCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                restore_fromServer_radio.setChecked(false);
            }
        }
    }

    public class RestoreFromServerCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                restore_fromSD_radio.setChecked(false);
            }
        }
    }

    // bit 1: SMS, bit 2: call log, bit 4: contacts
    public final int selectedContentFlags() {
        // Example: with SMS and contacts checked, the result is 1 | 4 = 5.
        int flags = 0;
        if (restore_sms_checkbox.isChecked()) {
            flags |= 1;
        }
        if (restore_call_log_checkbox.isChecked()) {
            flags |= 2;
        }
        if (restore_contacts_checkbox.isChecked()) {
            flags |= 4;
        }
        return flags;
    }

    @Override
    public void onResume() {
        super.onResume();
        BackupPreferences preferences = BackupPreferences
                .getInstance(getActivity());

        // Labels are set from string resources on every resume, not only once when the view is
        // created.
        backup_button_textview.setText(getString(StringResources.backup_data));
        restore_button_textview.setText(getString(StringResources.restore_data));

        backupWhatTextView.setText(getString(StringResources.backup_what));
        backupSMS_checkbox.setText(getString(StringResources.sms));
        backupContacts_checkbox.setText(getString(StringResources.contact));
        backupCallLog_checkbox.setText(getString(StringResources.call_log));
        backupToTextView.setText(getString(StringResources.backup_data_to));
        save_file_SD_checkbox.setText(getString(StringResources.saveinSD));
        save_file_Server_checkbox.setText(getString(StringResources.saveinServer));
        backup_process_button.setText(getString(StringResources.backup_data));
        monthly_backup_checkbox.setText(getString(StringResources.monthly_backup));
        backupMergeData_checkbox.setText(getString(StringResources.merge_with_old_data));

        tv_frament_backup_title_restore_what
                .setText(getString(StringResources.restore_what));
        restore_sms_checkbox.setText(getString(StringResources.sms));
        restore_contacts_checkbox.setText(getString(StringResources.contact));
        restore_call_log_checkbox.setText(getString(StringResources.call_log));
        tv_frament_backup_title_restore_from.setText(getString(StringResources.restore_from));
        restore_fromSD_radio.setText(getString(StringResources.saveinSD));
        restore_fromServer_radio.setText(getString(StringResources.saveinServer));
        restore_process_button.setText(getString(StringResources.restore_data));
        // Checkbox states come from preferences on every resume; the change listeners wired in
        // onCreateView write the same values back.
        backupSMS_checkbox.setChecked(preferences.isSmsBackupEnabled());
        backupContacts_checkbox.setChecked(preferences.isContactBackupEnabled());
        backupCallLog_checkbox.setChecked(preferences.isCallLogBackupEnabled());
        save_file_SD_checkbox.setChecked(preferences.isSaveToSdCard(false));
        save_file_Server_checkbox.setChecked(preferences.isSaveToServer(false));
        backupMergeData_checkbox.setChecked(preferences.isMergeDataEnabled());
        // If the stored schedule is on and the box was unchecked, this fires
        // WeeklyBackupCheckedListener with true, and its first branch only fills in the hour and
        // day labels.
        monthly_backup_checkbox.setChecked(preferences.isWeeklySmsBackupEnabled());
        if (preferences.isWeeklySmsBackupEnabled()) {
            String day = weekly_day.getText().toString();
            weekly_layout.setVisibility(View.VISIBLE);
            // An empty day label is filled from the stored day text, defaulting to the thu2
            // string, and that value is saved so the preference is no longer empty.
            if ((day != null) && day.length() == 0) {
                String string = preferences.getString("textview_backup_weekly_day",
                        getString(StringResources.thu2));
                preferences.putString("textview_backup_weekly_day", string);
                day = string;
            }
            weekly_day.setText(day);
        } else {
            weekly_layout.setVisibility(View.GONE);
        }

        // The secondary title shows the backup title only while open_layout is hidden.
        if (open_layout.getVisibility() == View.GONE) {
            restore_title.setText(getString(StringResources.backupdata_tit));
        } else {
            restore_title.setText("");
        }

        if (backup_button_layout.getVisibility() == View.VISIBLE) {
                current_title.setText(getString(StringResources.backup_data));
        } else if (restore_button_layout.getVisibility() == View.VISIBLE) {
            current_title.setText(getString(StringResources.restore_data));
        }

        // A restore still running from an earlier view forces the restore module open. It also
        // points the static RestoreProgressUi fields at this view's widgets instead of those of
        // the layout that started the run.
        if (BackupUtils.restoreRunning) {
            menu_layout.setVisibility(View.GONE);
            backup_button_layout.setVisibility(View.GONE);
            restore_button_layout.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);

            // The SD radio is checked whenever the rebuilt restore module is shown during a run.
            restore_fromSD_radio.setChecked(true);
            current_title.setText(getString(StringResources.restore_data));
            restore_title.setText("");

            RestoreProgressUi.progressBar = restore_progress;
            RestoreProgressUi.layout = restore_process_notify_layout;
            RestoreProgressUi.numberText = number_restore;
            RestoreProgressUi.fileTypeText = restore_file_type_textview;
            RestoreProgressUi.layout.setVisibility(View.VISIBLE);
            RestoreProgressUi.progressBar.setVisibility(View.VISIBLE);
            RestoreProgressUi.fileTypeText.setText(getString(StringResources.restore_prepare));
        } else {
            restore_process_notify_layout.setVisibility(View.INVISIBLE);
        }

        // Same rebinding for a running backup. If both flags are set, this block runs last and
        // leaves the backup module visible.
        if (BackupUtils.backupRunning) {
            menu_layout.setVisibility(View.GONE);
            backup_button_layout.setVisibility(View.VISIBLE);
            restore_button_layout.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
            current_title.setText(getString(StringResources.backup_data));
            restore_title.setText("");

            BackupProgressUi.progressBar = backup_progress;
            BackupProgressUi.layout = backup_process_notify_layout;
            BackupProgressUi.numberText = number_backup;
            BackupProgressUi.fileTypeText = current_type_file_backup;
            BackupProgressUi.layout.setVisibility(View.VISIBLE);
            BackupProgressUi.progressBar.setVisibility(View.VISIBLE);
            BackupProgressUi.progressBar.setMax(100);
        }
    }

    /**
     * Turns a 24-hour time into a 12-hour label, with a leading space on single-digit hour numbers
     * so labels keep the same width. Examples: 9:05 gives " 9:05 AM", 10:30 gives "10:30 AM",
     * 15:30 gives " 3:30 PM" and 23:07 gives "11:07 PM".
     */
    public final String formatTime(int hour, int minute) {
        String hourPeriod;
        // Minutes under 10 get a leading zero, so 5 becomes ":05".
        String minuteSpecifier = minute < 10 ? ":0" + Integer.toString(minute) : ":" + Integer
                .toString(minute);
        if (hour < 10) {
            hourPeriod = " " + Integer.toString(hour) + minuteSpecifier + " AM";
        } else {
            if (hour < 12) {
                hourPeriod = Integer.toString(hour) + minuteSpecifier + " AM";
            } else {
                if (hour < 22) {
                    hourPeriod = " " + Integer.toString(hour - 12) + minuteSpecifier + " PM";
                } else {
                    hourPeriod = Integer.toString(hour - 12) + minuteSpecifier + " PM";
                }
            }
        }
        return hourPeriod;
    }

    /**
     * Checks the destination and content in the preferences, then runs BackupRunnable on a new
     * thread. A server backup also needs a network connection and a non-empty "HavePhoneNumber"
     * preference, or else a login dialog is offered. An SD-only backup starts directly.
     */
    public class BackupProcessClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean b = AppUtils.isFeatureAvailable(getContext());
            if (!b) {
                AppUtils.showFeatureUnavailable(getActivity(), true);
            } else {
                BackupPreferences preferences = BackupPreferences
                        .getInstance(getActivity());
                // Reset before each attempt, even one that the checks below reject.
                BackupUtils.pendingStep = 0;
                if (!preferences.isSaveToSdCard(false) && !preferences.isSaveToServer(false)) {
                    AppUtils.showToast(getActivity(), getString(StringResources.select_place_to_save));
                } else if (!(preferences.isSmsBackupEnabled() || preferences.isContactBackupEnabled()
                        || preferences.isCallLogBackupEnabled())) {
                    // neu truong hop thiet lap chua chon content
                    // SMS; contact;
                    // callog
                    AppUtils.showToast(getActivity(), getString(StringResources.select_content_to_save));
                } else {
                    if (preferences.isSaveToServer(false)) {
                        if (!BmsUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                            AppUtils.showNetworkError(getActivity());
                        } else {
                            String userJson = AppPreferences.getInstance(getActivity())
                                    .getString("HavePhoneNumber", "");

                            if (userJson.length() > 0) {
                                // The button is disabled, the bar is set to a 0–100 scale and the
                                // running flag is raised before the thread starts, so onResume can
                                // rebind the progress views for a running backup.
                                backup_process_button.setEnabled(false);
                                backup_progress.setMax(100);
                                BackupUtils.backupRunning = true;
                                new Thread(
                                        new BackupRunnable(getActivity()
                                                .getApplicationContext(),
                                                new BackupProgressUi(getActivity()
                                                        .getApplicationContext(),
                                                        backup_progress,
                                                        current_type_file_backup,
                                                        number_backup,
                                                        backup_process_notify_layout,
                                                        backup_process_button))).start();
                            } else {
                                AppUtils.showDialogWithButtons(getActivity(),
                                        getString(StringResources.login_before),
                                        new ConfirmDialog.ConfirmListener() {
                                            @Override
                                            public void onCancel() {
                                            }

                                            @Override
                                            public void onConfirm() {
                                                Intent i = new Intent();
                                                // The same login screen as in startRestore,
                                                // addressed here through a ComponentName built with
                                                // the application context.
                                                i.setComponent(new ComponentName(
                                                        getActivity()
                                                                .getApplicationContext(),
                                                        "com.braverex.setup.LoginActivity"));
                                                startActivity(i);
                                            }
                                        });

                            }
                        }
                    } else {
                        // The same start sequence as the server path, reached when only SD is
                        // chosen as the destination.
                        backup_process_button.setEnabled(false);
                        backup_progress.setMax(100);
                        BackupUtils.backupRunning = true;
                        new Thread(
                                new BackupRunnable(getActivity()
                                        .getApplicationContext(),
                                        new BackupProgressUi(getActivity()
                                                .getApplicationContext(),
                                                backup_progress,
                                                current_type_file_backup,
                                                number_backup,
                                                backup_process_notify_layout,
                                                backup_process_button))).start();
                    }
                }
            }
        }
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value to a position in the day spinner, whose list starts at
     * thu2: day 2 gives 0, day 7 gives 5 and day 1 gives 6. Any other value, including the -1
     * default, gives 0.
     */
    public final int getDayIndex(int day) {
        switch (day) {
            case 1:
                return 6;
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            default:
                return 0;

        }
    }

    /**
     * Reverse lookup from a Calendar.DAY_OF_WEEK value to the spinner's day label; values outside
     * 1–7 give an empty string.
     */
    public final String getWeekdayName(int dayOfWeek) {
        String result = "";
        switch (dayOfWeek) {
            case 2:
                result = getString(StringResources.thu2);
                break;
            case 3:
                result = getString(StringResources.thu3);
                break;
            case 4:
                result = getString(StringResources.thu4);
                break;
            case 5:
                result = getString(StringResources.thu5);
                break;
            case 6:
                result = getString(StringResources.thu6);
                break;
            case 7:
                result = getString(StringResources.thu7);
                break;
            case 1:
                result = getString(StringResources.thu8);
                break;
        }
        return result;
    }

    /**
     * Static forwarder that the download thread and ResultHandler call to read the current restore
     * checkbox flags.
     */
    public static int getContentFlags(BackupFragment fragment) {
        return fragment.selectedContentFlags();
    }

    /**
     * Wraps the code in a Bundle under "message_code", the key ResultHandler reads. The download
     * thread calls this, and sendMessage queues the message for the handler's own thread, where
     * handleMessage runs.
     */
    public static void sendResultMessage(BackupFragment fragment, int message) {
        Message m = fragment.resultHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("message_code", message);
        m.setData(data);
        fragment.resultHandler.sendMessage(m);
    }

    /**
     * Static forwarder to the instance getDayIndex, with the same mapping and default of 0.
     */
    public static int getDayIndex(BackupFragment fragment, int day) {
        return fragment.getDayIndex(day);
    }
}
