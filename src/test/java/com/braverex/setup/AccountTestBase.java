package com.braverex.setup;

import static bms.main.MainScreen.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;


import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import bms.main.StandIn;
import standin.AccountEndpoints;
import standin.StandInServer;
import unnamed.AppPreferences;
import unnamed.BmsUtils;

/** A test of the account screens against the account stand-in, with a clean start. */
public abstract class AccountTestBase {
    static final String PHONE = "+84912345678";
    static final String SECOND = "+84987654321";
    static final String EMAIL = "an@example.com";

    AccountEndpoints accounts = new AccountEndpoints();
    StandInServer server;
    AppPreferences prefs;

    @Before
    public void start() throws Exception {
        Account.savedPassword = null;
        server = StandIn.start(accounts);
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("countrycode", "+84");
        prefs.putString("HavePhoneNumber", PHONE);
    }

    @After
    public void stop() {
        server.stop();
    }

    static String hash(String password) {
        return BmsUtils.md5Hex(("bkis" + password).getBytes());
    }

    /** A user registered on this phone, as after Account. */
    void registered(String password) {
        accounts.users.put(PHONE, new AccountEndpoints.User(PHONE, hash(password), "An", EMAIL, SECOND, ""));
        prefs.putString("MD5Pass", hash(password));
        prefs.putString("BMISEmail", EMAIL);
        prefs.putString("Have2PhoneNumber", SECOND);
        prefs.setCheckExistUserSuccess(true);
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view of the latest dialog that shows text. */
    static void clickInDialog(String text) {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
