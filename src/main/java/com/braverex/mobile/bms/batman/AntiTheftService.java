package com.braverex.mobile.bms.batman;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.braverex.backup.BackupService;
import com.braverex.mobile.bms.batman.base.BackgroundService;
import com.braverex.mobile.bms.batman.common.AntiTheftCommon;
import com.braverex.mobile.bms.batman.common.AntiTheftPreferencesManager;
import com.braverex.mobile.bms.batman.common.StorageUtils;
import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;
import com.braverex.mobile.bms.batman.database.model.AntiTheftOperation;
import com.braverex.mobile.bms.batman.operating.BkavDeviceAdminReceiver;
import com.braverex.mobile.bms.batman.operating.LockScreenService;
import com.braverex.mobile.bms.batman.report.SmsService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppCompatDelegateImpl;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.BmsUtils;

/**
 * Carries out the anti-theft commands that SMS and push messages queue in the operations table:
 * locate, photo, call log, scream, backup, lock, unlock and wipe, then answers each one, by SMS
 * to the sender or to the anti-theft server for web commands. Also sends the SIM-change alert to
 * the trusted number when the screen comes on.
 */
public class AntiTheftService extends BackgroundService {
    public static final String TAG = "AntiTheftService";
    public static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    public static final String ACTION_SCREEN_ON = "com.braverex.mobile.bms.batman.action.SCREEN_ON";
    public static final String ACTION_STOP_SCREAM = "com.braverex.mobile.bms.batman.action.STOP_SCREAM";
    public static final String ACTION_POST_SENT_SMS = "com.braverex.mobile.bms.batman.action.POST_SENT_SMS";
    public static final String ACTION_BACKUP_COMPLETE = "com.braverex.backup.action.BACKUP_COMPLETE";

    /** Id of the operation a backup was started for; BackupService hands its extras back. */
    public static final String EXTRA_OP_ID = "com.braverex.mobile.bms.batman.extra.PARAM_OP_ID";
    /** Set by the backup in BACKUP_COMPLETE: whether it succeeded. */
    public static final String EXTRA_BACKUP_SUCCESS = "com.braverex.backup.extra.SUCCESS";

    public static final int CALL_LOG_ENTRIES = 10;

    public static MediaPlayer screamPlayer;

    /** Operations that need a callback (a location fix, a photo), done in onSetupCallback. */
    public final List<AntiTheftOperation> pending = new ArrayList<AntiTheftOperation>();

    public AntiTheftService() {
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        pending.clear();
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LOGGER.info("Action: " + action);
        if (ACTION_STOP_SCREAM.equals(action)) {
            stopScream();
            AppPreferences.getInstance(this).putBoolean("scream", false);
            return;
        }
        if (ACTION_POST_SENT_SMS.equals(action)) {
            LOGGER.info("Report delivered to " + intent.getStringExtra(
                    "com.braverex.mobile.bms.batman.extra.PARAM_SMS_ADDRESS"));
            return;
        }
        if (ACTION_BACKUP_COMPLETE.equals(action)) {
            onBackupComplete(intent.getExtras());
            return;
        }
        if (ACTION_SCREEN_ON.equals(action)) {
            checkSimChange();
        }
        List<AntiTheftOperation> operations = AntiTheftCommon.getUndoneOperations(this);
        for (AntiTheftOperation op : operations) {
            op.countdown();
            perform(op);
        }
    }

    @Override
    public boolean onSetupCallback(Intent data, final CallbackFinisher finisher) {
        if (pending.isEmpty()) {
            return false;
        }
        final Handler handler = new Handler(Looper.myLooper());
        final List<AntiTheftOperation> left = new ArrayList<AntiTheftOperation>(pending);
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                if (left.isEmpty()) {
                    return;
                }
                for (AntiTheftOperation op : left) {
                    if (op.getStatus() == AntiTheftCommon.OP_STATUS_WAITING) {
                        finish(op, null);
                    }
                }
                left.clear();
                finisher.onInvoked(true);
            }
        };
        for (final AntiTheftOperation op : pending) {
            Runnable onResult = new Runnable() {
                @Override
                public void run() {
                    // An answer after the time-out finds op gone and changes nothing.
                    if (left.remove(op) && left.isEmpty()) {
                        handler.removeCallbacksAndMessages(null);
                        finisher.onInvoked(true);
                    }
                }
            };
            if (op.getType() == AntiTheftCommon.OP_TYPE_LOCATION) {
                requestLocation(op, onResult);
            } else {
                takePicture(op, onResult);
            }
        }
        // Whatever has not answered by then counts as failed.
        handler.postDelayed(done, AntiTheftCommon.MAX_CAPTURE_TIME);
        return true;
    }

    @Override
    public void onRelease(Intent data) {
        List<AntiTheftOperation> operations = AntiTheftCommon.getUnreportedOperations(this);
        if (operations == null) {
            return;
        }
        for (AntiTheftOperation op : operations) {
            report(op);
        }
    }

    /**
     * Runs one waiting operation, if its feature is on.
     */
    public void perform(AntiTheftOperation op) {
        if (!isAllowed(op.getType())) {
            LOGGER.info("Feature off for " + AntiTheftCommon.getOperationName(op.getType()));
            op.setCountdown(0);
            finish(op, null);
            return;
        }
        switch (op.getType()) {
            case AntiTheftCommon.OP_TYPE_LOCATION:
                Location location = lastKnownLocation();
                if (location != null) {
                    finish(op, formatLocation(location));
                } else {
                    pending.add(op);
                }
                break;
            case AntiTheftCommon.OP_TYPE_CAPTURE:
                pending.add(op);
                break;
            case AntiTheftCommon.OP_TYPE_GET_CALL_LOG:
                finish(op, readCallLog());
                break;
            case AntiTheftCommon.OP_TYPE_SCREAM:
                finish(op, startScream() ? "on" : null);
                break;
            case AntiTheftCommon.OP_TYPE_STOP_SCREAM:
                stopScream();
                AppPreferences.getInstance(this).putBoolean("scream", false);
                finish(op, "off");
                break;
            case AntiTheftCommon.OP_TYPE_LOCK_SCREEN:
                AppPreferences.getInstance(this).putBoolean("Unlocked", false);
                finish(op, LockScreenService.lockNow(this) ? "locked" : null);
                break;
            case AntiTheftCommon.OP_TYPE_UNLOCK_SCREEN:
                AppPreferences.getInstance(this).putBoolean("Unlocked", true);
                finish(op, "unlocked");
                break;
            case AntiTheftCommon.OP_TYPE_BACKUP:
            case AntiTheftCommon.OP_TYPE_WIPE:
                startBackup(op);
                break;
            default:
                op.setCountdown(0);
                finish(op, null);
                break;
        }
    }

    /**
     * Stores the outcome: a report means performed, none means failed (retried while the
     * countdown lasts).
     */
    public void finish(AntiTheftOperation op, String report) {
        op.setReport(report);
        op.setStatus(report != null ? AntiTheftCommon.OP_STATUS_PERFORMED : AntiTheftCommon.OP_STATUS_FAILED);
        op.setPerformedDate(System.currentTimeMillis());
        AntiTheftCommon.updateResultToDatabase(this, op);
    }

    public boolean isAllowed(int type) {
        AntiTheftPreferencesManager prefs = AntiTheftPreferencesManager.getInstance(this);
        switch (type) {
            case AntiTheftCommon.OP_TYPE_LOCATION:
                return prefs.isEnableFeature("UseLocationRemote");
            case AntiTheftCommon.OP_TYPE_CAPTURE:
                return prefs.isEnableFeature("TakePictureMode");
            case AntiTheftCommon.OP_TYPE_GET_CALL_LOG:
                return prefs.isEnableFeature("UseCallLog");
            case AntiTheftCommon.OP_TYPE_SCREAM:
            case AntiTheftCommon.OP_TYPE_STOP_SCREAM:
                return prefs.isEnableFeature("SCREAMMODE");
            case AntiTheftCommon.OP_TYPE_BACKUP:
                return prefs.isEnableFeature("BackupDataMode");
            case AntiTheftCommon.OP_TYPE_LOCK_SCREEN:
            case AntiTheftCommon.OP_TYPE_UNLOCK_SCREEN:
                return prefs.isEnableFeature("UseLockRemote");
            case AntiTheftCommon.OP_TYPE_WIPE:
                return prefs.isEnableFeature("UseWipeRemote");
            default:
                return false;
        }
    }

    /**
     * Answers one performed operation: an SMS to the number that sent it, or a post to the
     * anti-theft server for web commands.
     */
    public void report(AntiTheftOperation op) {
        String body = AntiTheftCommon.getOperationName(op.getType()) + ": " + op.getReport();
        boolean sent;
        if (op.getChannel() == AntiTheftCommon.OP_CHANNEL_SMS) {
            Intent sms = new Intent(this, SmsService.class);
            sms.putExtra("com.braverex.mobile.bms.batman.extra.PARAM_SMS_ADDRESS", op.getSource());
            sms.putExtra("com.braverex.mobile.bms.batman.extra.PARAM_SMS_BODY", body);
            sent = startService(sms) != null;
        } else {
            sent = postReport(op);
        }
        if (sent) {
            op.setStatus(AntiTheftCommon.OP_STATUS_REPORTED);
            op.setReportedDate(System.currentTimeMillis());
            AntiTheftCommon.updateResultToDatabase(this, op);
        }
    }

    public boolean postReport(AntiTheftOperation op) {
        AppPreferences prefs = AppPreferences.getInstance(this);
        if (AppConfig.antiTheftUrl == null) {
            AppConfig.antiTheftUrl = AppCompatDelegateImpl.j.f("");
        }
        try {
            String data = "username=" + URLEncoder.encode(prefs.getString("HavePhoneNumber", ""), "utf-8")
                    + "&password=" + URLEncoder.encode(prefs.getString("MD5Pass", ""), "utf-8")
                    + "&op_id=" + op.getId()
                    + "&op_type=" + URLEncoder.encode(AntiTheftCommon.getOperationName(op.getType()), "utf-8")
                    + "&result=" + URLEncoder.encode(op.getReport(), "utf-8")
                    + "&api_version=1";
            String response = BmsUtils.postRequest(this, AppConfig.antiTheftUrl, data);
            return response != null && response.contains(AntiTheftCommon.RESPOND_SUCCESS);
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("Cannot encode report", e);
            return false;
        }
    }

    public Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            LOGGER.warn("No location permission", e);
        }
        return best;
    }

    public static String formatLocation(Location location) {
        return String.format(Locale.US, "%.6f,%.6f (%.0f m)", location.getLatitude(),
                location.getLongitude(), location.getAccuracy());
    }

    /**
     * Asks every enabled provider for one fix; the first answer is the report.
     */
    public void requestLocation(final AntiTheftOperation op, final Runnable onResult) {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                manager.removeUpdates(this);
                if (op.getStatus() == AntiTheftCommon.OP_STATUS_WAITING) {
                    finish(op, formatLocation(location));
                    onResult.run();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                manager.requestSingleUpdate(provider, listener, Looper.myLooper());
            }
            if (!providers.isEmpty()) {
                return;
            }
        } catch (SecurityException e) {
            LOGGER.warn("No location permission", e);
        }
        finish(op, null);
        onResult.run();
    }

    /**
     * Takes one photo with the front camera (else the first one) and keeps it as a JPEG file in
     * /BKAV/IMAGE, which the periodic sync uploads to the anti-theft server; its path is the report.
     */
    public void takePicture(final AntiTheftOperation op, final Runnable onResult) {
        final Camera camera;
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
            camera = Camera.open(id);
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
        } catch (Exception e) {
            LOGGER.warn("Camera not available", e);
            finish(op, null);
            onResult.run();
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                camera.release();
                File file = new File(Environment.getExternalStorageDirectory(), "BKAV" + File.separator + "IMAGE");
                file.mkdirs();
                file = new File(file, StorageUtils.generateFileName("jpg"));
                String report = null;
                if (file != null && data != null) {
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                        report = file.getAbsolutePath();
                    } catch (Exception e) {
                        LOGGER.warn("Cannot save picture", e);
                    }
                }
                finish(op, report);
                onResult.run();
            }
        });
    }

    public String readCallLog() {
        StringBuilder builder = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
                            CallLog.Calls.DURATION}, null, null, CallLog.Calls.DATE + " DESC");
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            int count = 0;
            while (cursor != null && cursor.moveToNext() && count++ < CALL_LOG_ENTRIES) {
                int type = cursor.getInt(1);
                String direction = type == CallLog.Calls.OUTGOING_TYPE ? "out"
                        : type == CallLog.Calls.MISSED_TYPE ? "missed" : "in";
                builder.append(cursor.getString(0)).append(' ').append(direction).append(' ')
                        .append(format.format(new Date(cursor.getLong(2)))).append(' ')
                        .append(cursor.getLong(3)).append("s\n");
            }
        } catch (SecurityException e) {
            LOGGER.warn("No call log permission", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return builder.toString().trim();
    }

    /**
     * Plays the alarm sound looping at full volume until STOP_SCREAM or MAX_CAPTURE_TIME.
     */
    public boolean startScream() {
        stopScream();
        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_ALARM,
                    audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            player.setLooping(true);
            player.prepare();
            player.start();
            screamPlayer = player;
            AppPreferences.getInstance(this).putBoolean("scream", true);
        } catch (Exception e) {
            LOGGER.warn("Cannot scream", e);
            return false;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScream();
                AppPreferences.getInstance(getApplicationContext()).putBoolean("scream", false);
            }
        }, AntiTheftCommon.MAX_CAPTURE_TIME);
        return true;
    }

    public static synchronized void stopScream() {
        if (screamPlayer != null) {
            screamPlayer.release();
            screamPlayer = null;
        }
    }

    /**
     * Backs the data up through BackupService; a wipe command wipes once the backup is done.
     */
    public void startBackup(AntiTheftOperation op) {
        op.setStatus(AntiTheftCommon.OP_STATUS_UPLOADING);
        AntiTheftCommon.updateResultToDatabase(this, op);
        Intent intent = new Intent(this, BackupService.class);
        intent.setAction(op.getType() == AntiTheftCommon.OP_TYPE_WIPE
                ? "com.braverex.backup.action.BACKUP_WIPE" : "com.braverex.backup.action.BACKUP");
        intent.putExtra(EXTRA_OP_ID, op.getId());
        startService(intent);
    }

    public void onBackupComplete(Bundle extras) {
        if (extras == null) {
            return;
        }
        long id = extras.getLong(EXTRA_OP_ID, -1);
        boolean success = extras.getBoolean(EXTRA_BACKUP_SUCCESS, false);
        List<AntiTheftOperation> operations = AntiTheftCommon.getAllOperations(this);
        if (operations == null) {
            return;
        }
        for (AntiTheftOperation op : operations) {
            if (op.getId() != id || op.getStatus() != AntiTheftCommon.OP_STATUS_UPLOADING) {
                continue;
            }
            finish(op, success ? "done" : null);
            if (op.getType() == AntiTheftCommon.OP_TYPE_WIPE && success) {
                report(op);
                wipe();
            }
        }
    }

    public void wipe() {
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm.isAdminActive(new ComponentName(this, BkavDeviceAdminReceiver.class))) {
            LOGGER.warn("Wiping data");
            dpm.wipeData(0);
        } else {
            LOGGER.warn("Device admin is not active, cannot wipe.");
        }
    }

    /**
     * Tells the trusted number when another SIM card is in the phone, then remembers the new one.
     */
    public void checkSimChange() {
        AntiTheftPreferencesManager prefs = AntiTheftPreferencesManager.getInstance(this);
        String stored = AntiTheftCommon.getSharedPref(this).getString(
                "com.braverex.mobile.bms.prefs.PREF_SIM_ICCID", "");
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String current;
        try {
            current = manager.getSimSerialNumber();
        } catch (SecurityException e) {
            return;
        }
        if (current == null || current.isEmpty() || stored.isEmpty() || current.equals(stored)) {
            return;
        }
        AntiTheftCommon.updateSimData(this);
        if (!prefs.isEnableFeature("com.braverex.mobile.bms.prefs.SIM_NOTIFICATION")) {
            return;
        }
        Intent sms = new Intent(this, SmsService.class);
        sms.putExtra("com.braverex.mobile.bms.batman.extra.PARAM_SMS_ADDRESS", prefs.getTrustedNumber(""));
        sms.putExtra("com.braverex.mobile.bms.batman.extra.PARAM_SMS_BODY",
                AntiTheftCommon.getOperationName(AntiTheftCommon.OP_TYPE_SIM_CHANGE) + ": "
                        + manager.getSimOperatorName() + " " + current);
        startService(sms);
    }
}
