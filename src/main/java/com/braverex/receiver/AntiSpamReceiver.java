/*
 * Applies list and setting changes announced by broadcasts to the local anti-spam database and
 * preferences, and hands forwarded SMS to the anti-theft handler. onReceive reads the action and
 * the integer "type_change" extra, then queues a task on the application's executor that calls one
 * worker method: 1 adds, 2 removes and, for time rules only, 3 updates. Each add or remove writes
 * through a DatabaseAdapter, stores the new row count in PreferenceStore, reloads or exports the
 * list, syncs it, collects config files and, on vendor builds, backs up and notifies
 * BackupManager. The worker methods rely on onReceive having set settings and preferenceManager.
 */
package com.braverex.receiver;

import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.braverex.core.BkavApplication;
import com.braverex.mobile.bms.batman.common.AntiTheftMessage;
import com.braverex.mobile.bms.batman.common.SmsAntiTheft;

import java.util.Locale;

import unnamed.BackupFiles;
import unnamed.BkavUtils;
import unnamed.BlockListSync;
import unnamed.BmsUtils;
import unnamed.AppPreferences;
import unnamed.ConfigFileManager;
import unnamed.ContactFilter;
import unnamed.DatabaseAdapter;
import unnamed.PreferenceStore;
import unnamed.StringUtils;

/**
 * @Scope Nhận các thông điệp để cập nhật lại CSDL AntiSpam trên Client. Lớp
 *        này là BroadcastReceiver cho message gửi qua.
 */
public class AntiSpamReceiver extends BroadcastReceiver {

    /**
     * Sender of the most recent SMS passed to handleAntiTheftSms; static, so it is shared by every
     * receiver instance and overwritten on each such broadcast.
     */
    public static String lastPhoneNo;
    /**
     * Body of that same SMS, written together with lastPhoneNo.
     */
    public static String lastContent;
    /**
     * Assigned at the start of every onReceive; the worker methods read it without a null check,
     * so they must not be called on an instance whose onReceive has not run.
     */
    public AppPreferences settings;
    /**
     * Also set in onReceive and used by every worker method to store the list counters.
     */
    public PreferenceStore preferenceManager;
    /**
     * Created lazily on the first vendor-build change and then reused by later changes handled by
     * this same instance.
     */
    public BackupManager backupManager;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Both singletons are fetched before the task is queued, so the queued work sees them
        // already in place.
        settings = AppPreferences.getInstance(context);
        preferenceManager = PreferenceStore.getInstance(context);
        try {

            Bundle extras = intent.getExtras();
            // A broadcast with no extras does nothing at all; getInt returns 0 for a missing
            // "type_change", which matches no branch below.
            if (extras != null) {
                final String action = intent.getAction();
                final int typeChange = extras.getInt("type_change");

                // Returning here means no task is queued for an action-less intent.
                if (action == null) {
                    return;
                }

                // The cast requires the application object to be this app's own Application
                // subclass; a ClassCastException would be caught by the catch below.
                BkavApplication bkavApp = (BkavApplication) context.getApplicationContext();
                // The work runs later on the executor, so the try/catch around this call covers
                // only queueing and not exceptions thrown inside run().
                bkavApp.getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        // Tùy theo type mà sẽ có 1 action tương ứng
                        switch (action) {
                            // type_change 1 adds and 2 removes; any other value leaves the black
                            // list untouched.
                            case "bkav.antispam.action.BLACK_LIST_DB_CHANGED":
                                if (typeChange == 1) {
                                    addToBlackList(context, extras);
                                }
                                if (typeChange == 2) {
                                    removeFromBlackList(context, extras);
                                }
                                break;
                            case "bkav.antispam.action.WHITE_LIST_DB_CHANGED":
                                if (typeChange == 1) {
                                    addToWhiteList(context, extras);
                                }
                                if (typeChange == 2) {
                                    removeFromWhiteList(context, extras);
                                }
                                break;

                            case "bkav.antispam.action.BLOCK_CONTENT_DB_CHANGED":
                                if (typeChange == 1) {
                                    addBlockContent(context, extras);
                                }
                                if (typeChange == 2) {
                                    removeBlockContent(context, extras);
                                }
                                break;

                            // Time rules are the only lists that also accept 3, which changes just
                            // a rule's type.
                            case "bkav.antispam.action.TIME_BLOCK_DB_CHANGED":
                                if (typeChange == 1) {
                                    addTimeBlock(context, extras);
                                }
                                if (typeChange == 2) {
                                    removeTimeBlock(context, extras);
                                }
                                if (typeChange == 3) {
                                    updateTimeBlock(context, extras);
                                }
                                break;

                            // This action, like DO_NOT_SPAM_DB_CHANGED below, is accepted and does
                            // no work.
                            case "bkav.antispam.action.REPORT_DB_CHANGED":
                                break;

                            // Forwarded SMS ignore type_change entirely.
                            case "bkav.antispam.action.SMS_RECEIVED":
                                handleAntiTheftSms(context, extras);

                                break;

                            case "bkav.antispam.action.DO_NOT_SPAM_DB_CHANGED":
                                break;
                            case "bkav.antispam.action.PREFERENCE_MANAGER_CHANGED":
                                updatePreference(extras);
                                break;
                            // The full copy of all four lists into the provider is triggered only
                            // by this action.
                            case "bkav.antispam.action.FIRST_RUN":
                                copyListsToProvider(context);
                                break;
                        }
                    }
                });

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the "type" extra to one PreferenceStore key; the four boolean settings read the
     * "boolean" extra and the unknown-number setting reads the "int" extra. A missing value extra
     * stores false or 0, and an unknown or null type writes nothing.
     */
    public final void updatePreference(Bundle extras) {
        String type = extras.getString("type");
        if (type == null) {
            return;
        }
        switch (type) {
            case "contentExceptContact":
                boolean exceptContactEnable = extras
                        .getBoolean("boolean");
                preferenceManager.putBoolean("except_block_contact",
                        exceptContactEnable);
                break;
            case "contentNotification":
                boolean contentNotifycationEnable = extras.getBoolean("boolean");
                preferenceManager.putBoolean(
                        "content_block_show_notification",
                        contentNotifycationEnable);
                break;

            case "blackListNotification":
                boolean blackListEnabled = extras.getBoolean("boolean");
                preferenceManager.putBoolean("black_list_show_notification",
                        blackListEnabled);
                break;

            case "blackListWapPush":
                boolean wappushEnabled = extras.getBoolean("boolean");
                preferenceManager.putBoolean("wap_push", wappushEnabled);
                break;
            case "blackListUnknownNumber":
                int unknownNumberValue = extras.getInt("int");
                // Stored under the key blukc as given.
                preferenceManager.putInt("blukc", unknownNumberValue);
                break;

        }
    }

    /**
     * Adds a number to the white list unless it is already on the black list, the mirror of the
     * check in addToBlackList, so a number cannot sit on both lists through these paths. The name
     * defaults to an empty string and the stored type is always 0.
     */
    public final void addToWhiteList(Context context, Bundle extras) {
        String name = extras.getString("name", "");
        String phone = extras.getString("phone");
        DatabaseAdapter db = StringUtils
                .getDatabase(context);

        // A null or empty phone skips straight to db.close, leaving counters and lists unchanged.
        if (phone != null && phone.length() > 0) {
            if (!db.checkInBlacklist(phone, 1)) {
                long result = db.addNHCWhitelist(phone, name, 0);
                // -1 from the add call means no row was written, so the count, reload, sync and
                // backup are all skipped.
                if (result != -1) {
                    // The count is re-read from the database rather than incremented, so the
                    // stored number always matches the table.
                    preferenceManager.putInt("number_whitelist",
                            db.countWhitelist());

                    // The white list is reloaded into ContactFilter before it is synced and config
                    // files are collected, so those later steps run after the reload.
                    ContactFilter contactFilter = new ContactFilter();
                    contactFilter.loadWhiteList2(context);
                    BlockListSync.syncWhiteList(context);
                    ConfigFileManager.collectConfigFiles(context);

                    // Backup work happens only when settings.isVendorPhoneBuild(false) returns
                    // true.
                    if (settings.isVendorPhoneBuild(false)) {
                        BackupFiles.backupWhiteList(context);
                        if (backupManager == null) {
                            backupManager = new BackupManager(context);
                        }
                        // dataChanged asks the Android backup service to schedule a backup for
                        // this app.
                        backupManager.dataChanged();
                    }
                }
            }
        }
        db.close();
    }

    /**
     * Reads a time rule from the extras (days, start and end minutes, type) and adds it; absent
     * int extras become 0.
     */
    public final void addTimeBlock(Context context, Bundle extras) {
        String ruleName = extras.getString("name");
        int blockDays = extras.getInt("block_day");
        int startTime = extras.getInt("minute_start");
        int endTime = extras.getInt("minute_end");
        int type = extras.getInt("type");
        DatabaseAdapter db = StringUtils
                .getDatabase(context);
        long result = db.addTimesBlock(ruleName, blockDays, startTime, endTime, type);
        // As with the lists, -1 marks a failed insert and skips the counter, reload, sync and
        // backup.
        if (result != -1) {
            preferenceManager.putInt("numberrule",
                    db.countTimesBlock());
            ContactFilter contactFilter = new ContactFilter();
            contactFilter.loadTimeRules(context);
            BlockListSync.syncTimeRules(context);
            ConfigFileManager.collectConfigFiles(context);
            if (settings.isVendorPhoneBuild(false)) {
                BackupFiles.backupTrafficList(context);
                if (backupManager == null) {
                    backupManager = new BackupManager(context);
                }
                backupManager.dataChanged();
            }

        }
    }

    /**
     * The "words" extra must be present, since toLowerCase is called on it directly.
     */
    public final void addBlockContent(Context context, Bundle extras) {
        String word = extras.getString("words");
        DatabaseAdapter db = StringUtils
                .getDatabase(context);
        // The word is lowercased with the default locale, so "FREE" and "Free" are both stored as
        // "free"; removeBlockContent lowercases the same way so its delete matches.
        long result = db.addNHCWord(word.toLowerCase(Locale.getDefault()));
        // The follow-up work runs only when addNHCWord returns exactly 99; every other result
        // leaves the counter and exports untouched.
        if (result == 99) {
            preferenceManager.putInt("number_contentlist",
                    db.countWords());

            // The word list is exported instead of being reloaded into ContactFilter as the number
            // lists are.
            BkavUtils.exportWordList(context);
            ConfigFileManager.collectConfigFiles(context);

            if (settings.isVendorPhoneBuild(false)) {
                BackupFiles.backupWhiteOnlyList(context);
                if (backupManager == null) {
                    backupManager = new BackupManager(context);
                }
                backupManager.dataChanged();
            }
        }

        db.close();
    }

    /**
     * Builds an AntiTheftMessage from the forwarded sender and body, stamped with the current
     * time, and runs the anti-theft action only when SmsAntiTheft's properties report the feature
     * as enabled.
     */
    public final void handleAntiTheftSms(Context context, Bundle extras) {
        lastPhoneNo = extras.getString("phoneNo");
        lastContent = extras.getString("content");

        // create anti-theft message
        AntiTheftMessage theftMessage = new AntiTheftMessage.Builder().setAddress(lastPhoneNo)
                .setBody(lastContent).setType(1).setDate(System.currentTimeMillis()).build();

        SmsAntiTheft smsAntiTheft = new SmsAntiTheft(context, theftMessage);
        if (smsAntiTheft.getProperties().isAntiTheft()) {
            smsAntiTheft.doAntiTheft();
        }
    }

    /**
     * Deletes by phone number; when deleteBlacklist returns false nothing but db.close runs.
     */
    public final void removeFromBlackList(Context context, Bundle extras) {
        String phone = extras.getString("phone");
        DatabaseAdapter db = StringUtils
                .getDatabase(context);
        // The phone extra is passed on without a null or empty check.
        boolean result = db.deleteBlacklist(phone);
        if (result) {
            preferenceManager.putInt("number_blacklist",
                    db.countBlacklist());

            ContactFilter contactFilter = new ContactFilter();
            contactFilter.loadBlackList2(context);
            BlockListSync.syncBlackList(context);
            ConfigFileManager.collectConfigFiles(context);

            if (settings.isVendorPhoneBuild(false)) {
                BackupFiles.backupBlockList(context);
                if (backupManager == null) {
                    backupManager = new BackupManager(context);
                }
                backupManager.dataChanged();

            }
        }
        db.close();
    }

    /**
     * Same flow as removeFromBlackList but for the white list, its counter and its backup file.
     */
    public final void removeFromWhiteList(Context context, Bundle extras) {
        String phone = extras.getString("phone");
        DatabaseAdapter db = StringUtils
                .getDatabase(context);

        boolean result = db.deleteWhitelist(phone);
        if (result) {
            preferenceManager.putInt("number_whitelist",
                    db.countWhitelist());

            ContactFilter contactFilter = new ContactFilter();
            contactFilter.loadWhiteList2(context);
            BlockListSync.syncWhiteList(context);
            ConfigFileManager.collectConfigFiles(context);

            if (settings.isVendorPhoneBuild(false)) {
                BackupFiles.backupWhiteList(context);
                if (backupManager == null) {
                    backupManager = new BackupManager(context);
                }
                backupManager.dataChanged();

            }
        }

        db.close();
    }

    /**
     * Removes a time rule by its name and, on success, refreshes the rule counter and reloads and
     * syncs the rules.
     */
    public final void removeTimeBlock(Context context, Bundle extras) {
        String ruleName = extras.getString("name");
        DatabaseAdapter db = StringUtils
                .getDatabase(context);

        boolean result = db.deleteTimesBlock(ruleName);
        if (result) {
            preferenceManager.putInt("numberrule",
                    db.countTimesBlock());
            ContactFilter contactFilter = new ContactFilter();
            contactFilter.loadTimeRules(context);
            BlockListSync.syncTimeRules(context);
            ConfigFileManager.collectConfigFiles(context);
            if (settings.isVendorPhoneBuild(false)) {
                BackupFiles.backupTrafficList(context);
                if (backupManager == null) {
                    backupManager = new BackupManager(context);
                }
                backupManager.dataChanged();

            }
        }
        db.close();
    }

    /**
     * Lowercases the word the same way addBlockContent does, so the stored lowercase form is the
     * one deleted.
     */
    public final void removeBlockContent(Context context, Bundle extras) {
        String word = extras.getString("words");
        DatabaseAdapter db = StringUtils
                .getDatabase(context);
        boolean result = db.deleteWord(word.toLowerCase(Locale.getDefault()));
        if (result) {
            preferenceManager.putInt("number_contentlist",
                    db.countWords());

            BkavUtils.exportWordList(context);
            ConfigFileManager.collectConfigFiles(context);
            if (settings.isVendorPhoneBuild(false)) {
                BackupFiles.backupWhiteOnlyList(context);
                if (backupManager == null) {
                    backupManager = new BackupManager(context);
                }
                backupManager.dataChanged();

            }
        }

        db.close();
    }

    /**
     * Changes only the type of the named rule; it opens its own DatabaseAdapter instead of using
     * StringUtils.getDatabase, ignores the update's result, and reloads the time rules without
     * touching counters, sync or backup.
     */
    public final void updateTimeBlock(Context context, Bundle extras) {
        String ruleName = extras.getString("name");
        int type = extras.getInt("type");
        DatabaseAdapter db = new DatabaseAdapter(context);
        db.openDatabase();
        db.updateTimesBlockType(ruleName, type);
        db.close();
        new ContactFilter().loadTimeRules(context);

    }

    /**
     * Copy database to provider
     */
    public final void copyListsToProvider(Context context) {
        // Copies every row of the four local tables into the provider, one insert per row; nothing
        // already in the provider is removed first.
        ContentResolver resolver = context.getContentResolver();

        // Copy BLACK LIST
        DatabaseAdapter db = StringUtils
                .getDatabase(context);
        Uri uriBlack = Uri.parse("content://com.braverex.antispam.provider/black_list");
        // Columns are read by position: 0 phone, 1 name, 2 type, so getBlacklist must keep that
        // column order.
        Cursor cursor = db.getBlacklist();
        // A null or empty cursor skips this list and moves on to the next.
        if (null != cursor && cursor.moveToFirst()) {
            do {
                String phone = cursor.getString(0);
                String name = cursor.getString(1);
                int type = cursor.getInt(2);
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("phone", phone);
                values.put("type_block", type);
                resolver.insert(uriBlack, values);
            } while (cursor.moveToNext());
            // close cursor
            if (!cursor.moveToNext())
                cursor.close();
        }

        // Copy WHITE LIST
        Uri uriWhite = Uri.parse("content://com.braverex.antispam.provider/white_list");
        // The white list uses the same column order as the black list and also writes type_block.
        Cursor cursor1 = db.getWhitelist();
        if (null != cursor1 && cursor1.moveToFirst()) {
            do {
                String phone = cursor1.getString(0);
                String name = cursor1.getString(1);
                int type = cursor1.getInt(2);
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("phone", phone);
                values.put("type_block", type);
                resolver.insert(uriWhite, values);
            } while (cursor1.moveToNext());

            // close cursor
            if (!cursor1.moveToNext())
                cursor1.close();
        }

        // Copy BLOCK CONTENT
        Uri uriContent = Uri.parse("content://com.braverex.antispam.provider/block_content");
        // Only column 0, the word, is copied for blocked content.
        Cursor cursor2 = db.getWords();
        if (null != cursor2 && cursor2.moveToFirst()) {
            do {
                String content = cursor2.getString(0);
                ContentValues values = new ContentValues();
                values.put("word", content);
                resolver.insert(uriContent, values);
            } while (cursor2.moveToNext());

            // close cursor
            if (!cursor2.moveToNext())
                cursor2.close();
        }

        // Copy TIME BLOCK
        Uri uriTime = Uri.parse("content://com.braverex.antispam.provider/time_block");
        // Columns 0 to 4 map to rule name, days, start, end and type, in that order.
        Cursor cursor3 = db.getTimesBlock();
        if (null != cursor3 && cursor3.moveToFirst()) {
            do {
                String ruleName = cursor3.getString(0);
                int dayBlock = cursor3.getInt(1);
                int timeStart = cursor3.getInt(2);
                int timeEnd = cursor3.getInt(3);
                int type = cursor3.getInt(4);
                ContentValues values = new ContentValues();
                values.put("name_rule", ruleName);
                values.put("day_block", dayBlock);
                values.put("time_start", timeStart);
                values.put("time_end", timeEnd);
                values.put("type_block", type);
                resolver.insert(uriTime, values);
            } while (cursor3.moveToNext());

            // close cursor
            if (!cursor3.moveToNext())
                cursor3.close();
        }

        // The database is closed once, after all four lists have been copied and before the
        // preferences are copied.
        db.close();

        // Copy Prefs
        BmsUtils.copyPrefsToAntispam(context);

    }

    /**
     * Khi thêm vào BlackList ở Anti-spam thì BMS cũng update lại
     */
    public final void addToBlackList(Context context, Bundle extras) {
        // Adds a number to the black list with the "type" extra (0 when absent), unless the number
        // is already white-listed.
        String name = extras.getString("name", "");
        String phone = extras.getString("phone");
        int type = extras.getInt("type");
        DatabaseAdapter db = StringUtils
                .getDatabase(context);

        if (phone != null && phone.length() > 0) {
            // Bảo đảm khi phone đã là số trắng thi ko cho vào black
            if (!db.checkInWhitelist(phone)) {
                // checkInWhitelist takes no type here, unlike checkInBlacklist(phone, 1) in
                // addToWhiteList.
                long result = db.addNHCBlacklist(phone, name, type);
                // On success the counter, ContactFilter reload, sync, config collection and vendor
                // backup follow the same order as in the other add methods.
                if (result != -1) {
                    preferenceManager.putInt("number_blacklist",
                            db.countBlacklist());

                    ContactFilter contactFilter = new ContactFilter();
                    contactFilter.loadBlackList2(context);
                    BlockListSync.syncBlackList(context);
                    ConfigFileManager.collectConfigFiles(context);

                    if (settings.isVendorPhoneBuild(false)) {
                        BackupFiles.backupBlockList(context);
                        if (backupManager == null) {
                            backupManager = new BackupManager(
                                    context);
                        }
                        backupManager.dataChanged();

                    }

                }
            }

        }

        db.close();
    }
}
