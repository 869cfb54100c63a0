package com.braverex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.braverex.receiver.SendingBroadcastReceiver;
import com.braverex.setting.ChangePassActivity;
import com.braverex.sms.SendSMSService;
import com.braverex.ui.activity.BMSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;


import bms.main.R;
import standin.AccountEndpoints;
import unnamed.BmsUtils;
import unnamed.MessageDialog;

/** The account jobs: create an account, log in, the password gate, change and reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountTestBase {

    @Test
    public void createAccount() throws Exception {
        Account account = Robolectric.buildActivity(Account.class).setup().get();
        type(account, R.id.EditText03, "ab12x");
        click(account, R.id.ButtonNext1);
        assertEquals(string(R.string.account_mis_pass_short), latestDialogMessage());
        type(account, R.id.EditText03, "123456");
        type(account, R.id.EditText02, "123456");
        click(account, R.id.ButtonNext1);
        assertEquals(string(R.string.account_pass_weak), latestDialogMessage());

        type(account, R.id.EditText03, "green tea 7");
        type(account, R.id.EditText02, "green tea 7");
        click(account, R.id.ButtonNext1);
        assertEquals(View.VISIBLE, account.findViewById(R.id.layout_email).getVisibility());
        type(account, R.id.EditText05, "An");
        type(account, R.id.EditText04, EMAIL);
        type(account, R.id.editText_2phoneNumber, SECOND);
        click(account, R.id.ButtonNext3);
        until(() -> account.isFinishing());

        assertEquals(hash("green tea 7"), accounts.users.get(PHONE).passwordHash);
        assertEquals(hash("green tea 7"), prefs.getString("MD5Pass", ""));
        assertEquals(SECOND, prefs.getString("Have2PhoneNumber", ""));
        assertEquals(EMAIL, prefs.getString("BMISEmail", ""));
        assertEquals(BMSActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInToAnAccountOfAnotherPhone() throws Exception {
        accounts.users.put(PHONE, new AccountEndpoints.User(PHONE, hash("green tea 7"), "An", EMAIL, SECOND, "old phone"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("extra_call_from_activity_main", true)).setup().get();
        until(() -> prefs.isAccountConflict(false));

        type(login, R.id.editText_pass, "green tea");
        click(login, R.id.button_login);
        until(() -> string(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs.getString("MD5Pass", ""));

        type(login, R.id.editText_pass, "green tea 7");
        click(login, R.id.button_login);
        until(() -> login.isFinishing());
        assertEquals(hash("green tea 7"), prefs.getString("MD5Pass", ""));
        assertEquals(1, prefs.getLoginOk(0));
        assertFalse(prefs.isAccountConflict(true));
        assertEquals(BMSActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** An account of this phone whose app data was cleared: the same number leads to log-in. */
    @Test
    public void logInAgainAfterTheAppDataWasCleared() throws Exception {
        accounts.users.put(PHONE, new AccountEndpoints.User(PHONE, hash("green tea 7"), "An", EMAIL, SECOND, ""));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        prefs.putString("server_address", server.address());
        prefs.putBoolean("welcome", true);
        GetPhoneNumber number = Robolectric.buildActivity(GetPhoneNumber.class,
                started(Robolectric.buildActivity(BMSActivity.class).setup().get(), GetPhoneNumber.class)).setup().get();
        number.phoneInput.setText("0912 345 678");
        number.continueButton.performClick();
        until(() -> prefs.isPasswordVerificationPending(false));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                started(Robolectric.buildActivity(BMSActivity.class).setup().get(), LoginActivity.class)).setup().get();

        type(login, R.id.editText_pass, "green tea");
        click(login, R.id.button_login);
        until(() -> string(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.editText_pass, "green tea 7");
        click(login, R.id.button_login);
        until(() -> login.isFinishing());
        assertEquals(hash("green tea 7"), prefs.getString("MD5Pass", ""));
        BMSActivity later = Robolectric.buildActivity(BMSActivity.class).setup().get();
        assertNull(started(later, LoginActivity.class));
        assertNull(started(later, Account.class));
    }

    /** The activity of the given class among those that the activity started, or null. */
    static Intent started(Activity activity, Class<?> type) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void passwordGate() throws Exception {
        registered("green tea 7");
        EnterPasswordActivity gate = Robolectric.buildActivity(EnterPasswordActivity.class,
                new Intent().putExtra("extra_from_call", 1)).setup().get();
        type(gate, R.id.et_activity_enter_password_pass, "green tea");
        click(gate, R.id.b_activity_enter_password_login);
        EditText field = gate.findViewById(R.id.et_activity_enter_password_pass);
        until(() -> field.getHint() != null && field.getHint().length() > 0);
        assertEquals(string(R.string.wrong_pass), field.getHint().toString());
        assertFalse(gate.isFinishing());

        type(gate, R.id.et_activity_enter_password_pass, "green tea 7");
        click(gate, R.id.b_activity_enter_password_login);
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        assertEquals(1, prefs.getLoginOk(0));
    }

    @Test
    public void changePassword() throws Exception {
        registered("green tea 7");
        ChangePassActivity change = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        type(change, R.id.edittext_old_pass, "green tea");
        click(change, R.id.button_ok);
        assertEquals(string(R.string.wrong_pass), ShadowToast.getTextOfLatestToast());

        type(change, R.id.edittext_old_pass, "green tea 7");
        type(change, R.id.edittext_new_pass, "black tea 8");
        type(change, R.id.edittext_new_pass_again, "black tea 8");
        click(change, R.id.button_ok);
        until(() -> change.isFinishing());
        assertEquals(hash("black tea 8"), accounts.users.get(PHONE).passwordHash);
        assertEquals(hash("black tea 8"), prefs.getString("MD5Pass", ""));

        EnterPasswordActivity gate = Robolectric.buildActivity(EnterPasswordActivity.class).setup().get();
        type(gate, R.id.et_activity_enter_password_pass, "green tea 7");
        click(gate, R.id.b_activity_enter_password_login);
        until(() -> gate.passwordField.getHint() != null && gate.passwordField.getHint().length() > 0);
        assertFalse(gate.isFinishing());
        type(gate, R.id.et_activity_enter_password_pass, "black tea 8");
        click(gate, R.id.b_activity_enter_password_login);
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    @Test
    public void forgottenPasswordGoesBySmsAndEmail() throws Exception {
        registered("green tea 7");
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.button_forgot);
        assertTrue(login.phoneCheckBox.getText().toString().endsWith(" (" + SECOND + ")"));
        login.phoneCheckBox.setChecked(true);
        login.emailCheckBox.setChecked(true);
        login.cancelButton.performClick();
        until(() -> accounts.mails.size() == 1);

        String code = accounts.mails.get(0)[1];
        assertEquals(EMAIL, accounts.mails.get(0)[0]);
        assertEquals(hash(code), accounts.users.get(PHONE).passwordHash);
        assertEquals(hash(code), prefs.getString("MD5Pass", ""));
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SendSMSService.class.getName(), sms.getComponent().getClassName());
        Robolectric.buildService(SendSMSService.class, sms).create().startCommand(0, 1);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(SECOND, sent.getDestinationAddress());
        assertTrue(sent.getText().endsWith(code));
        SendingBroadcastReceiver.recordResult(Activity.RESULT_OK);
    }

    @Test
    public void forgottenPasswordFromThePasswordGate() throws Exception {
        registered("green tea 7");
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        EnterPasswordActivity gate = Robolectric.buildActivity(EnterPasswordActivity.class).setup().get();
        click(gate, R.id.b_activity_enter_password_forgot);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(((MessageDialog) choice).options.get(1).endsWith("<b>(" + SECOND + ")</b>"));
        clickInDialog(string(R.string.reset_pass));
        until(() -> accounts.mails.size() == 1);

        assertFalse(choice.isShowing());
        String code = accounts.mails.get(0)[1];
        assertEquals(hash(code), accounts.users.get(PHONE).passwordHash);
        assertEquals(hash(code), prefs.getString("MD5Pass", ""));
    }

    @Test
    public void registerAgainWithTheSavedForm() throws Exception {
        prefs.putString("server_address", "");
        Account account = Robolectric.buildActivity(Account.class).setup().get();
        type(account, R.id.EditText03, "green tea 7");
        type(account, R.id.EditText02, "green tea 7");
        click(account, R.id.ButtonNext1);
        type(account, R.id.EditText05, "An");
        type(account, R.id.EditText04, EMAIL);
        click(account, R.id.ButtonNext3);
        until(() -> string(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs.getString("MD5Pass", ""));

        prefs.putString("server_address", server.address());
        BmsUtils.openVerifyAgainHelp(RuntimeEnvironment.getApplication());
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RegAgainActivity regAgain = Robolectric.buildActivity(RegAgainActivity.class, again).setup().get();
        click(regAgain, R.id.check_again);
        until(() -> regAgain.isFinishing());
        assertEquals(hash("green tea 7"), accounts.users.get(PHONE).passwordHash);
        assertEquals(EMAIL, accounts.users.get(PHONE).email);
        assertEquals(hash("green tea 7"), prefs.getString("MD5Pass", ""));
    }
}
