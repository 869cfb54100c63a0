package com.braverex.mobile.bms.batman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.net.ConnectivityManager;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.braverex.backup.BackupService;
import com.braverex.backup.Phone;
import com.braverex.core.AutoProtect;
import com.braverex.core.BkavApplication;
import com.braverex.core.NetworkTimerProcessor;
import com.braverex.mobile.bms.batman.common.AntiTheftCommon;
import com.braverex.mobile.bms.batman.common.AntiTheftPreferencesManager;
import com.braverex.mobile.bms.batman.database.model.AntiTheftOperation;
import com.braverex.mobile.bms.batman.fcm.BmsFirebaseMessagingService;
import com.braverex.mobile.bms.batman.gcm.GcmIntentService;
import com.braverex.mobile.bms.batman.gcm.RegisterGcmIdService;
import com.braverex.mobile.bms.batman.operating.BkavDeviceAdminReceiver;
import com.braverex.mobile.bms.batman.operating.LockScreenService;
import com.braverex.mobile.bms.batman.operating.LocationLogActivity;
import com.braverex.mobile.bms.batman.operating.StopScreamActivity;
import com.braverex.mobile.bms.batman.report.SmsService;
import com.braverex.mobile.bms.batman.ui.AntiTheftFragment;
import com.braverex.mobile.bms.batman.ui.NumpadActivity;
import com.braverex.receiver.PeformActionWhenScreenOnService;
import com.braverex.util.view.NumpadView;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import bms.main.StandIn;
import standin.AntiTheftEndpoints;
import standin.StandInServer;
import standin.SyncEndpoints;
import unnamed.AppPreferences;
import unnamed.BackupPreferences;
import unnamed.BmsUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Phone.FreshApp.class)
public class AntiTheftJobsTest {
    static final String USER = "0901234567";
    static final String OWNER = "0912345678";
    static final String THIEF = "0987654321";

    Application app;
    StandInServer server;
    AntiTheftEndpoints antiTheft = new AntiTheftEndpoints();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Phone.installProviders();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        AppPreferences.getInstance(app).putString("HavePhoneNumber", USER);
        AppPreferences.getInstance(app).putString("MD5Pass", BmsUtils.md5Hex("bkissecret".getBytes()));
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, BkavDeviceAdminReceiver.class));
        server = StandIn.start(antiTheft);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An SMS-DELIVER PDU in the GSM 7-bit alphabet, as the radio hands it to the phone. */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write((high << 4) | (from.charAt(i) - '0'));
        }
        out.write(0x00);
        out.write(0x00);
        out.write(new byte[]{0x52, 0x10, 0x11, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        out.write(text.length());
        int acc = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            out.write(acc & 0xFF);
        }
        return out.toByteArray();
    }

    void receiveSms(String from, String body) {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[]{deliverPdu(from, body)});
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        Phone.idle();
    }

    /** Runs the AntiTheftService start that the app requested, until the service stops itself. */
    AntiTheftService runAntiTheft() throws Exception {
        return runAntiTheft(Phone.nextService(AntiTheftService.class));
    }

    AntiTheftService runAntiTheft(Intent start) throws Exception {
        assertNotNull("AntiTheftService was not started", start);
        ServiceController<AntiTheftService> controller = Robolectric.buildService(AntiTheftService.class, start).create();
        controller.startCommand(0, 1);
        final AntiTheftService service = controller.get();
        Phone.waitFor(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    /** Sends the SMS reply that the app handed to SmsService: {to, text}. */
    String[] sendReply() {
        Intent request = Phone.nextService(SmsService.class);
        assertNotNull("no SMS reply", request);
        Robolectric.buildService(SmsService.class, request).create().get().onHandleIntent(request);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        return new String[]{sent.getDestinationAddress(), sent.getText()};
    }

    void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    boolean screenLocked() {
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    AntiTheftFragment openAntiTheftSection() {
        return Phone.openAntiTheft();
    }

    void logOut() {
        AppPreferences.getInstance(app).putInt("LoginOk", 0);
    }

    @Test
    public void setupLogsInSwitchesFeaturesAndSetsTrustedNumberAndDeviceAdmin() throws Exception {
        logOut();
        AntiTheftFragment fragment = openAntiTheftSection();
        assertEquals(View.VISIBLE, fragment.rlLoginAntiTheft.getVisibility());
        fragment.etPassword.setText("secret");
        fragment.bLogin.performClick();
        assertEquals(View.VISIBLE, fragment.rlMainAntiTheft.getVisibility());
        assertEquals(1, AppPreferences.getInstance(app).getLoginOk(0));
        Phone.idle();
        assertNotNull(Phone.nextService(RegisterGcmIdService.class));

        AntiTheftPreferencesManager prefs = AntiTheftPreferencesManager.getInstance(app);
        assertTrue(fragment.cbWipe.isChecked());
        fragment.cbWipe.performClick();
        assertFalse(prefs.isEnableFeature("UseWipeRemote"));

        fragment.cbTrustedPhone.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText number = findEditText(dialog.getWindow().getDecorView());
        number.setText(OWNER);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the section is left while the number is sent; the answer is kept all the same
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        Phone.waitFor(() -> prefs.isEnableFeature("com.braverex.mobile.bms.prefs.PREF_FEATURE_TRUSTED_NUMBER"));
        Phone.idle();
        assertEquals(OWNER, prefs.getTrustedNumber(""));
        assertEquals(OWNER, antiTheft.trustedNumber(USER));
        fragment = openAntiTheftSection();

        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        dpm.removeActiveAdmin(new ComponentName(app, BkavDeviceAdminReceiver.class));
        fragment.cbAntiUninstall.setChecked(false);
        fragment.cbAntiUninstall.performClick();
        Intent add = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, add.getAction());
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, BkavDeviceAdminReceiver.class));
        shadowOf(fragment.getActivity()).receiveResult(add, Activity.RESULT_OK, null);
        assertTrue(prefs.isEnableFeature("DeviceAdmin"));
        assertTrue(fragment.cbAntiUninstall.isChecked());

        fragment.getView().findViewById(bms.main.R.id.ll_fragment_anti_theft_view_log_location).performClick();
        assertEquals(LocationLogActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the digits on the numpad's keys. */
    static void typePin(NumpadActivity numpad, String pin) {
        NumpadView pad = numpad.findViewById(bms.main.R.id.numpad_view);
        for (char digit : pin.toCharArray()) {
            for (Keyboard.Key key : pad.getKeyboard().getKeys()) {
                if (String.valueOf(digit).equals(String.valueOf(key.label))) {
                    float x = key.x + key.width / 2f;
                    float y = key.y + key.height / 2f;
                    long now = SystemClock.uptimeMillis();
                    pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        }
    }

    /** The Back key leaves the numpad instead of being typed into the PIN. */
    @Test
    public void backKeyLeavesTheNumpad() {
        Intent create = new Intent(app, NumpadActivity.class).setAction(NumpadActivity.ACTION_CREATE_PIN);
        NumpadActivity numpad = Robolectric.buildActivity(NumpadActivity.class, create).setup().get();
        numpad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        numpad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(numpad.isFinishing());
    }

    @Test
    public void pinCreatedOnTheNumpadOpensTheSection() throws Exception {
        AppPreferences.getInstance(app).putInt("LoginOk", 1);
        AntiTheftFragment fragment = openAntiTheftSection();
        fragment.cbPinCode.performClick();
        Phone.clickDialogButton(app.getString(android.R.string.ok));
        Intent create = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(NumpadActivity.ACTION_CREATE_PIN, create.getAction());

        NumpadActivity creating = Robolectric.buildActivity(NumpadActivity.class, create).setup().get();
        typePin(creating, "2468");
        Intent confirm = shadowOf(creating).getNextStartedActivity();
        NumpadActivity confirming = Robolectric.buildActivity(NumpadActivity.class, confirm).setup().get();
        typePin(confirming, "2468");
        assertEquals(Activity.RESULT_OK, shadowOf(confirming).getResultCode());
        shadowOf(creating).receiveResult(confirm, Activity.RESULT_OK, shadowOf(confirming).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(creating).getResultCode());
        shadowOf(fragment.getActivity()).receiveResult(create, Activity.RESULT_OK, null);
        assertTrue(fragment.cbPinCode.isChecked());
        assertEquals("2468", AntiTheftPreferencesManager.getInstance(app).getPinCode());

        logOut();
        fragment = openAntiTheftSection();
        fragment.etPassword.setText("2468");
        fragment.bLogin.performClick();
        assertEquals(View.VISIBLE, fragment.rlMainAntiTheft.getVisibility());
        assertEquals(1, AppPreferences.getInstance(app).getLoginOk(0));
    }

    @Test
    public void smsLocateRepliesWithThePositionAndIsLogged() throws Exception {
        setLocation(21.028511, 105.804817);
        receiveSms(OWNER, "location secret");
        runAntiTheft();

        String[] reply = sendReply();
        assertEquals(OWNER, reply[0]);
        assertTrue(reply[1], reply[1].startsWith("LOCATE: 21.028511,105.804817"));
        List<AntiTheftOperation> queued = AntiTheftCommon.getAllOperations(app);
        assertEquals(1, queued.size());
        assertEquals(AntiTheftCommon.OP_STATUS_REPORTED, queued.get(0).getStatus());

        Activity log = Robolectric.buildActivity(LocationLogActivity.class).setup().get();
        ListView rows = (ListView) ((android.view.ViewGroup) log.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(rows.getAdapter().getItem(0).toString().contains(OWNER + "\n21.028511,105.804817"));
    }

    @Test
    public void smsWithAWrongPasswordDoesNothingButTheTrustedNumberNeedsNone() throws Exception {
        receiveSms(THIEF, "lock guess");
        assertNull(Phone.nextService(AntiTheftService.class));
        assertTrue(AntiTheftCommon.getAllOperations(app).isEmpty());

        AntiTheftPreferencesManager prefs = AntiTheftPreferencesManager.getInstance(app);
        prefs.setTrustedNumber(OWNER);
        prefs.setEnableFeature("com.braverex.mobile.bms.prefs.PREF_FEATURE_TRUSTED_NUMBER", true);
        receiveSms(THIEF, "lock");
        assertNull(Phone.nextService(AntiTheftService.class));
        receiveSms(OWNER, "lock");
        runAntiTheft();
        assertTrue(screenLocked());
    }

    @Test
    public void smsLockLocksTheScreenAgainOnScreenOnUntilUnlock() throws Exception {
        receiveSms(OWNER, "khoa secret");
        runAntiTheft();
        assertTrue(screenLocked());
        assertFalse(AppPreferences.getInstance(app).isUnlocked(true));
        assertTrue(sendReply()[1].startsWith("LOCK_SCREEN: locked"));

        // the owner opens the keyguard; the next screen-on locks it again
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Phone.idle();
        Intent screenOn = Phone.nextService(com.braverex.receiver.PeformActionWhenScreenOnService.class);
        Robolectric.buildService(com.braverex.receiver.PeformActionWhenScreenOnService.class, screenOn).create().get()
                .onHandleIntent(screenOn);
        Phone.idle();
        Intent relock = Phone.nextService(LockScreenService.class);
        Robolectric.buildService(LockScreenService.class, relock).create().get().onHandleIntent(relock);
        assertTrue(screenLocked());

        receiveSms(OWNER, "unlock secret");
        runAntiTheft();
        assertTrue(AppPreferences.getInstance(app).isUnlocked(false));
        assertTrue(sendReply()[1].startsWith("UNLOCK_SCREEN: unlocked"));
    }

    @Test
    public void smsScreamPlaysUntilStopScreamActivityStopsIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        receiveSms(OWNER, "scream secret");
        runAntiTheft();
        assertNotNull(AntiTheftService.screamPlayer);
        assertTrue(AntiTheftService.screamPlayer.isPlaying());
        assertTrue(AppPreferences.getInstance(app).getBoolean("scream", false));

        Activity stop = Robolectric.buildActivity(StopScreamActivity.class).setup().get();
        stop.findViewById(bms.main.R.id.b_stop_scream).performClick();
        assertNull(AntiTheftService.screamPlayer);
        assertFalse(AppPreferences.getInstance(app).getBoolean("scream", true));
        assertTrue(stop.isFinishing());
    }

    @Test
    public void smsCallLogRepliesWithTheRecentCalls() throws Exception {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "0933333333");
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.DURATION, 42);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        receiveSms(OWNER, "CMDCMD nhatky secret");
        runAntiTheft();
        String[] reply = sendReply();
        assertTrue(reply[1], reply[1].startsWith("CALL_LOG: 0933333333 out"));
        assertTrue(reply[1], reply[1].endsWith("42s"));
    }

    @Test
    public void smsWipeBacksUpThenWipesThePhone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackupPreferences.getInstance(app).putBoolean("backup_sms", true);
        BackupPreferences.getInstance(app).putBoolean("SaveFileInSDCARD", true);
        receiveSms(OWNER, "wipe secret");
        runAntiTheft();
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        assertEquals(0, shadowOf(dpm).getWipeCalledTimes());

        Intent backup = Phone.nextService(BackupService.class);
        assertEquals("com.braverex.backup.action.BACKUP_WIPE", backup.getAction());
        Robolectric.buildService(BackupService.class, backup).create().get().onHandleIntent(backup);
        Phone.idle();
        runAntiTheft();
        assertTrue(unnamed.BackupRunnable.sdFile("Mse.bkm").exists());
        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
        assertTrue(sendReply()[1].startsWith("WIPE: done"));
    }

    /** The phone's camera: a shot hands over these JPEG bytes (Robolectric's hands over none). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 0x01, 0x02, (byte) 0xFF, (byte) 0xD9};

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(JPEG, null);
        }
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void smsTakePictureReachesTheServerWithTheNextSync() throws Exception {
        server.stop();
        SyncEndpoints sync = new SyncEndpoints();
        server = StandIn.startAll(sync);
        receiveSms(OWNER, "takepicture secret");
        runAntiTheft();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.idle();
        Robolectric.buildService(NetworkTimerProcessor.class, Phone.nextService(NetworkTimerProcessor.class))
                .create().startCommand(0, 1);
        // the sync uploads the saved photos some 30 s in
        Thread.sleep(30000);
        Phone.waitFor(() -> sync.images.containsKey(USER));
        assertArrayEquals(JpegCamera.JPEG, sync.images.get(USER).get(0));
        ((BkavApplication) app).getExecutor().shutdownNow();
    }

    @Test
    public void pushViewLocationIsReportedToTheServer() throws Exception {
        setLocation(10.762622, 106.660172);
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        push.putExtra("message", "view_location");
        Robolectric.buildService(BmsFirebaseMessagingService.class, push).create().startCommand(0, 1);
        runAntiTheft(Phone.waitForService(AntiTheftService.class));

        assertEquals(Arrays.asList("LOCATE: 10.762622,106.660172 (12 m)"), antiTheft.reports(USER));
        assertNull(Phone.nextService(SmsService.class));
    }

    @Test
    public void gcmLockDeviceLocksTheScreenAndReports() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("message", "lock_device");
        new com.braverex.mobile.bms.batman.gcm.GcmBroadcastReceiver().onReceive(app, push);
        Intent handle = Phone.nextService(GcmIntentService.class);
        Robolectric.buildService(GcmIntentService.class, handle).create().get().onHandleIntent(handle);
        runAntiTheft();
        assertTrue(screenLocked());
        assertEquals(Arrays.asList("LOCK_SCREEN: locked"), antiTheft.reports(USER));
    }

    @Test
    public void newPushTokenIsRegisteredWithTheServer() throws Exception {
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN);
        token.putExtra("token", "token-1");
        Robolectric.buildService(BmsFirebaseMessagingService.class, token).create().startCommand(0, 1);
        Phone.waitFor(() -> "token-1".equals(antiTheft.registrationId(USER)));
    }

    @Test
    public void screenOnWhileProtectionRunsStartsOneRegistration() throws Exception {
        AutoProtect.start(app);
        Robolectric.buildService(AutoProtect.class, Phone.nextService(AutoProtect.class)).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Phone.idle();
        Intent screenOn = Phone.nextService(PeformActionWhenScreenOnService.class);
        Robolectric.buildService(PeformActionWhenScreenOnService.class, screenOn).create().get().onHandleIntent(screenOn);
        Phone.idle();
        assertNotNull(Phone.nextService(RegisterGcmIdService.class));
        assertNull(Phone.nextService(RegisterGcmIdService.class));
    }

    @Test
    public void simChangeSeenOnScreenOnIsSentToTheTrustedNumber() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimSerialNumber("8984000000000000001");
        AntiTheftPreferencesManager.getInstance(app).setTrustedNumber(OWNER);
        // the first launch records the SIM card
        Phone.idle();
        assertEquals("8984000000000000001", AntiTheftCommon.getSharedPref(app)
                .getString("com.braverex.mobile.bms.prefs.PREF_SIM_ICCID", ""));

        shadowOf(telephony).setSimSerialNumber("8984111111111111112");
        shadowOf(telephony).setSimOperatorName("Other");
        Intent screenOn = new Intent("com.braverex.mobile.bms.batman.action.SCREEN_ON");
        screenOn.putExtras(new android.os.Bundle());
        unnamed.LocalBroadcaster.getInstance(app).sendBroadcast(screenOn);
        Phone.idle();
        runAntiTheft();
        String[] alert = sendReply();
        assertEquals(OWNER, alert[0]);
        assertEquals("SIM_CHANGE: Other 8984111111111111112", alert[1]);
    }
}
