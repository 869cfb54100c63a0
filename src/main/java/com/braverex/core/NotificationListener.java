/*
 * Watches every notification posted on the device and passes it through several checks in a fixed
 * order. First, a notification from the default SMS app becomes an AntiTheftMessage for
 * SmsAntiTheft when no antispam app is installed. Next, a notification from a locked app is
 * cancelled after the app-lock calls. Otherwise, the disturb-block filter exempts skipped system
 * apps, listed, whitelisted, known-signature and well-used apps, and starts an AntiSpamTask for
 * the rest. Last, a one-shot number-block switch cancels the next eligible default-SMS
 * notification. Bind and unbind record in default shared preferences whether the listener is
 * connected.
 */
package com.braverex.core;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.usage.UsageStats;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import unnamed.AppCompatDelegateImpl;

import com.braverex.mobile.bms.batman.common.AntiTheftMessage;
import com.braverex.mobile.bms.batman.common.SmsAntiTheft;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AntiSpamTask;
import unnamed.AppLockDatabase;
import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.DisturbBlockDatabase;
import unnamed.NumberUtils;
import unnamed.StringIds2;
import unnamed.UsageStatsUtils;

/**
 * API 18 is the level at which NotificationListenerService was introduced; most checks below
 * additionally require Lollipop.
 */
@TargetApi(18)
public class NotificationListener extends NotificationListenerService {
    @Override
    public IBinder onBind(Intent intent) {
        // Sets NOTIFICATION_LISTENER_STARTED when the system binds, so other code can tell the
        // listener is connected; onUnbind clears it again.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences
                (getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("NOTIFICATION_LISTENER_STARTED", true);
        // apply writes asynchronously, so the flag may reach disk after onBind has returned.
        editor.apply();
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        //check antitheft sms
        boolean isAntispamInstalled = BmsUtils.hasAntispamInstalled(getApplicationContext());
        // The anti-theft path runs only when BmsUtils reports no antispam app and the platform
        // offers the default-SMS-app query (KitKat and later).
        if (!isAntispamInstalled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultsmsapp = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
            if (defaultsmsapp != null) {
                if (sbn.getPackageName().equals(defaultsmsapp)) {
                    // getCharSequence returns null when an extra is absent, so address or body may
                    // be null.
                    Bundle extras = sbn.getNotification().extras;
                    CharSequence titleSeq = extras.getCharSequence(Notification.EXTRA_TITLE);
                    CharSequence contentSeq = extras.getCharSequence(Notification.EXTRA_TEXT);
                    String title = titleSeq != null ? titleSeq.toString() : null;
                    String content = contentSeq != null ? contentSeq.toString() : null;
                    // The notification title serves as the sender address and its text as the
                    // body. The message is typed 1 and stamped with the current time, not the time
                    // of the SMS.
                    AntiTheftMessage message = new AntiTheftMessage.Builder()
                            .setAddress(title)
                            .setBody(content)
                            .setType(1)
                            .setDate(System.currentTimeMillis())
                            .build();
                    SmsAntiTheft smsAntiTheft = new SmsAntiTheft(getApplicationContext(), message);
                    // doAntiTheft runs only when the message's properties mark it as an anti-theft
                    // message.
                    if (smsAntiTheft.getProperties().isAntiTheft()) {
                        smsAntiTheft.doAntiTheft();
                    }
                }
            }
        }

        // App Lock
        Context context = getApplicationContext();
        SharedPreferences shAppLock = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext());
        boolean isLockNotification = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String noftOwner = sbn.getPackageName();
                // The lock-notification setting defaults to true, so notifications from locked
                // apps are handled until the user turns the setting off.
                boolean isNotifyEnabled = shAppLock.getBoolean(context
                        .getString(StringIds2.key_setting_lock_notification), true);
                if (!TextUtils.isEmpty(noftOwner) && isNotifyEnabled) {
                    AppLockDatabase database = AppLockDatabase.getInstance(context);
                    // Ongoing notifications are never taken by the lock path.
                    if (database.isLocked(noftOwner) && !sbn.isOngoing()) {
                        AppCompatDelegateImpl.j.a(sbn, context);
                        AppCompatDelegateImpl.j.m(context);
                        isLockNotification = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the lock path counts as not locked. The notification then falls
            // through to the disturb-block filter instead of being cancelled.
            isLockNotification = false;
        }
        // Notifications not taken by the lock path, and every ongoing one, go to disturb block.
        // Only a locked, non-ongoing notification reaches the cancel in the else branch.
        if (!(Boolean) isLockNotification || sbn.isOngoing()) {
            //disturb block
            Context appContext = getApplicationContext();
            int notiId = sbn.getId();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppPreferences pref = AppPreferences.getInstance(appContext);
                // Disturb block is on unless STATE_ON_OFF_DISTURB_BLOCK is stored as false, and
                // ongoing notifications are never filtered.
                boolean isOnOff = pref.getBoolean("STATE_ON_OFF_DISTURB_BLOCK", true);
                if (isOnOff) {
                    if (!sbn.isOngoing()) {
                        boolean isHiddenNotify = false;
                        boolean appIsSystem = BmsUtils.isSystemApp(appContext, sbn.getPackageName());
                        // isHiddenNotify true means the rest of the filter is skipped. A system
                        // app is skipped by default, except for a browser notification whose tag
                        // contains https; that one is filtered unless its tag or group key
                        // contains one of the four listHidden entries.
                        if (appIsSystem) {
                            isHiddenNotify = true;
                            String[] listHidden = {"chat.zalo",
                                    "facebook.com", "web.telegram.org",
                                    "web.skype.com"};
                            String urlBrowser = "http://www.google.com";
                            if (Build.VERSION.SDK_INT >= 18) {
                                String packageName = sbn.getPackageName();
                                boolean isBrowserApp = false;
                                // A package counts as a browser when it resolves a VIEW intent for
                                // a web URL, or when its name contains org.chromium. A failing
                                // query leaves it counted as not a browser.
                                final Intent intent = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse(urlBrowser));
                                try {
                                    List<ResolveInfo> resolveInfo = appContext.getPackageManager()
                                            .queryIntentActivities(intent, 0);
                                    for (ResolveInfo browserInfo : resolveInfo) {
                                        if (packageName.equals(browserInfo.activityInfo.packageName) || packageName.contains("org.chromium")) {
                                            isBrowserApp = true;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Example: a browser notification tagged with an https address of
                                // an unlisted site ends with isHiddenNotify false and goes on to
                                // the filter, while one whose tag contains a listHidden entry
                                // stays skipped.
                                if (isBrowserApp && sbn.getTag() != null && (sbn.getTag().contains
                                        ("https://") || (sbn.getTag().contains("https")))) {
                                    isHiddenNotify = false;
                                    for (String url : listHidden) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            if (sbn.getTag().contains(url) || sbn.getGroupKey().contains(url)) {
                                                isHiddenNotify = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!isHiddenNotify) {
                            // After steps 1 and 2, flagTimeOver true means the app is exempt;
                            // after step 3, true means the notification goes on to the ignore
                            // checks and AntiSpamTask.
                            boolean flagTimeOver = false;
                            // cach 1: loc ung dung
                            List<String> listSystemApp = Arrays.asList("com.facebook.katana",
                                    "com.zing.zalo",
                                    "com.skype.raider",
                                    "com.facebook.orca",
                                    "com.viber.voip",
                                    "com.instagram.android",
                                    "com.facebook.mlite",
                                    "jp.naver.line.android",
                                    "com.whatsapp",
                                    "com.facebook.lite",
                                    "com.snapchat.android",
                                    "com.twitter.android",
                                    "com.tencent.mm");
                            // Step 1: a package in this fixed list of thirteen, or one on the
                            // DisturbBlockDatabase white list, is exempt.
                            if (!listSystemApp.contains(sbn.getPackageName())) {
                                boolean isContain = DisturbBlockDatabase.getInstance(appContext).isInWhiteList(sbn.getPackageName());
                                if (isContain) {
                                    flagTimeOver = true;
                                }
                            } else {
                                flagTimeOver = true;
                            }
                            // ung dung ma khong thuoc loc ung dung
                            if (!flagTimeOver) {
                                // cach 2: loc signal
                                PackageManager pm = appContext.getPackageManager();
                                PackageInfo pkgInfo = null;
                                try {
                                    // Step 2: the app's signature hashes are compared with
                                    // BmsUtils.keyNames, and the labelled break leaves both loops
                                    // on the first match. If the package info cannot be read, the
                                    // app is simply not exempted here.
                                    pkgInfo = pm.getPackageInfo(sbn.getPackageName(), PackageManager.GET_SIGNATURES);
                                    String[] keyCodes = BmsUtils.getSignatureHashes(pkgInfo);
                                    out:
                                    for (String key : keyCodes) {
                                        for (String keyCode : BmsUtils.keyNames) {
                                            if (key.equals(keyCode)) {
                                                flagTimeOver = true;
                                                break out;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!flagTimeOver) {
                                    // The bms.main package is never passed on by step 3.
                                    if (!"bms.main".equals(sbn.getPackageName())) {
                                        // cách 3: they phai luc 7 ngay ma khong vao ung
                                        // dung thi chan
                                        flagTimeOver = true;
                                        // Step 3 starts from flagged and clears the flag only when
                                        // usage statistics show the app is used. No matching usage
                                        // entry, an install under 12 hours old, or an exception
                                        // all leave it flagged.
                                        try {
                                            List<UsageStats> listUsageStats = UsageStatsUtils.getUsageStats(appContext);

                                            for (UsageStats usageStats : listUsageStats) {
                                                if (!TextUtils.isEmpty(sbn.getPackageName()) && sbn.getPackageName().equals(usageStats.getPackageName())) {
                                                    String applicationName = sbn.getPackageName();
                                                    PackageManager packageManager = appContext.getPackageManager();
                                                    PackageInfo packageInfo = packageManager.getPackageInfo(applicationName, 0);
                                                    if (packageInfo != null) {
                                                        long betweenTime = System.currentTimeMillis() - packageInfo.firstInstallTime;
                                                        // Installed at least 7 days: the flag is cleared
                                                        // when total foreground time reaches one hour
                                                        // (3600000 ms).
                                                        if (betweenTime >= 604800000) { // 7 * 24 * 3600 * 1000
                                                            // ung dung cai duoc le hon 7
                                                            // ngay
                                                            if (usageStats.getTotalTimeInForeground() >= 3600000) {
                                                                flagTimeOver = false;
                                                                break;
                                                            }
                                                        } else if (betweenTime > 43200000 &&
                                                                betweenTime < 604800000) { // 12 * 3600 * 1000 // 7 * 24 * 3600 * 1000
                                                            // ung dung cai dat > 12h va truoc
                                                            // 7
                                                            // ngay
                                                            long totalUsage = usageStats.getTotalTimeInForeground();
                                                            // Between 12 hours and 7 days, foreground time is
                                                            // scaled to a weekly rate, multiplying before
                                                            // dividing to keep integer precision. Example: 20
                                                            // minutes (1200000 ms) over 2 days (172800000 ms)
                                                            // gives 1200000 * 604800000 / 172800000 = 4200000
                                                            // ms. That is above one hour, so the flag is
                                                            // cleared.
                                                            long averageUsage = totalUsage * 604800000 / betweenTime; // 7 * 24 * 3600 * 1000
                                                            if (averageUsage > 3600000) {
                                                                flagTimeOver = false;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // only the first matching entry is checked
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (flagTimeOver) {
                                            // check time ignore
                                            boolean isIgogred = false;
                                            String packageName = sbn.getPackageName();
                                            DisturbBlockDatabase disturbBlockDatabase = DisturbBlockDatabase.getInstance(appContext);
                                            // The database is opened before the query runs on the
                                            // static DisturbBlockDatabase.database handle.
                                            disturbBlockDatabase.openDatabase();
                                            String strQuery = "SELECT * FROM `ignore_thirdty_day_disturb_block` WHERE `package_name_app_ignore` = ?";
                                            Cursor cursor = null;
                                            try {
                                                cursor = DisturbBlockDatabase.database.rawQuery(strQuery, new String[]{packageName});
                                                long timeIgnore = 0;
                                                long limitDay = 30;
                                                // Only column 1 of the first row is read as the
                                                // ignore start time. With no row it stays 0, and 0
                                                // plus 30 days is long past, so the app is not
                                                // ignored.
                                                while (cursor.moveToNext()) {
                                                    timeIgnore = cursor.getLong(1);
                                                    break;
                                                }
                                                timeIgnore += TimeUnit.MILLISECONDS.convert(limitDay,
                                                        TimeUnit.DAYS);
                                                long current = System.currentTimeMillis();
                                                // The package counts as ignored while fewer than 30
                                                // days have passed since the stored time.
                                                if (timeIgnore > current) {
                                                    isIgogred = true;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (cursor != null) {
                                                    cursor.close();
                                                }
                                            }
                                            if (!isIgogred) {
                                                String packageIgnore = sbn.getPackageName();
                                                // A package reported by isIgnored is also left
                                                // alone. Otherwise AntiSpamTask gets the
                                                // notification, context and this listener on a new
                                                // thread, so this callback does not wait for it.
                                                boolean isPauseIgnore = DisturbBlockDatabase.getInstance(appContext).isIgnored(packageIgnore);
                                                if (!isPauseIgnore) {
                                                    new Thread(new AntiSpamTask(sbn, appContext, this)).start();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Reached only for a locked, non-ongoing notification, which is removed by its key.
            this.cancelNotification(sbn.getKey());
        }

        //number block
        boolean isNumberBlockNotify = true;
        if (sbn != null && !sbn.isOngoing()) {
            String packageName = sbn.getPackageName();
            if (packageName != null && packageName.length() > 0) {
                if (!packageName.equals(this.getPackageName()) && !packageName.equals("com.braverex.bpb.main") && !packageName.equals("com.braverex.android.bcleaner")) {
                    isNumberBlockNotify = false;
                }
            }
        }
        // NumberUtils.enabled acts as a static one-shot switch. The first eligible notification
        // from the default SMS app, or any eligible one when the default package is the literal
        // text "null", turns the switch off and is cancelled.
        if (!isNumberBlockNotify && NumberUtils.enabled) {
            String defaultPackage = BmsUtils.getDefaultSmsPackage(this);
            if (defaultPackage != null) {
                if (sbn.getPackageName().equals(defaultPackage) || defaultPackage.equals
                        ("null"))
                {
                    NumberUtils.enabled = false;
                    // Cancelling by key is used from Lollipop; older versions cancel by package,
                    // tag and id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.cancelNotification(sbn.getKey());
                    } else {
                        this.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                    }
                }
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences
                (getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        // Clearing the flag on unbind keeps NOTIFICATION_LISTENER_STARTED matching the state set
        // in onBind.
        editor.putBoolean("NOTIFICATION_LISTENER_STARTED", false);
        editor.apply();
        return super.onUnbind(intent);
    }
}
