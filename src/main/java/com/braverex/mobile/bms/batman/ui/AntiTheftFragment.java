/*
 * Shows the anti-theft screen as either a password login panel or, once the LoginOk preference is
 * 1, an options panel whose check boxes mirror feature flags in AntiTheftPreferencesManager. Box
 * changes go through one CheckedChangeListener per box. That listener writes a flag, opens a
 * phone-number dialog when no trusted number is stored, or starts the system device-admin screen,
 * whose answer comes back through onActivityResult. The nested handler runs on the main looper and
 * carries trusted-number updates: a worker thread posts form data to a server and reports
 * progress, success or failure back as message codes 3 to 7. onResume also starts Firebase token
 * registration while none is stored.
 */
package com.braverex.mobile.bms.batman.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AppCompatDelegateImpl;
import androidx.fragment.app.Fragment;

import com.braverex.mobile.bms.batman.R;
import com.braverex.mobile.bms.batman.common.AntiTheftPreferencesManager;
import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;
import com.braverex.mobile.bms.batman.gcm.GcmCommon;
import com.braverex.mobile.bms.batman.operating.BkavDeviceAdminReceiver;
import com.braverex.mobile.bms.batman.operating.LocationLogActivity;
import com.braverex.util.view.ObservableScrollView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.CancelTrustedListener;
import unnamed.ConfirmDialog;
import unnamed.ConfirmPhoneListener;
import unnamed.ContactPickListener;
import unnamed.DialogBuilder;
import unnamed.LocalBroadcaster;
import unnamed.PasswordManager;
import unnamed.RegistrationResponse;
import unnamed.SimCancelListener;
import unnamed.SimConfirmListener;
import unnamed.SimContactPickListener;
import unnamed.TaskResult;

/**
 * Fragment for anti theft feature.
 */
public class AntiTheftFragment extends Fragment {
    /**
     * Shared by the fragment and the static handler, whose worker thread logs server responses
     * through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("AntiTheftFragment");

    /**
     * Built in onCreateView. It receives codes 2 and 5 with a phone number to start an update, and
     * codes 3, 4, 6 and 7 from its own worker thread.
     */
    public AntiTheftFragmentHandler mFragmentHandler;
    public AppPreferences mBmsPreference;

    public RelativeLayout rlLoginAntiTheft;
    public RelativeLayout rlMainAntiTheft;

    public EditText etPassword;
    public Button bLogin;
    public Button bForgetPass;

    /**
     * Set from outside through setHandler; close() posts message code 1 to it and skips the post
     * while it is null.
     */
    public Handler mHandler;
    public InputMethodManager inputMethodManager;
    public View mViewTab;
    /**
     * Only stored and read back here; setting it to false also hides the soft keyboard.
     */
    public boolean isOpened = false;
    public ObservableScrollView osvScrollView;

    public ImageButton bMainHelp;
    public Button bChangePin;
    public LinearLayout llPinCode;
    public CheckBox cbPinCode;

    public CheckBox cbTrustedPhone;
    public CheckBox cbLocation;
    public CheckBox cbWipe;
    public CheckBox cbScream;
    public CheckBox cbLock;
    public CheckBox cbCallLog;
    public CheckBox cbCapture;
    public CheckBox cbBackup;
    public CheckBox cbSimAlert;
    public CheckBox cbAntiUninstall;

    /**
     * Filled lazily by getAntiTheftPrefs. onActivityResult and the trusted-number branches of
     * CheckedChangeListener read the field directly, which works because initValueViewItemOption
     * has already called the getter during onCreateView.
     */
    public AntiTheftPreferencesManager antiTheftPrefs;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Re-picks the login or options panel each time the fragment returns, since LoginOk may have
     * changed meanwhile. It also copies the DeviceAdmin feature flag into the app-wide
     * isAntiUninstall preference so both stores agree.
     */
    @Override
    public void onResume() {
        super.onResume();
        showViewContent();

        getFcmToken(getContext());

        AppPreferences mBmsPrefs = AppPreferences.getInstance(getContext());
        mBmsPrefs.putBoolean("isAntiUninstall",
                getAntiTheftPrefs().isEnableFeature("DeviceAdmin"));
    }

    /**
     * The handler is created first because its constructor needs the attached activity's main
     * looper and context. The scroll view and tab view are looked up by resource name in the host
     * activity's layout, not in this fragment's view, so they are null when the activity lacks
     * those ids, and BmsUtils.scrollToView later receives them as they are.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        mFragmentHandler = new AntiTheftFragmentHandler(this);
        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = inflater.inflate(R.layout.fragment_anti_theft, container, false);

        osvScrollView = (ObservableScrollView) getActivity().findViewById(getResources()
                .getIdentifier("osv_activity_main_scroll", "id", getActivity().getPackageName()));
        mViewTab = getActivity().findViewById(getResources()
                .getIdentifier("l_activity_main_anti_theft", "id",
                        getActivity().getPackageName()));

        rlLoginAntiTheft = (RelativeLayout) v.findViewById(R.id.rl_anti_theft_login);
        rlMainAntiTheft = (RelativeLayout) v.findViewById(R.id.rl_anti_theft_main);

        // Both panels must be bound before these calls. initViewItemOption also reads preferences
        // into the boxes, so the fragment needs its context at this point.
        initViewItemLogin(v);
        initViewItemOption(v);
        return v;
    }

    /**
     * Request 2812 comes from checking the anti-uninstall box. When the user declines,
     * setChecked(false) changes the box, so its listener runs the unchecked branch too: it clears
     * SHOULD_SHOW_LOCK_SCREEN and isAntiUninstall and asks DevicePolicyManager to remove the
     * admin. On acceptance the box is already checked, so setChecked(true) fires no listener and
     * only the flags are written here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2812:
                if (resultCode == Activity.RESULT_OK) {
                    cbAntiUninstall.setChecked(true);
                    antiTheftPrefs.setEnableFeature("DeviceAdmin", true);

                    AppPreferences mBmsPrefs = AppPreferences.getInstance(getContext());
                    mBmsPrefs.putBoolean("isAntiUninstall", true);
                } else {
                    cbAntiUninstall.setChecked(false);
                    antiTheftPrefs.setEnableFeature("DeviceAdmin", false);

                    AppPreferences mBmsPrefs = AppPreferences.getInstance(getContext());
                    mBmsPrefs.putBoolean("isAntiUninstall", false);
                }
                break;
            // Request 28121 maps the result the other way round: RESULT_OK unchecks the box and
            // clears DeviceAdmin, while anything else checks it and sets the flag.
            case 28121:
                if (resultCode == Activity.RESULT_OK) {
                    cbAntiUninstall.setChecked(false);
                    antiTheftPrefs.setEnableFeature("DeviceAdmin", false);
                } else {
                    cbAntiUninstall.setChecked(true);
                    antiTheftPrefs.setEnableFeature("DeviceAdmin", true);
                }
                break;
            // Request 3003 comes from the create-PIN screen opened in
            // onPinCodeCheckBoxCheckedChanged, which unchecked the box before launching it.
            // Checking the box here therefore runs that method again with true, and it shows the
            // create-PIN prompt once more if no four-character PIN is stored. The row is then made
            // visible and help opens; help picks the PIN text when the PIN has four characters.
            case 3003:
                if (resultCode != Activity.RESULT_OK) {
                    cbPinCode.setChecked(false);
                    llPinCode.setVisibility(View.GONE);
                } else {
                    cbPinCode.setChecked(true);
                    llPinCode.setVisibility(View.VISIBLE);
                    help();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Init view item login (default).
     */
    private void initViewItemLogin(View v) {
        // Wires the login panel: Done on the keyboard and the login button both call login(),
        // losing focus hides the keyboard, and the forgot button starts a password reset.
        etPassword = (EditText) v.findViewById(R.id.edit_text_password);
        bLogin = (Button) v.findViewById(R.id.login_button);
        bForgetPass = (Button) v.findViewById(R.id.forgot_password_button);

        etPassword.setText("");
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Once the field is emptied the hint is cleared as well, so the empty box shows no
                // placeholder text.
                if (arg0 != null) {
                    if (arg0.toString().length() == 0) {
                        etPassword.setHint("");
                    }
                }
            }
        });
        etPassword.setOnEditorActionListener(new EditorActionListener());
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (inputMethodManager != null) {
                        inputMethodManager
                                .hideSoftInputFromWindow(etPassword.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

        bLogin.setOnClickListener(new LoginClickListener());
        bForgetPass.setOnClickListener(new ForgotPasswordClickListener());

    }

    /**
     * Init view item option (Anti theft after login).
     */
    private void initViewItemOption(View v) {
        // Binds the options panel, loads stored states into its boxes and only then attaches the
        // listeners.
        bMainHelp = (ImageButton) v.findViewById(R.id.button_main_help);
        llPinCode = (LinearLayout) v.findViewById(R.id.layout_pin_code);
        bChangePin = (Button) v.findViewById(R.id.button_change_pin);
        cbPinCode = (CheckBox) v.findViewById(R.id.checkbox_pin_code);

        cbTrustedPhone = (CheckBox) v.findViewById(R.id.checkbox_trusted_phone);
        cbLocation = (CheckBox) v.findViewById(R.id.checkbox_location);
        cbWipe = (CheckBox) v.findViewById(R.id.checkbox_wipe);
        cbScream = (CheckBox) v.findViewById(R.id.checkbox_scream);
        cbLock = (CheckBox) v.findViewById(R.id.checkbox_lock);
        cbCallLog = (CheckBox) v.findViewById(R.id.checkbox_call_log);
        cbCapture = (CheckBox) v.findViewById(R.id.checkbox_capture);
        cbBackup = (CheckBox) v.findViewById(R.id.checkbox_backup);
        cbSimAlert = (CheckBox) v.findViewById(R.id.checkbox_sim_alert);
        cbAntiUninstall = (CheckBox) v.findViewById(R.id.checkbox_device_admin);
        // When isVendorPhoneBuild(false) is true the anti-uninstall box is hidden, although its
        // listener is still attached below.
        if (AppPreferences.getInstance(getContext()).isVendorPhoneBuild(false)) {
            cbAntiUninstall.setVisibility(View.GONE);
        } else {
            cbAntiUninstall.setVisibility(View.VISIBLE);
        }

        // Initial states are loaded before any listener is attached, so restoring a checked box
        // here cannot start the device-admin screen or open a phone-number dialog. showViewMain
        // calls the same method later, when the listeners exist, and then each box whose stored
        // flag differs from its shown state does fire its listener.
        initValueViewItemOption();

        bMainHelp.setOnClickListener(new HelpClickListener());
        LinearLayout llLogLocation = (LinearLayout) v.findViewById(
                R.id.ll_fragment_anti_theft_view_log_location);
        llLogLocation.setOnClickListener(new LocationLogClickListener());

        bChangePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChangePin();
            }
        });

        cbPinCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onPinCodeCheckBoxCheckedChanged(isChecked);
            }
        });

        // Each box gets its own listener instance, which later identifies the box by comparing
        // references against these fields.
        cbTrustedPhone.setOnCheckedChangeListener(new CheckedChangeListener(cbTrustedPhone));
        cbLocation.setOnCheckedChangeListener(new CheckedChangeListener(cbLocation));
        cbWipe.setOnCheckedChangeListener(new CheckedChangeListener(cbWipe));
        cbScream.setOnCheckedChangeListener(new CheckedChangeListener(cbScream));
        cbLock.setOnCheckedChangeListener(new CheckedChangeListener(cbLock));
        cbCallLog.setOnCheckedChangeListener(new CheckedChangeListener(cbCallLog));
        cbCapture.setOnCheckedChangeListener(new CheckedChangeListener(cbCapture));
        cbBackup.setOnCheckedChangeListener(new CheckedChangeListener(cbBackup));
        cbSimAlert.setOnCheckedChangeListener(new CheckedChangeListener(cbSimAlert));
        cbAntiUninstall.setOnCheckedChangeListener(new CheckedChangeListener(cbAntiUninstall));

    }

    /**
     * Set or Get Handle.
     */
    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Get edit text password.
     */
    public EditText getEditTextPassword() {
        return etPassword;
    }

    /**
     * Set or get opened state.
     */
    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Closing hides the keyboard. Before onCreateView the keyboard manager is still null, so the
     * hide step is skipped and etPassword is not touched.
     */
    public void setOpened(boolean isOpened) {
        this.isOpened = isOpened;
        if (!this.isOpened) {
            if (inputMethodManager != null) {
                inputMethodManager
                        .hideSoftInputFromWindow(etPassword.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Notify the handler to close and hide the keyboard.
     */
    private void close() {
        // Posts code 1 to the externally set handler, then hides the keyboard; each step is
        // skipped on its own when its object is null.
        LOGGER.debug("close()");
        if (getHandler() != null) {
            Message message = getHandler().obtainMessage(1);
            getHandler().sendMessage(message);
        }
        if (inputMethodManager != null) {
            inputMethodManager
                    .hideSoftInputFromWindow(etPassword.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Show anti theft fragment content.
     */
    public void showViewContent() {
        // LoginOk is set to 1 by a password or PIN match in login(). Any other value, including
        // the default 0 when nothing is stored, shows the login panel.
        if (getPreference().getLoginOk(0) == 1) {
            showViewMain();
        } else {
            showViewLogin();
        }
    }

    /**
     * Show layout login.
     */
    private void showViewLogin() {
        rlLoginAntiTheft.setVisibility(View.VISIBLE);
        rlMainAntiTheft.setVisibility(View.GONE);
    }

    /**
     * Show layout main option.
     */
    public void showViewMain() {
        // The fingerprint image lives in the host activity, so it is looked up by resource name
        // there and hidden only if it is found.
        ImageView ivLayoutAntiTheftFingerprint = (ImageView) getActivity()
                .findViewById(getResources().getIdentifier("iv_layout_anti_theft_fingerprint",
                "id", getActivity().getPackageName()));
        if (ivLayoutAntiTheftFingerprint != null) {
            ivLayoutAntiTheftFingerprint.setVisibility(View.GONE);
        }

        rlLoginAntiTheft.setVisibility(View.GONE);
        rlMainAntiTheft.setVisibility(View.VISIBLE);

        boolean isPinCode = getAntiTheftPrefs().isEnableFeature(
                "com.braverex.mobile.bms.prefs.PREF_FEATURE_PIN_CODE");
        String pinCode = getAntiTheftPrefs().getPinCode();
        // A stored PIN counts only at exactly four characters; null or any other length leaves the
        // row's visibility as it was.
        if (pinCode != null) {
            if (pinCode.length() == 4) {
                llPinCode.setVisibility(View.VISIBLE);
            }
        }
        // This runs after the listeners are attached, so a change fires
        // onPinCodeCheckBoxCheckedChanged. For example, a stored true flag with no four-character
        // PIN opens the create-PIN prompt.
        cbPinCode.setChecked(isPinCode);

        initValueViewItemOption();
    }

    /**
     * Caches the shared manager on first use. The first call must therefore come while
     * getContext() returns the attached context.
     */
    public AntiTheftPreferencesManager getAntiTheftPrefs() {
        if (antiTheftPrefs == null) {
            antiTheftPrefs = AntiTheftPreferencesManager.getInstance(getContext());
        }
        return antiTheftPrefs;
    }

    /**
     * Copies ten feature flags into the option boxes, one flag per box; the PIN box is set
     * separately in showViewMain.
     */
    private void initValueViewItemOption() {
        cbTrustedPhone.setChecked(getAntiTheftPrefs().isEnableFeature(
                "com.braverex.mobile.bms.prefs.PREF_FEATURE_TRUSTED_NUMBER"));
        cbLocation.setChecked(getAntiTheftPrefs().isEnableFeature(
                "UseLocationRemote"));
        cbWipe.setChecked(getAntiTheftPrefs().isEnableFeature(
                "UseWipeRemote"));
        cbScream.setChecked(getAntiTheftPrefs().isEnableFeature("SCREAMMODE"));
        cbLock.setChecked(getAntiTheftPrefs().isEnableFeature("UseLockRemote"));
        cbCallLog.setChecked(getAntiTheftPrefs().isEnableFeature(
                "UseCallLog"));
        cbCapture.setChecked(getAntiTheftPrefs().isEnableFeature(
                "TakePictureMode"));
        cbBackup.setChecked(getAntiTheftPrefs().isEnableFeature(
                "BackupDataMode"));
        cbSimAlert.setChecked(getAntiTheftPrefs().isEnableFeature(
                "com.braverex.mobile.bms.prefs.SIM_NOTIFICATION"));
        cbAntiUninstall.setChecked(getAntiTheftPrefs().isEnableFeature(
                "DeviceAdmin"));
    }

    /**
     * Clear password field.
     */
    public void clearPassword() {
        // Null before onCreateView has bound the field, in which case nothing happens.
        if (etPassword != null) {
            etPassword.setText("");
        }
    }

    /**
     * Update language.
     */
    public void updateLanguage() {
        // Only the two login-panel buttons are re-labelled here after a language change.
        if (bLogin != null) {
            bLogin.setText(R.string.login);
        }
        if (bForgetPass != null) {
            bForgetPass.setText(R.string.forgot_pass);
        }
    }

    /**
     * Login.
     */
    private void login() {
        LOGGER.debug("login()");

        // When an account password hash is stored, a local REGISTER_GCM_ID broadcast with an empty
        // extras bundle goes out before the passcode is checked, so it is sent whether or not the
        // passcode matches.
        if (getPreference().getString("MD5Pass", "").length() > 0) {
            LocalBroadcaster bm = LocalBroadcaster.getInstance(getContext());
            Intent intent = new Intent(
                    "com.braverex.mobile.bms.batman.action.REGISTER_GCM_ID");
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            bm.sendBroadcast(intent);
        }

        // The passcode is read before the field is cleared, so the field is emptied on every
        // attempt, including failed ones.
        String passcode = etPassword.getText().toString();
        clearPassword();

        String md5pass = getPreference().getString("MD5Pass", "");

        // The typed passcode is prefixed with a fixed string and hashed with BmsUtils.md5Hex; the
        // resulting hex text must equal the stored MD5Pass exactly.
        String tmp = "bkis" + passcode
                + "";
        if (BmsUtils.md5Hex(tmp.getBytes()).equals(md5pass)) {
            // A match stores LoginOk and also the plain passcode, which buildData later sends as
            // the password parameter of the trusted-number update.
            getPreference().putInt("LoginOk", 1);
            getPreference().putString("PLAIN_TEXT_PASS", passcode);
            showViewMain();
        } else if (getAntiTheftPrefs().isEnableFeature(
                "com.braverex.mobile.bms.prefs.PREF_FEATURE_PIN_CODE")) {
            // When the password check fails but the PIN feature is on, an exact match with the
            // stored PIN also logs in, without storing PLAIN_TEXT_PASS.
            if (passcode.equals(getAntiTheftPrefs().getPinCode())) {
                getPreference().putInt("LoginOk", 1);
                showViewMain();
            } else if (getActivity() != null) {
                // Any other passcode goes to PasswordManager together with both panels; this step
                // is skipped when the fragment is detached.
                new PasswordManager(2, getActivity(), passcode, rlLoginAntiTheft,
                        rlMainAntiTheft).login();
            }
        } else if (getActivity() != null) {
            new PasswordManager(2, getActivity(), passcode, rlLoginAntiTheft,
                    rlMainAntiTheft).login();
        }
    }

    /**
     * Invoke help onclick button help item.
     */
    private void help() {
        LOGGER.debug("help()");
        Intent intent = new Intent();
        intent.setClassName(getContext(), "com.braverex.ui.activity.HelpActivity");
        String pinCode = getAntiTheftPrefs().getPinCode();
        // The plain help text is used unless the PIN has exactly four characters: null or "123"
        // give help_anti_theft, while "1234" gives help_anti_theft_pin.
        if (pinCode == null || pinCode.length() != 4) {
            intent.putExtra("bms.main.help_content", getString(R.string.help_anti_theft));
        } else {
            intent.putExtra("bms.main.help_content",
                    getString(R.string.help_anti_theft_pin));
        }
        intent.putExtra("bms.main.help_title", getString(R.string.help));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // After the help screen is launched, the main scroll view is moved back to this tab.
        BmsUtils.scrollToView(getContext(), osvScrollView, mViewTab);

    }

    /**
     * Start change PIN.
     */
    private void startChangePin() {
        // Started without a request code, so finishing this screen does not reach the 3003 branch
        // of onActivityResult.
        Intent intent = new Intent(getContext(), NumpadActivity.class);
        intent.setAction("com.braverex.mobile.bms.batman.action.CREATE_PIN");
        startActivity(intent);
    }

    /**
     * Login click listener.
     */
    public class LoginClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // The main scroll view is moved back to this tab after every attempt, whether it
            // succeeded or failed.
            login();
            BmsUtils.scrollToView(getContext(), osvScrollView, mViewTab);
        }
    }

    /**
     * Forgot password on click listener.
     */
    public class ForgotPasswordClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Passes whatever is currently typed to PasswordManager, then hides the keyboard and
            // scrolls back to the tab.
            PasswordManager passwordManager = new PasswordManager(2,
                    getActivity(), etPassword.getText().toString(), rlLoginAntiTheft,
                    rlMainAntiTheft);
            passwordManager.requestPasswordReset();
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etPassword.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            BmsUtils.scrollToView(getContext(), osvScrollView, mViewTab);

        }
    }

    /**
     * Enter text on editor action listener.
     */
    public class EditorActionListener implements TextView.OnEditorActionListener {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login();
            }
            // Returning false leaves the event unconsumed, so the editor's default Done handling
            // still runs after login().
            return false;
        }
    }

    /**
     * Help on click listener.
     */
    public class HelpClickListener implements View.OnClickListener {
        public void onClick(View arg0) {
            help();
        }
    }

    /**
     * One instance is created per option box. The dialog button listeners receive this instance,
     * and getFragment gives them the enclosing fragment.
     */
    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        public CheckBox checkBox;

        public CheckedChangeListener(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        public AntiTheftFragment getFragment() {
            return AntiTheftFragment.this;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking the trusted-phone box disables the feature at once. Checking enables it
            // directly only when a trusted number is stored; otherwise a network connection is
            // required and a number is asked for. That dialog path sets no flag here, and handler
            // code 3 enables the flag after the server confirms.
            if (checkBox == cbTrustedPhone) {
                if (!isChecked) {
                    antiTheftPrefs.setEnableFeature(
                            "com.braverex.mobile.bms.prefs.PREF_FEATURE_TRUSTED_NUMBER", false);
                    LOGGER.info("Disable feature Trusted Number");
                } else {
                    if (antiTheftPrefs.hasTrustedNumber()) {
                        antiTheftPrefs.setEnableFeature(
                                "com.braverex.mobile.bms.prefs.PREF_FEATURE_TRUSTED_NUMBER", true);
                        LOGGER.info("Enable feature Trusted Number");
                    } else {
                        if (!BmsUtils.isNetworkConnected(getContext())) {
                            BmsUtils.showNoNetworkDialog(getActivity());
                            // Reverting the box re-enters this listener's unchecked branch, which
                            // disables the feature; the return then skips the chain below.
                            cbTrustedPhone.setChecked(false);
                            return;
                        }
                        // The dialog's three buttons all get this listener instance, and the
                        // phone-type EditText also goes to the confirm button.
                        EditText editText = new EditText(getActivity());
                        DialogBuilder.Builder dialogBuilder = new DialogBuilder.Builder(
                                getActivity());
                        dialogBuilder.setNeutralButton(
                                getString(R.string.contact),
                                new ContactPickListener(this));
                        dialogBuilder.setPositiveButton(
                                getString(R.string.yes),
                                new ConfirmPhoneListener(this, editText));
                        dialogBuilder.setNegativeButton(R.string.cancel,
                                new CancelTrustedListener(this));
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                        dialogBuilder.setMessage(R.string.remind_enter_new_phone_number);
                        dialogBuilder.setView(editText);
                        dialogBuilder.show();
                    }
                }
            }

            // The trusted-phone box matches none of these branches, so at most one of the two
            // blocks runs for any box.
            if (checkBox == cbLocation) {
                // These seven boxes store their new state directly, with no dialog or network
                // step.
                getAntiTheftPrefs().setEnableFeature(
                        "UseLocationRemote", isChecked);
            } else if (checkBox == cbWipe) {
                getAntiTheftPrefs().setEnableFeature(
                        "UseWipeRemote", isChecked);
            } else if (checkBox == cbScream) {
                getAntiTheftPrefs().setEnableFeature("SCREAMMODE", isChecked);
            } else if (checkBox == cbLock) {
                getAntiTheftPrefs().setEnableFeature("UseLockRemote", isChecked);
            } else if (checkBox == cbCallLog) {
                getAntiTheftPrefs().setEnableFeature(
                        "UseCallLog", isChecked);
            } else if (checkBox == cbCapture) {
                getAntiTheftPrefs().setEnableFeature(
                        "TakePictureMode", isChecked);
            } else if (checkBox == cbBackup) {
                getAntiTheftPrefs().setEnableFeature(
                        "BackupDataMode", isChecked);
            } else if (checkBox == cbSimAlert) {
                // The SIM alert uses the same pattern as the trusted phone, with the
                // SIM_NOTIFICATION flag and the Sim* dialog listeners. It too enables directly
                // only when a trusted number is already stored.
                if (!isChecked) {
                    getAntiTheftPrefs().setEnableFeature(
                            "com.braverex.mobile.bms.prefs.SIM_NOTIFICATION", false);
                    LOGGER.info("Disable feature Trusted Number");
                } else {
                    if (antiTheftPrefs.hasTrustedNumber()) {
                        getAntiTheftPrefs().setEnableFeature(
                                "com.braverex.mobile.bms.prefs.SIM_NOTIFICATION", true);
                        LOGGER.info("Enable feature Trusted Number");
                    } else {
                        if (!BmsUtils.isNetworkConnected(getContext())) {
                            BmsUtils.showNoNetworkDialog(getActivity());
                            cbSimAlert.setChecked(false);
                            return;
                        }
                        EditText editText = new EditText(getActivity());
                        DialogBuilder.Builder dialogBuilder = new DialogBuilder.Builder(
                                getActivity());
                        dialogBuilder.setNeutralButton(
                                getString(R.string.contact),
                                new SimContactPickListener(this));
                        dialogBuilder.setPositiveButton(
                                getString(R.string.yes),
                                new SimConfirmListener(this, editText));
                        dialogBuilder.setNegativeButton(R.string.cancel,
                                new SimCancelListener(this));
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                        dialogBuilder.setMessage(R.string.remind_enter_new_phone_number);
                        dialogBuilder.setView(editText);
                        dialogBuilder.show();
                    }
                }
            } else if (checkBox == cbAntiUninstall) {
                // Checking only requests activation. The device-admin screen answers under request
                // 2812, and that branch writes DeviceAdmin and isAntiUninstall.
                if (isChecked) {
                    fetchPreference(AntiTheftFragment.this).putBoolean(
                            "SHOULD_SHOW_LOCK_SCREEN", true);

                    Intent dpmIntent = new Intent(
                            DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    dpmIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(
                            getActivity(), BkavDeviceAdminReceiver.class));
                    dpmIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            getString(R.string.desc_device_admin_activation));
                    startActivityForResult(dpmIntent, 2812);
                } else {
                    // Unchecking removes the admin immediately, with no confirmation screen.
                    fetchPreference(AntiTheftFragment.this).putBoolean(
                            "SHOULD_SHOW_LOCK_SCREEN", false);

                    AppPreferences mBmsPrefs = AppPreferences.getInstance(getContext());
                    mBmsPrefs.putBoolean("isAntiUninstall", false);

                    DevicePolicyManager dpm = (DevicePolicyManager) getActivity()
                            .getSystemService(Context.DEVICE_POLICY_SERVICE);
                    dpm.removeActiveAdmin(new ComponentName(getActivity(),
                            BkavDeviceAdminReceiver.class));
                }
            }
        }
    }

    /**
     * Static bridge that lets the inner listener reach the fragment's lazily created preferences.
     */
    private static AppPreferences fetchPreference(AntiTheftFragment antiTheftFragment) {
        return antiTheftFragment.getPreference();
    }

    private AppPreferences getPreference() {
        if (mBmsPreference == null) {
            mBmsPreference = AppPreferences.getInstance(getContext());
        }

        return mBmsPreference;
    }

    /**
     * Checking with a four-character PIN stored just shows the row. Without one, the row is hidden
     * and a dialog offers to create a PIN. Both answers uncheck the box, which re-enters this
     * method with false and clears the PIN feature flag; a PIN created under request 3003
     * re-checks the box in onActivityResult.
     */
    private void onPinCodeCheckBoxCheckedChanged(boolean isChecked) {
        if (isChecked) {
            llPinCode.setVisibility(View.VISIBLE);
            String pinCode = getAntiTheftPrefs().getPinCode();
            if (pinCode == null || pinCode.length() != 4) {
                llPinCode.setVisibility(View.GONE);
                BmsUtils.showDialogWithButtons(getActivity(), getString(R.string.msg_pin_info),
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent;
                                intent = new Intent(getContext(), NumpadActivity.class);
                                intent.setAction("com.braverex.mobile.bms.batman.action.CREATE_PIN");
                                startActivityForResult(intent, 3003);
                                // Unchecked right after launch, so the box stays off unless the
                                // PIN screen returns RESULT_OK.
                                cbPinCode.setChecked(false);
                            }

                            @Override
                            public void onCancel() {
                                cbPinCode.setChecked(false);
                            }
                        });
            }
        } else {
            llPinCode.setVisibility(View.GONE);
            getAntiTheftPrefs()
                    .setEnableFeature("com.braverex.mobile.bms.prefs.PREF_FEATURE_PIN_CODE", false);
        }
    }

    /**
     * Main-looper handler for trusted-number updates. Codes 2 and 5 start an update on a worker
     * thread, 6 and 7 show and dismiss progress, 3 reports success and 4 reports failure.
     */
    public static class AntiTheftFragmentHandler extends Handler {
        public static final String TAG = "AntiTheftFragmentHandler";

        /**
         * Error codes carried in msg.obj of code-4 messages; SUCCESS is put on code 3.
         */
        public static final String ERROR_UNKNOWN = "changePhoneFailure";
        public static final String ERROR_CLIENT_IMEI_DOESNT_MATCH = "-2";
        public static final String ERROR_NONE_RESPONSE = "-1";

        public static final String SUCCESS = "changePhoneSuccess";

        public AntiTheftFragment mAntiTheftFragment;
        public Context mContext;
        public AppPreferences mBMSPreferenceManager;
        public ProgressDialog progressDialog;

        /**
         * Must be built while the fragment is attached, because it takes the activity's main
         * looper. All messages are therefore handled on the UI thread, including those sent from
         * the worker thread.
         */
        public AntiTheftFragmentHandler(AntiTheftFragment antiTheftFragment) {
            super(antiTheftFragment.getActivity().getMainLooper());
            mAntiTheftFragment = antiTheftFragment;
            mContext = mAntiTheftFragment.getContext();
            mBMSPreferenceManager = AppPreferences.getInstance(mContext);

            // A single progress dialog is reused: code 6 shows it and code 7 dismisses it.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getString(R.string.changing));
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to String for every code, so senders must put a String or null
            // there.
            final String data = (String) msg.obj;

            switch (msg.what) {
                case 2:
                case 5:
                    // A null or empty number is ignored; otherwise the network request runs on a
                    // new thread so the UI thread is not blocked.
                    if (data != null && !"".equals(data)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                updateTrustedNumber(data);
                            }
                        }).start();
                    }
                    break;
                case 3: {
                    // Both the trusted-phone and SIM-alert features depend on the stored trusted
                    // number, so success enables both flags. The number is then broadcast
                    // system-wide through Context.sendBroadcast.
                    mAntiTheftFragment.getAntiTheftPrefs().setEnableFeature(
                            "com.braverex.mobile.bms.prefs.PREF_FEATURE_TRUSTED_NUMBER", true);
                    mAntiTheftFragment.getAntiTheftPrefs().setEnableFeature(
                            "com.braverex.mobile.bms.prefs.SIM_NOTIFICATION", true);

                    Intent intentBmsNumberReceived = new Intent("bkav.bms.PHONE_NUMBER_RECEIVED_ACTION");
                    intentBmsNumberReceived.putExtra("bms_number",
                            mAntiTheftFragment.getAntiTheftPrefs()
                                    .getTrustedNumber(""));
                    mContext.sendBroadcast(intentBmsNumberReceived);

                    alertMessage(mContext.getString(
                            R.string.change_2phone_success));
                }
                    break;
                case 4:
                    processUpdateTrustedNumberFailed(msg);
                    break;
                case 6:
                    progressDialog.show();
                    break;
                case 7:
                    progressDialog.dismiss();
                    break;
                default:
            }
        }

        /**
         * Switching on msg.obj throws NullPointerException when it is null. "-2" and "-1" fall
         * through into the changePhoneFailure case, so all three show the unsuccess alert, while
         * other strings show none. In every case both features are disabled and both boxes
         * unchecked.
         */
        private void processUpdateTrustedNumberFailed(Message msg) {
            String op = (String) msg.obj;
            switch (op) {
                case ERROR_CLIENT_IMEI_DOESNT_MATCH:
                case ERROR_NONE_RESPONSE: {
                    Message m = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("data", String.valueOf(msg.arg1));
                }
                case ERROR_UNKNOWN: {
                    Message m = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("data", ERROR_UNKNOWN);
                    m.setData(bundle);
                    alertMessage(mContext.getString(R.string.unsuccess));
                }
                break;
            }

            mAntiTheftFragment.getAntiTheftPrefs()
                    .setEnableFeature("com.braverex.mobile.bms.prefs.PREF_FEATURE_TRUSTED_NUMBER",
                            false);
            mAntiTheftFragment.cbTrustedPhone.setChecked(false);
            mAntiTheftFragment.getAntiTheftPrefs()
                    .setEnableFeature("com.braverex.mobile.bms.prefs.SIM_NOTIFICATION",
                            false);
            mAntiTheftFragment.cbSimAlert.setChecked(false);
        }

        /**
         * Runs on the worker thread and touches the UI only through messages to this handler. The
         * order is: code 6, build the body, post it, code 7, then code 3 or 4 depending on the
         * response.
         */
        private void updateTrustedNumber(String number) {
            PreferenceManager.getDefaultSharedPreferences(mContext);

            sendMessage(obtainMessage(6));

            final String data;
            try {
                data = buildData(number);
            } catch (UnsupportedEncodingException e) {
                LOGGER.error("Error while build params. Should never happen.", e);
                sendMessage(obtainMessage(4, ERROR_UNKNOWN));
                return;
            }
            String result = AppCompatDelegateImpl.j.f("");
            String resultHttp = BmsUtils.postRequest(mContext, result, data);

            sendMessage(obtainMessage(7));

            // A null or empty response sends code 4 with "-1".
            if (resultHttp == null || "".equals(resultHttp)) {
                LOGGER.error("Response is null or empty.");
                Message m = obtainMessage(
                        4);
                m.obj = ERROR_NONE_RESPONSE;
                sendMessage(m);
                return;
            }
            // This check runs on the raw text before lowercasing, so only the exact lowercase
            // prefix is caught here.
            if (resultHttp.startsWith("result:imei:0")) {
                LOGGER.error("IMEIs don't match.");
                Message m = obtainMessage(4);
                m.obj = ERROR_CLIENT_IMEI_DOESNT_MATCH;
                sendMessage(m);
                return;
            }

            // Each lowercased line is checked in turn. "result:0\nresult:1" sends code 4 with
            // changePhoneFailure, then stores the number and sends code 3, so both messages
            // arrive. A line such as "ok" sends code 4 and stops. "RESULT:1" becomes "result:1"
            // and counts as success.
            String[] lines = resultHttp.toLowerCase(Locale.getDefault()).split("\n");
            for (String line : lines) {
                if (!line.startsWith("result:")) {
                    LOGGER.error("Invalid response from server."
                            + "It doesn't start with \"result\" keyword."
                            + "Response line: " + line);
                    Message m = obtainMessage(4);
                    m.obj = ERROR_UNKNOWN;
                    sendMessage(m);
                    return;
                }

                String status = line.substring("result:".length());
                if (status.equals("1")) {
                    LOGGER.error("Updated trusted number on server.");
                    // The number is saved locally only after the server returns status 1.
                    AntiTheftPreferencesManager.getInstance(mContext).setTrustedNumber(number);
                    Message m = obtainMessage(3);
                    m.obj = SUCCESS;
                    sendMessage(m);
                    return;
                } else {
                    LOGGER.error("Unknown error. Response line: " + line);
                    Message m = obtainMessage(4);
                    m.obj = ERROR_UNKNOWN;
                    sendMessage(m);
                }
            }
        }

        /**
         * Builds a URL-encoded form body from the HavePhoneNumber preference, the plain password
         * stored by login() and the new number in the emei field. For example, username "0901",
         * password "a b" and number "+123" give username=0901&password=a+b&emei=%2B123, followed
         * by the imei and api_version=1 parts.
         */
        private String buildData(String newNumber) throws UnsupportedEncodingException {
            String username = mBMSPreferenceManager.getString("HavePhoneNumber", "");
            String pass = mBMSPreferenceManager.getString(
                    "PLAIN_TEXT_PASS", "");
            String emei = newNumber;
            username = URLEncoder.encode(username, "utf-8");
            pass = URLEncoder.encode(pass, "utf-8");
            emei = URLEncoder.encode(emei, "utf-8");
            BmsUtils.emptyString();
            String imei = URLEncoder.encode("", "utf-8");
            String data = "username=" + username + "&"
                    + "password=" + pass + "&"
                    + "emei=" + emei + "&"
                    + "imei=" + imei + "&"
                    + "api_version=" + "1";

            return data;
        }

        /**
         * Shows a one-button dialog titled with R.string.title; the OK button only closes it.
         */
        public void alertMessage(final String smg) {
            if (mAntiTheftFragment.getActivity() == null) { // the section was left: no one to tell
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    mAntiTheftFragment.getActivity());
            dialog.setTitle(mAntiTheftFragment.getActivity().getString(R.string.title));
            dialog.setMessage(smg);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }
    }

    /**
     * Opens the location log screen.
     */
    public class LocationLogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), LocationLogActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Does nothing when GcmCommon already reports a registration. Otherwise it requests a token
     * asynchronously, and RegistrationCallback stores and uploads it, so this repeats on each
     * onResume until a registration is stored.
     */
    private void getFcmToken(Context context) {
        if (GcmCommon.isRegistered(context)) {
            return;
        }

        TaskResult<RegistrationResponse> task = FirebaseInstanceId.o().f();
        RegistrationCallback callback = new RegistrationCallback(this, context);
        task.addOnCompleteListener(callback);
    }
}
