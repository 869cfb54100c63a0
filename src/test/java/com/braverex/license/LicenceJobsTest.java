package com.braverex.license;

import static bms.main.MainScreen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.braverex.core.DateEndProcesser;
import com.braverex.core.NotifyBuyProWeekly;
import com.braverex.setup.Account;
import com.braverex.setup.GetPhoneNumber;
import com.braverex.setup.KeyRequestActivity;
import com.braverex.setup.SetupAccountNotifyReceiver;
import com.braverex.support.active.PermissionAccessActivity;
import com.braverex.support.active.ServiceAdvanceActiveActivity;
import com.braverex.ui.activity.BMSActivity;
import com.braverex.sms.SendSMSService;
import com.braverex.ui.activity.NotificationPopupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import bms.main.R;
import bms.main.StandIn;
import standin.BillingStandIn;
import standin.LicenceEndpoints;
import standin.StandInServer;
import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import unnamed.LicenseFragment;
import unnamed.PermissionUtils;

/**
 * The licence jobs. Every test starts from a stored licence state (a trial end date, or a licence
 * granted earlier); the licence stand-in refuses and the billing stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceJobsTest {
    static final String PHONE = "+84912345678";
    static final long DAY = 24L * 3600 * 1000;

    Application app = RuntimeEnvironment.getApplication();
    LicenceEndpoints licences = new LicenceEndpoints();
    StandInServer server;
    AppPreferences prefs;
    long trialEnd = System.currentTimeMillis() + 20 * DAY + 3600 * 1000;

    @Before
    public void start() throws Exception {
        server = StandIn.start(licences);
        prefs = AppPreferences.getInstance(app);
        prefs.putString("countrycode", "+84");
        prefs.putString("HavePhoneNumber", PHONE);
        prefs.putString("MD5Pass", "0123456789abcdef0123456789abcdef");
        prefs.putLong("date_end", trialEnd);
    }

    @After
    public void stop() {
        server.stop();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void licenceUnchanged() {
        assertFalse(prefs.isActive(false));
        assertFalse(prefs.isFullActive(false));
        assertEquals(trialEnd, prefs.getEndDate(0L));
    }

    /** The licence panel in its place in the main layout, as the main screen adds it. */
    LicenseFragment panel() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.setContentView(R.layout.activity_main);
        LicenseFragment fragment = new LicenseFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_layout_license_fragment, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String latestMessage() {
        return ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                ? ((ConfirmDialog) ShadowDialog.getLatestDialog()).message : null;
    }

    @Test
    public void licencePanelCountsDaysAgainstTheServerTime() {
        prefs.setActive(true);
        prefs.putInt("Account's Location", 2);
        prefs.putLong("timer server", System.currentTimeMillis() - 5 * DAY);
        View panel = panel().getView();
        assertEquals(app.getString(R.string.title) + " Pro", text(panel, R.id.textview_app_title));
        assertEquals(app.getString(R.string.have) + "26" + app.getString(R.string.use_days),
                text(panel, R.id.dayleftTExtview));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.dayleftTExtview).getVisibility());
    }

    @Test
    public void trialPanelOffersToBuyAndAsksForAPhoneNumberFirst() {
        prefs.putInt("Account's Location", 2);
        LicenseFragment fragment = panel();
        View panel = fragment.getView();
        assertEquals(app.getString(R.string.title) + " Home", text(panel, R.id.textview_app_title));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.datmua).getVisibility());

        prefs.putString("HavePhoneNumber", "");
        panel.findViewById(R.id.datmua).performClick();
        assertEquals(GetPhoneNumber.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyIsCheckedForFormThenRefused() throws Exception {
        KeyRequestActivity key = Robolectric.buildActivity(KeyRequestActivity.class).setup().get();
        ((EditText) key.findViewById(R.id.key1)).setText("AB12");
        ((EditText) key.findViewById(R.id.key2)).setText("CD34");
        key.findViewById(R.id.ok_button).performClick();
        assertEquals(key.getString(R.string.enter_wrong_key), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received.isEmpty());

        ((EditText) key.findViewById(R.id.key3)).setText("EF56");
        key.findViewById(R.id.ok_button).performClick();
        until(() -> !key.progressDialog.isShowing());
        assertEquals(key.getString(R.string.key_Invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("AB12CD34EF56", licences.refused.get(0).field("key"));
        assertFalse(key.isFinishing());
        licenceUnchanged();
    }

    @Test
    public void keyEnteredAtRegistrationIsRefused() throws Exception {
        Account account = Robolectric.buildActivity(Account.class).setup().get();
        ((EditText) account.findViewById(R.id.key1)).setText("AB12");
        ((EditText) account.findViewById(R.id.key2)).setText("CD34");
        ((EditText) account.findViewById(R.id.key3)).setText("EF56");
        account.findViewById(R.id.kichhoat).performClick();
        until(() -> !account.progressDialog.isShowing());
        assertEquals(account.getString(R.string.key_Invalid),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("AB12CD34EF56", licences.refused.get(0).field("key"));

        // with both servers out of reach the wait ends and the user is told
        server.stop();
        account.findViewById(R.id.kichhoat).performClick();
        until(() -> !account.progressDialog.isShowing());
        assertEquals(account.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        server = StandIn.start(licences);
        licenceUnchanged();
    }

    @Test
    public void buyingThroughTheStoreStaysUnpaid() throws Exception {
        BillingStandIn billing = StandIn.billing();
        LicenseFragment fragment = panel();
        until(() -> fragment.billingHelper.setupDone && latestMessage() != null);
        fragment.getView().findViewById(R.id.datmua).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("bms.main.annual_purchase", billing.buyRequests.get(0)[0]);
        assertEquals(PHONE, billing.buyRequests.get(0)[1]);
        assertTrue(latestMessage().startsWith("Error purchasing"));
        licenceUnchanged();
    }

    @Test
    public void orderFormSendsItsOrderType() throws Exception {
        prefs.putInt("Account's Location", 2);
        prefs.putString("Account's name", "An");
        LicenseFragment fragment = panel();
        fragment.getView().findViewById(R.id.datmua).performClick();
        Intent order = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(BuyBMSActivity.class.getName(), order.getComponent().getClassName());

        BuyBMSActivity form = Robolectric.buildActivity(BuyBMSActivity.class, order).setup().get();
        form.nameEdit.setText("Nguyen An");
        find(form.getWindow().getDecorView(), form.getString(R.string.ok)).performClick();
        until(() -> !licences.refused.isEmpty());
        assertEquals("01", licences.refused.get(0).field("order_type"));
        assertEquals("Nguyen An", licences.refused.get(0).field("order_name"));
        assertEquals(1, prefs.getInt("order_status", 0));
        licenceUnchanged();
    }

    @Test
    public void customerInfoUpdateIsRefused() throws Exception {
        prefs.setActive(true);
        CustomerProInfoActivity info = Robolectric.buildActivity(CustomerProInfoActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.editText_name)).setText("Nguyen An");
        info.findViewById(R.id.button_update).performClick();
        until(() -> !info.progressDialog.isShowing());
        assertEquals(info.getString(R.string.unsuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("Nguyen An", licences.refused.get(0).field("mName"));
        assertFalse(info.isFinishing());
    }

    @Test
    public void monthlyLicenceIsRequestedBySms() {
        MonthlyLicenseRecommendActivity monthly = Robolectric.buildActivity(MonthlyLicenseRecommendActivity.class)
                .setup().get();
        monthly.findViewById(R.id.ok_button).performClick();
        Intent sms = shadowOf(app).getNextStartedService();
        assertEquals(SendSMSService.class.getName(), sms.getComponent().getClassName());
        assertEquals("9205", sms.getStringExtra("phone number"));
        assertEquals("BK1", sms.getStringExtra("content"));
        assertEquals(NotificationPopupActivity.class.getName(),
                shadowOf(monthly).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.isActive(false));
    }

    @Test
    public void renewalReminderThenExpiry() throws Exception {
        prefs.setActive(true);
        Robolectric.buildIntentService(DateEndProcesser.class).create().get().onHandleIntent(new Intent());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(GiaHanBMSPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertTrue(prefs.getBoolean("IS_SHOW_GIA_HAN_POPUP", false));

        GiaHanBMSPopupActivity giaHan = Robolectric.buildActivity(GiaHanBMSPopupActivity.class, popup).setup().get();
        assertTrue(giaHan.messageView.getText().toString().contains(" 21 "));
        giaHan.confirmButton.performClick();
        giaHan.nameEdit.setText("Nguyen An");
        giaHan.phoneEdit.setText("0912345678");
        giaHan.submitButton.performClick();
        until(() -> !licences.refused.isEmpty());
        assertEquals("07", licences.refused.get(0).field("order_type"));

        prefs.putLong("date_end", System.currentTimeMillis() - DAY);
        Robolectric.buildIntentService(DateEndProcesser.class).create().get().onHandleIntent(new Intent());
        assertTrue(prefs.isExpired(false));
    }

    @Test
    public void weeklyBuyReminderOpensTheExpiredScreen() {
        prefs.putLong("date_end", System.currentTimeMillis() - DAY);
        prefs.setExpired(true);
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
        new NotifyBuyProWeekly(app, params).doWork();

        Notification buy = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1151);
        Intent open = shadowOf(buy.contentIntent).getSavedIntent();
        assertEquals(LicenseExpiredActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("04", prefs.getString("order_type", ""));
        assertTrue(prefs.getLong("MOI_MUA_LAST_DATE_MILISECOND", 0L) > 0);
    }

    @Test
    public void upgradeOffersTheOrderForm() {
        prefs.putInt("Account's Location", 2);
        UpgradeBMSPro upgrade = Robolectric.buildActivity(UpgradeBMSPro.class).setup().get();
        upgrade.orderButton.performClick();
        assertEquals(BuyBMSActivity.class.getName(),
                shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
        assertEquals("05", prefs.getString("order_type", ""));
    }

    @Test
    public void registrationReminderIsPosted() {
        app.sendBroadcast(new Intent(app, SetupAccountNotifyReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1412);
        assertEquals(BMSActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void missingPermissionsAreAskedForAndReported() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PermissionUtils.startPermissionScreen(main, false, 1));
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(9191, ask.requestCode);

        PermissionAccessActivity permissions = Robolectric.buildActivity(PermissionAccessActivity.class, ask.intent)
                .setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        assertTrue(permissions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());

        ServiceAdvanceActiveActivity services = Robolectric.buildActivity(ServiceAdvanceActiveActivity.class).setup().get();
        services.findViewById(R.id.b_activity_service_advance_active_ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        PermissionUtils.checkSmsPermissionReminder(app, false);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1991) != null);
    }
}
