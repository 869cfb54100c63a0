/*
 * Runs a privacy scan and shows how many installed apps fall into each permission group. The scan
 * button starts a background thread that gathers network uid counts, data usage, notifier counts
 * and a permission count over non-system packages. It stores totals in static counters and
 * two-digit strings in instance fields, then posts updateRunnable through handler so the views
 * change on the handler's thread. updateRunnable draws progress while scanFinished is false and
 * fills the result rows once it is true. Each row's click listener stores a "type_show" code in
 * preferences and opens a detail screen, or shows a dialog when its count is zero.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bms.main.R;

import com.braverex.networkmoniter.Networkmoniter;
import com.braverex.privacy.PrivacyActivity;
import com.braverex.security.SecurityWarningActivity;
import com.braverex.util.view.ObservableScrollView;

import java.util.List;

public class PrivacyFragment extends Fragment {

    /**
     * Divisor for the progress percentage. It starts at 30 and is replaced by the real app count
     * after the first scan that runs to the end, so later scans measure against that count.
     */
    public static int maxProgress = 30;

    /**
     * Apps counted so far in the current scan. The scan thread writes it and updateRunnable reads
     * it for the percentage.
     */
    public int scannedAppCount = 0;

    /**
     * new Handler() binds to the looper of the thread that builds the fragment. updateRunnable
     * posted here touches views, so the fragment must be built on the main thread.
     */
    public Handler handler = new Handler();

    public AppPreferences prefs;

    public RelativeLayout scanLayout;

    public LinearLayout resultLayout;

    public ProgressBar progressBar;

    public Button scanButton;

    public TextView securityWarningText;

    public TextView trackNumberText;

    public TextView infoNumberText;

    public TextView msgNumberText;

    public TextView trackCallNumberText;

    public TextView accessInternetNumberText;

    public TextView mobileDataNumberText;

    public TextView contactsNumberText;

    public RelativeLayout securityWarningLayout;

    public RelativeLayout trackNumberLayout;

    public RelativeLayout infoNumberLayout;

    public RelativeLayout msgNumberLayout;

    public RelativeLayout contactsNumberLayout;

    public RelativeLayout trackCallNumberLayout;

    public RelativeLayout accessInternetLayout;

    public RelativeLayout mobileDataLayout;

    public View privacyView;

    public ObservableScrollView scrollView;

    public ImageButton backButton;

    public String totalCountText;

    public String locationCountText;

    public String phoneStateCountText;

    public String smsCountText;

    public String contactsCountText;

    public String callCountText;

    public String databaseCountText;

    public String dataUsageCountText;

    /**
     * Switches updateRunnable between progress mode and result mode. It is reset when a scan
     * starts and set only after every count string has been written.
     */
    public boolean scanFinished = false;

    public CheckBox safeWebCheckBox;

    /**
     * These counters are static, so all instances of the fragment share them and they outlive view
     * recreation. Each scan resets them before counting. totalAccessCount holds the
     * SecurityNotifier sum and stays 0 on vendor phone builds.
     */
    public static int totalAccessCount = 0;

    public static int locationAppCount = 0;

    public static int phoneStateAppCount = 0;

    public static int smsAppCount = 0;

    public static int contactsAppCount = 0;

    public static int callPermissionAppCount = 0;

    /**
     * Number of distinct uid rows in the 'iptable' table, read after a network scan.
     */
    public static int databaseUidCount = 0;

    public static int dataUsageCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the row click listeners, which write "type_show" through it.
        prefs = AppPreferences.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy, container, false);
        // scrollView and privacyView are looked up by name in the host activity, not in the
        // inflated view, so the activity layout must contain these ids before this fragment's view
        // is created.
        scrollView = (ObservableScrollView) getActivity().findViewById(
                getResources().getIdentifier("osv_activity_main_scroll", "id",
                        getActivity().getPackageName()));

        privacyView = getActivity().findViewById(
                getResources().getIdentifier("l_activity_main_privacy", "id",
                        getActivity().getPackageName()));

        scanLayout = (RelativeLayout) view.findViewById(ResourceIds3.privacy_layout_scan);
        resultLayout = (LinearLayout) view.findViewById(ResourceIds3.privacy_layout);
        progressBar = (ProgressBar) view.findViewById(ResourceIds3.progressbar_privacy_Horizontal);
        scanButton = (Button) view.findViewById(ResourceIds3.button_privacy_scan);
        securityWarningText = (TextView) view
                .findViewById(ResourceIds3.security_warning_textview);
        trackNumberText = (TextView) view.findViewById(ResourceIds3.privacy_tracknumber_textview);
        infoNumberText = (TextView) view
                .findViewById(ResourceIds3.privacy_info_number_text_view);
        msgNumberText = (TextView) view.findViewById(ResourceIds3.privacy_msg_number_text_view);
        contactsNumberText = (TextView) view
                .findViewById(ResourceIds3.privacy_contacts_number_text_view);
        trackCallNumberText = (TextView) view
                .findViewById(ResourceIds3.privacy_track_call_number_text_view);
        accessInternetNumberText = (TextView) view
                .findViewById(ResourceIds3.access_internet_number_textview);
        mobileDataNumberText = (TextView) view
                .findViewById(ResourceIds3.mobile_data_number_textview);
        securityWarningLayout = (RelativeLayout) view
                .findViewById(ResourceIds3.security_warning_layout);
        trackNumberLayout = (RelativeLayout) view.findViewById(ResourceIds3.track_number_layout);
        accessInternetLayout = (RelativeLayout) view
                .findViewById(ResourceIds3.access_internet_layout);
        mobileDataLayout = (RelativeLayout) view.findViewById(ResourceIds3.mobile_data_layout);
        TextView securityWarningNote = (TextView) view
                .findViewById(ResourceIds3.security_warning_note);
        TextView trackCallNumberNote = (TextView) view
                .findViewById(ResourceIds3.track_call_number_note);
        TextView infoNumberNote = (TextView) view.findViewById(ResourceIds3.info_number_not);
        TextView msgNumberNote = (TextView) view.findViewById(ResourceIds3.msg_number_not);
        TextView contactsNumberNote = (TextView) view
                .findViewById(ResourceIds3.contacts_number_note);
        TextView trackNumberNote = (TextView) view.findViewById(ResourceIds3.tracknumbernot);
        TextView accessInternetNumberNote = (TextView) view
                .findViewById(ResourceIds3.access_internet_numbernot);
        // Only the note views get this call, and only from API 26 (O) upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppCompatDelegateImpl.j.a(securityWarningNote, 1);
            AppCompatDelegateImpl.j.a(trackCallNumberNote, 1);

            AppCompatDelegateImpl.j.a(infoNumberNote, 1);
            AppCompatDelegateImpl.j.a(msgNumberNote, 1);
            AppCompatDelegateImpl.j.a(contactsNumberNote, 1);
            AppCompatDelegateImpl.j.a(trackNumberNote, 1);
            AppCompatDelegateImpl.j.a(accessInternetNumberNote, 1);
        }
        // From API 23 (M) upward the mobile data row is always hidden, and the security warning
        // row is hidden too on vendor phone builds. Their click listeners are still attached
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mobileDataLayout.setVisibility(View.GONE);
            if (AppPreferences.getInstance(getActivity()).isVendorPhoneBuild(false)) {
                securityWarningLayout.setVisibility(View.GONE);
            }
        }

        infoNumberLayout = (RelativeLayout) view
                .findViewById(ResourceIds3.info_number_layout);
        msgNumberLayout = (RelativeLayout) view.findViewById(ResourceIds3.msg_number_layout);
        contactsNumberLayout = (RelativeLayout) view
                .findViewById(ResourceIds3.contacts_number_layout);

        trackCallNumberLayout = (RelativeLayout) view
                .findViewById(ResourceIds3.trackcall_number_layout);

        safeWebCheckBox = (CheckBox) view.findViewById(ResourceIds3.safeWeb_checkbox);

        scanButton.setOnClickListener(new ScanClickListener());

        securityWarningLayout.setOnClickListener(new SecurityWarningClickListener());

        trackNumberLayout.setOnClickListener(new TrackClickListener());

        accessInternetLayout.setOnClickListener(new AccessInternetClickListener());

        mobileDataLayout.setOnClickListener(new MobileDataClickListener());

        infoNumberLayout.setOnClickListener(new InfoClickListener());

        msgNumberLayout.setOnClickListener(new MessageClickListener());

        contactsNumberLayout.setOnClickListener(new ContactsClickListener());

        trackCallNumberLayout.setOnClickListener(new TrackCallClickListener());

        safeWebCheckBox.setOnCheckedChangeListener(new SafeWebCheckListener());

        // The back button also lives in the activity layout. It must be found here, before its
        // listener is set.
        backButton = (ImageButton) getActivity().findViewById(
                getResources().getIdentifier("ib_layout_privacy_back", "id",
                        getActivity().getPackageName()));

        backButton.setOnClickListener(new BackClickListener());

        progressBar.setProgress(0);

        // The listener is registered first, so restoring a saved true value fires
        // SafeWebCheckListener and writes the same value back.
        safeWebCheckBox.setChecked(AppPreferences.getInstance(getActivity()).getBoolean(
                "enablesafeweb", false));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the bar is reset on resume. Whichever of the scan layout or result layout was
        // visible stays visible.
        progressBar.setProgress(0);
    }

    /**
     * Toggles one button between start and stop. The running thread polls the stopped flag and the
     * scanThread identity to decide whether to finish, stop early or quit silently.
     */
    public class ScanClickListener implements View.OnClickListener {

        /**
         * Read by the scan thread after each app. When it is true the loop breaks and the partial
         * counts are still shown.
         */
        public boolean stopped = true;

        /**
         * Latest thread started. An older thread compares itself with this value and returns
         * without publishing when it has been replaced.
         */
        private volatile Thread scanThread;

        @Override
        public void onClick(View arg0) {
            stopped = true;

            // The button label decides the action. If it reads the scan label, a scan starts and
            // the label becomes stop. Otherwise the tap only sets stopped and restores the scan
            // label.
            if (scanButton.getText().toString().equals(getString(R.string.scan_button))) {
                stopped = false;
                scanButton.setText(getString(R.string.stop));
            } else
                scanButton.setText(getString(R.string.scan_button));
            if (!stopped) {
                final FragmentActivity activity = getActivity();
                // The previous thread is captured so that the new one can wait for it.
                final Thread previous = scanThread;
                scanThread = new Thread() {

                    @Override
                    public void run() {
                        // Joining the previous thread keeps two threads from resetting and
                        // incrementing the shared static counters at the same time. If it is
                        // interrupted while waiting, this scan quits without touching any state.
                        if (previous != null) {
                            try {
                                previous.join();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }

                        List<PackageInfo> pkgAppsList;

                        String[] permissions;

                        int contactCounted;

                        int SMSCounted;

                        int phoneStateCounted;

                        int locationCounted;

                        int callCounted;

                        int callPrivilegedCount;

                        int accessMicCallCount;

                        int callPhoneCount;

                        // Everything is reset before the first post, so the bar starts from 0 and
                        // a finished result is never shown from old strings.
                        scannedAppCount = 0;

                        scanFinished = false;

                        dataUsageCount = 0;

                        databaseUidCount = 0;

                        smsAppCount = 0;

                        callPermissionAppCount = 0;

                        contactsAppCount = 0;

                        phoneStateAppCount = 0;

                        locationAppCount = 0;

                        totalAccessCount = 0;

                        // The uid count is gathered only when a network is connected. Any
                        // exception, from the scanner or the query, leaves databaseUidCount at 0.
                        if (BmsUtils.isNetworkConnected(activity)) {
                            try {
                                NetworkConnectionScanner scanner = new NetworkConnectionScanner(
                                        activity);
                                scanner.scanAll();

                                SQLiteDatabase db = NetworkDbHelper.getInstance(activity)
                                        .getReadableDatabase();

                                Cursor mCount = db.rawQuery(
                                        "SELECT DISTINCT uid FROM 'iptable' ", null);

                                int counter = 0;

                                // Counts distinct uids by stepping through every row. Three
                                // distinct uids give databaseUidCount 3.
                                while (mCount.moveToNext()) {
                                    counter++;
                                }
                                databaseUidCount = counter;
                            } catch (Exception e) {

                            }
                        }

                        try {
                            // If this throws, dataUsageCount keeps the 0 set above.
                            dataUsageCount = DataUsageManager.getInstance(activity).getAppCount();
                        } catch (Exception e) {

                        }

                        // On non-vendor builds the total is the SMS count plus the receiver count
                        // plus the content observer count. For example 2 + 1 + 4 gives
                        // totalAccessCount 7.
                        if (!AppPreferences.getInstance(activity).isVendorPhoneBuild(false)) {
                            SecurityNotifier securityNotifier = new SecurityNotifier(activity);
                            int warningCount = securityNotifier.getSmsCount();
                            int receiverCount = securityNotifier.getReceiverCount();
                            warningCount += receiverCount;
                            int contentObserverCount = securityNotifier.getContentObserverCount();
                            totalAccessCount = warningCount + contentObserverCount;
                        }

                        // GET_PERMISSIONS fills requestedPermissions, which the loop below reads.
                        pkgAppsList = activity.getPackageManager().getInstalledPackages(
                                PackageManager.GET_PERMISSIONS);
                        for (PackageInfo pkgApps : pkgAppsList) {
                            // Skips null entries, packages without a name or applicationInfo, and
                            // system apps. An exception in these checks also skips the package.
                            if (pkgApps == null)
                                continue;
                            try {
                                if (pkgApps.packageName == null
                                        || pkgApps.packageName.length() < 1) {
                                    continue;
                                }
                                if (pkgApps.applicationInfo == null) {
                                    continue;
                                }
                                if ((pkgApps.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                    continue;
                                }
                            } catch (Exception e) {
                                continue;
                            }

                            String packageName = pkgApps.packageName;
                            try {
                                // This app itself is never counted.
                                if (packageName.equals(activity.getPackageName())) {
                                    continue;
                                }
                            } catch (Exception e) {

                            }
                            // Companion apps of the same vendor are not scanned
                            if (packageName.equals("com.example.bpb.main")
                                    || packageName.equals("example.android.btalk")
                                    || packageName.equals("com.example.android.antispam")
                                    || packageName.equals("com.example.main")) {
                                continue;
                            }

                            // This is null for an app that requests no permissions. Such an app
                            // still counts toward scannedAppCount but joins no group.
                            permissions = pkgApps.requestedPermissions;
                            // Apps in this list are never counted as call-permission apps
                            callCounted = !packageName.equals("com.viber.voip")
                                    && !packageName.equals("com.handcent.nextsms")
                                    && !packageName.equals("com.facebook.orca")
                                    && !packageName.equals("com.skype.raider")
                                    && !packageName.equals("com.jb.gosms")
                                    && !packageName.equals("mp3.zing.vn")
                                    && !packageName.equals("com.netqin.ps")
                                    && !packageName.equals("com.google.android.apps.plus")
                                    && !packageName.equals("com.sonyericsson.trackid")
                                    && !packageName.equals("example.android.launcher")
                                    && !packageName.equals("com.example.supercontact")
                                    && !packageName.equals("example.android.contacts")
                                    && !packageName.equals("org.microemu.android.se.appello.lp.WisepilotSE")
                                    && !packageName.equals("com.sonyericsson.extras.smarttags")
                                    && !packageName.equals("com.facebook.katana")
                                    && !packageName.equals("com.zing.zalo") ? 1 : 0;
                            // The count and progress post happen before the permissions are
                            // examined, so the bar advances for every scanned app, including ones
                            // without permissions.
                            scannedAppCount++;
                            handler.post(updateRunnable);
                            // The call counters are per app and restart at 0 for each package.
                            callPrivilegedCount = 0;
                            accessMicCallCount = 0;
                            callPhoneCount = 0;
                            if (permissions != null) {
                                // A flag of 1 means the app has not yet been counted in that
                                // group, so an app that requests both READ_CONTACTS and
                                // WRITE_CONTACTS adds 1 to contactsAppCount, not 2.
                                contactCounted = 1;
                                SMSCounted = 1;
                                phoneStateCounted = 1;
                                locationCounted = 1;
                                for (String permission : permissions) {
                                    if (permission
                                            .equals(Manifest.permission.READ_CONTACTS)
                                            || permission.equals(Manifest.permission.WRITE_CONTACTS)) {
                                        if (contactCounted == 1) {
                                            contactsAppCount++;
                                            contactCounted = 0;
                                        }
                                    }
                                    if (permission
                                            .equals(Manifest.permission.SEND_SMS)
                                            || permission
                                                    .equals(Manifest.permission.READ_SMS)
                                            || permission
                                                    .equals("android.permission.WRITE_SMS")
                                            || permission
                                                    .equals(Manifest.permission.RECEIVE_SMS)) {
                                        if (SMSCounted == 1) {
                                            smsAppCount++;
                                            SMSCounted = 0;
                                        }
                                    }
                                    if (permission
                                            .equals("android.permission.READ_OWNER_DATA")
                                            || permission
                                                    .equals(Manifest.permission.READ_PHONE_STATE)) {
                                        if (phoneStateCounted == 1) {
                                            phoneStateAppCount++;
                                            phoneStateCounted = 0;
                                        }
                                    }

                                    if (permission
                                            .equals(Manifest.permission.ACCESS_FINE_LOCATION)
                                            || permission
                                                    .equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                        if (locationCounted == 1) {
                                            locationAppCount++;
                                            locationCounted = 0;
                                        }
                                    }

                                    // The call group takes an app once if it has CALL_PRIVILEGED
                                    // or CALL_PHONE, or both READ_PHONE_STATE and RECORD_AUDIO.
                                    // With those two, accessMicCallCount reaches 2 on the second
                                    // one. Apps whose callCounted started at 0 never enter the
                                    // group.
                                    if (permission.equals("android.permission.CALL_PRIVILEGED")) {
                                        callPrivilegedCount++;
                                    }
                                    if (permission
                                            .equals(Manifest.permission.READ_PHONE_STATE)
                                            || permission
                                                    .equals(Manifest.permission.RECORD_AUDIO)) {
                                        accessMicCallCount++;
                                    }

                                    if (permission
                                            .equals(Manifest.permission.CALL_PHONE)) {
                                        callPhoneCount++;
                                    }
                                    if (callPrivilegedCount == 1
                                            ||
                                            accessMicCallCount == 2
                                            ||
                                            callPhoneCount == 1) {
                                        if (callCounted != 0) {
                                            callPermissionAppCount++;
                                            callCounted = 0;
                                        }
                                    }
                                    try {
                                        // Pauses 10 ms after each permission, so an app that
                                        // requests 20 permissions adds about 200 ms to the scan.
                                        // An interrupt is only printed and the loop goes on.
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // This check comes before the stop check, so a thread that was
                            // replaced by a newer scan returns without writing strings or posting
                            // results.
                            if (scanThread != this) {
                                return;
                            }
                            // Breaking out keeps the counts gathered so far. They are formatted
                            // and shown like a full result, but maxProgress is left as it was.
                            if (stopped) {
                                break;
                            }
                        }
                        // The message row shows the notifier total plus the SMS app count. Every
                        // count below is padded to two digits, so 7 becomes "07" and 12 stays
                        // "12".
                        totalCountText = Integer.toString(totalAccessCount + smsAppCount);
                        if (totalCountText.length() == 1)
                            totalCountText = "0" + totalCountText;
                        locationCountText = Integer.toString(locationAppCount);
                        if (locationCountText.length() == 1)
                            locationCountText = "0" + locationCountText;
                        phoneStateCountText = Integer.toString(phoneStateAppCount);
                        if (phoneStateCountText.length() == 1)
                            phoneStateCountText = "0" + phoneStateCountText;

                        smsCountText = Integer.toString(smsAppCount);
                        if (smsCountText.length() == 1)
                            smsCountText = "0" + smsCountText;

                        contactsCountText = Integer.toString(contactsAppCount);
                        if (contactsCountText.length() == 1)
                            contactsCountText = "0" + contactsCountText;

                        callCountText = Integer.toString(callPermissionAppCount);
                        if (callCountText.length() == 1)
                            callCountText = "0" + callCountText;

                        databaseCountText = Integer.toString(databaseUidCount);
                        if (databaseCountText.length() == 1)
                            databaseCountText = "0" + databaseCountText;
                        dataUsageCountText = Integer.toString(dataUsageCount);

                        if (dataUsageCountText.length() == 1)
                            dataUsageCountText = "0" + dataUsageCountText;

                        // Set only after all strings are assigned, so updateRunnable in result
                        // mode reads complete text.
                        scanFinished = true;

                        // Only a scan that was not stopped updates the divisor. For example, with
                        // 30 and 45 apps scanned, the bar stops below 100 during this run, and the
                        // next scan divides by 45.
                        if (!stopped && maxProgress != scannedAppCount) {
                            maxProgress = scannedAppCount;
                        }
                        // Final post, which takes updateRunnable into result mode.
                        handler.post(updateRunnable);
                    }

                };
                scanThread.start();
            }
        }
    }

    /**
     * Posted once per scanned app and once at the end. It runs on the handler's thread and is the
     * only place the scan results reach the views.
     */
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanFinished) {
                progressBar.setProgress(100);
                resultLayout.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                scanButton.setText(R.string.scan_button);
                // Rows and counts are not paired by name. The security warning row gets the SMS
                // count, track gets location, info gets phone state, the message row gets the
                // combined total, trackCall gets call permissions, access internet gets database
                // uids, and mobile data gets data usage.
                securityWarningText.setText(smsCountText);
                trackNumberText.setText(locationCountText);
                infoNumberText.setText(phoneStateCountText);

                msgNumberText.setText(totalCountText);

                contactsNumberText.setText(contactsCountText);

                trackCallNumberText.setText(callCountText);

                accessInternetNumberText.setText(databaseCountText);

                mobileDataNumberText.setText(dataUsageCountText);

                BmsUtils.scrollToView(getContext(), scrollView, privacyView);

            } else {
                // Guards the division. The divisor is 0 only after a full scan that counted no
                // apps.
                if (maxProgress == 0) {
                    return;
                }
                // For example 12 of 40 apps gives 30. A value of 100 or more, possible while the
                // divisor is a stale count, is not applied, so the bar holds until results arrive.
                int percent = (scannedAppCount * 100) / maxProgress;
                if (percent < 100) {
                    progressBar.setProgress(percent);
                }
            }

        }
    };

    public class SecurityWarningClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Reads the count back from the row's text, so the check uses what is on screen. "00"
            // parses to 0 and shows the dialog instead of opening the list.
            if (Integer.parseInt(securityWarningText.getText().toString()) == 0) {
                BmsUtils.showCustomDialog(
                        getActivity(),
                        getString(R.string.no_app_in_group));
                return;
            }
            // Codes used by the rows: security warning 3, track 1, info 2, message 3, contacts 4,
            // track call 5, access internet 6, mobile data 7. The message row shares 3 but opens
            // SecurityWarningActivity instead of PrivacyActivity.
            prefs.putInt("type_show", 3);

            Intent intent = new Intent(getActivity(), PrivacyActivity.class);
            startActivity(intent);

            BmsUtils.scrollToView(getContext(), scrollView, privacyView);
        }

    }

    public class TrackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (Integer.parseInt(trackNumberText.getText().toString()) == 0) {
                BmsUtils.showCustomDialog(getActivity(),
                        getString(R.string.no_app_in_group));
                return;
            }
            prefs.putInt("type_show", 1);
            Intent intent = new Intent(getActivity(), PrivacyActivity.class);
            startActivity(intent);
            BmsUtils.scrollToView(getContext(), scrollView, privacyView);
        }

    }

    public class InfoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (Integer.parseInt(infoNumberText.getText().toString()) == 0) {
                BmsUtils.showCustomDialog(getActivity(),
                        getString(R.string.no_app_in_group));
                return;
            }
            // This row opens PrivacyActivity without scrolling back to privacyView afterwards.
            prefs.putInt("type_show", 2);
            Intent intent = new Intent(getActivity(), PrivacyActivity.class);
            startActivity(intent);

        }

    }

    public class MessageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (Integer.parseInt(msgNumberText.getText().toString()) == 0) {
                BmsUtils.showCustomDialog(getActivity(),
                        getString(R.string.no_app_in_group));
                return;
            }
            prefs.putInt("type_show", 3);
            // Same "type_show" code as the security warning row, but a different target activity.
            Intent intent = new Intent(getActivity(), SecurityWarningActivity.class);
            startActivity(intent);
            BmsUtils.scrollToView(getContext(), scrollView, privacyView);
        }

    }

    public class ContactsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (Integer.parseInt(contactsNumberText.getText().toString()) == 0) {
                BmsUtils.showCustomDialog(getActivity(),
                        getString(R.string.no_app_in_group));
                return;
            }
            prefs.putInt("type_show", 4);
            Intent intent = new Intent(getActivity(), PrivacyActivity.class);
            startActivity(intent);
            BmsUtils.scrollToView(getContext(), scrollView, privacyView);
        }

    }

    public class TrackCallClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (Integer.parseInt(trackCallNumberText.getText().toString()) == 0) {
                BmsUtils.showCustomDialog(getActivity(),
                        getString(R.string.no_app_in_group));
                return;
            }
            prefs.putInt("type_show", 5);
            Intent intent = new Intent(getActivity(), PrivacyActivity.class);
            startActivity(intent);
            BmsUtils.scrollToView(getContext(), scrollView, privacyView);
        }

    }

    public class AccessInternetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (Integer.parseInt(accessInternetNumberText.getText().toString()) == 0) {
                BmsUtils.showCustomDialog(getActivity(),
                        getString(R.string.no_app_in_group));
                return;
            }
            prefs.putInt("type_show", 6);
            // The only row that opens Networkmoniter. It still writes its "type_show" code first.
            Intent intent = new Intent(getActivity(), Networkmoniter.class);
            startActivity(intent);
            BmsUtils.scrollToView(getContext(), scrollView, privacyView);
        }

    }

    public class MobileDataClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (Integer.parseInt(mobileDataNumberText.getText().toString()) == 0) {
                BmsUtils.showCustomDialog(getActivity(),
                        getString(R.string.no_app_in_group));
                return;
            }
            prefs.putInt("type_show", 7);
            Intent intent = new Intent(getActivity(), PrivacyActivity.class);
            startActivity(intent);
            BmsUtils.scrollToView(getContext(), scrollView, privacyView);
        }

    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Returns to the scan screen. The result text views keep their last counts until the
            // next scan overwrites them.
            progressBar.setProgress(0);
            resultLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            BmsUtils.scrollToView(getContext(), scrollView, privacyView);
        }

    }

    public class SafeWebCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
            // Each toggle is saved at once under "enablesafeweb", the same key onCreateView reads
            // to restore the box.
            AppPreferences.getInstance(getActivity()).putBoolean(
                    "enablesafeweb",
                    isChecked);
        }

    }

}
