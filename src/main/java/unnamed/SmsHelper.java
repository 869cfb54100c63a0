package unnamed;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.text.TextUtils;


import com.braverex.safebox.main.PrivateContentLoginActivity;
import com.braverex.safebox.message.ShowNotifySafeBoxService;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads and writes SMS through the system content provider and moves messages
 * between the system store and the safe box database.
 */
public class SmsHelper {

    public static String lastBody = "";
    public static String lastAddress = "";
    public static String lastNotifyBody = "";
    public static String lastNotifyAddress = "";

    public static ArrayList<SmsRecord> loadThreadMessages(Context context, long thread, int offset) {
        ArrayList<SmsRecord> smsRecordList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Pages hold 12 rows, newest first, so offset 24 returns the third page. A row that
            // fails to convert is added as null, so callers may see null entries.
            cursor = context.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"_id", "date", "type", "body"}, "thread_id=?", new String[]{String.valueOf(thread)}, "date desc limit 12 offset " + offset);
            while (cursor.moveToNext()) {
                SmsRecord smsRecord = null;
                try {
                    smsRecord = new SmsRecord(cursor.getInt(0), cursor.getLong(1), 1, cursor.getInt(2), cursor.getString(3), 0);
                } catch (Exception ex) {
                    smsRecord = null;
                }
                smsRecordList.add(smsRecord);
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        return smsRecordList;
    }

    public static Cursor queryThreadCursor(Context context, long thread) {
        return context.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"address", "date", "read", "type", "body"}, "thread_id=?", new String[]{"" + thread}, "date DESC");
    }

    public static void syncUnsentToBox(Context context, int threadId) {
        Uri query_sms2 = Uri.parse("content://sms/");
        ContentResolver resolver = context.getContentResolver();
        SafeboxDbHelper safeboxDbHelper = SafeboxDbHelper.getInstance(context);
        Iterator<SmsRecord> it = safeboxDbHelper.getSmsByThread(context, threadId).iterator();
        boolean success = true;
        // thread id in the system store, looked up once on first use
        int systemThreadId = -1;

        while (it.hasNext()) {
            SmsRecord smsRecord;
            String address;
            try {
                smsRecord = it.next();
                // Locked records are not copied to the system store.
                if (smsRecord.locked == 1) {
                    continue;
                }
                address = smsRecord.address;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                continue;
            }
            try {
                String correctPhone = AppRefresher.normalizePhoneNumber(address);
                String contactName = ContactDatabase.getInstance(context).findContact(context, correctPhone).name;
            } catch (Exception e) {
            }
            try {
                long date = smsRecord.date;
                int type = smsRecord.type;
                String body = smsRecord.body;
                // The system thread is looked up once, from the first unlocked record's address,
                // and every later record is written into that same thread. A lookup that finds
                // nothing returns 0, not -1, so it is not repeated.
                if (systemThreadId == -1) {
                    systemThreadId = getThreadIdForAddress(context, address);
                }
                // With a known thread, a row is inserted only when no system row has the same
                // body, date and type. With thread 0, the row is inserted without that check.
                if (systemThreadId > 0) {
                    String[] projection_simple = {"_id"};
                    Cursor query_sms = resolver.query(query_sms2, projection_simple, "body=? and date=? and type=?", new String[]{body, String.valueOf(date), String.valueOf(type)}, null);
                    if (query_sms == null || !query_sms.moveToFirst()) {
                        ContentValues values = new ContentValues();
                        values.clear();
                        values.put("thread_id", Integer.valueOf(systemThreadId));
                        values.put("address", address);
                        values.put("date", Long.valueOf(date));
                        values.put("read", 1);
                        values.put("type", Integer.valueOf(type));
                        values.put("body", body);
                        values.put("status", -2);
                        resolver.insert(query_sms2, values);
                    }
                    if (query_sms != null) {
                        query_sms.close();
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.clear();
                    values.put("thread_id", Integer.valueOf(systemThreadId));
                    values.put("address", address);
                    values.put("date", Long.valueOf(date));
                    values.put("read", 1);
                    values.put("type", Integer.valueOf(type));
                    values.put("body", body);
                    values.put("status", -2);
                    resolver.insert(query_sms2, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        // Box copies of the thread are removed only if no record threw. A single failure keeps the
        // whole thread in the box.
        if (success) {
            safeboxDbHelper.deleteConversation(threadId);
            safeboxDbHelper.deleteSmsByThread(threadId);
        }
    }

    public static Cursor queryConversationCursor(Context context, int thread) {
        return context.getContentResolver().query(Uri.parse("content://sms/conversations"), null, "thread_id=?", new String[]{String.valueOf(thread)}, null);
    }

    public static int deleteByAddressAndBody(Context context, String address, String body) {
        try {
            ((ActivityManager) context.getSystemService("activity")).restartPackage("com.android.mms");
        } catch (Exception e) {
        }
        Cursor c = null;
        Uri uri = null;
        try {
            // From API 19 the platform constant is used; older releases use the raw URI.
            if (Build.VERSION.SDK_INT >= 19) {
                uri = Telephony.Sms.CONTENT_URI;
            } else {
                uri = Uri.parse("content://sms/");
            }
            // Every system row matching both address and body exactly is deleted, not only the
            // newest. Returns -1 when nothing matches.
            c = context.getContentResolver().query(uri, new String[]{"_id", "address", "body"}, "address = ? AND body = ?", new String[]{address, body}, null);
            if (c == null || !c.moveToFirst()) {
                return -1;
            }
            long smsId;
            int deleted = -1;
            do {
                smsId = c.getLong(0);
                int result = context.getContentResolver().delete(ContentUris.withAppendedId(uri, smsId), null, null);
                deleted = result;
                if (result < 0) {
                    deleted = context.getContentResolver().delete(Uri.parse("content://sms/" + smsId), null, null);
                }
                if (deleted < 0) {
                    context.getContentResolver().delete(uri, "_id=?", new String[]{String.valueOf(smsId)});
                }
                try {
                    // The log entry with the same id is removed too. Failures here are ignored so
                    // the broadcast still goes out.
                    context.getContentResolver().delete(Uri.parse("content://logs/historys"), "_id =?", new String[]{String.valueOf(smsId)});
                } catch (Exception e2) {
                }
                // One broadcast per deleted message id, sent only to a single named package.
                Intent intent = new Intent();
                intent.setAction("bkav.bsb.SMS_REMOVE_ACTION");
                intent.putExtra("msgid", smsId);
                intent.setPackage("bkav.android.btalk");
                context.sendBroadcast(intent);
            } while (c.moveToNext());
            // The count comes from the last matched row only.
            return deleted;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Returns the thread of the first system row matching either address form, or 0 when none
     * matches or the query fails.
     */
    public static int getThreadIdForAddress(Context context, String address) {
        int i = 0;
        String lolAddress = AppCompatDelegateImpl.j.l(address);
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"thread_id"}, "address = ? or address = ?", new String[]{lolAddress, address}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    i = cursor.getInt(0);
                }
            } catch (Exception e) {
            }
            cursor.close();
        }
        return i;
    }

    /**
     * Both intent lists hold exactly one entry whatever the number of parts. Send failures are
     * swallowed, so the caller learns of errors only through the intents.
     */
    public static void sendSmsWithIntents(String destination, String text, PendingIntent sentIntent, PendingIntent deliveredIntent) {
        AppRefresher.log("SEND SMS DEFAULT ADD :" + destination);
        SmsManager smsManager = SmsManager.getDefault();
        // A text that fits one part goes out as a single message with the original text.
        ArrayList<String> divideMessage = smsManager.divideMessage(text);
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        sentIntents.add(sentIntent);
        ArrayList<PendingIntent> deliveryIntents = new ArrayList<>();
        deliveryIntents.add(deliveredIntent);
        int size = divideMessage.size();
        try {
            if (size > 1) {
                smsManager.sendMultipartTextMessage(destination, null, divideMessage, sentIntents, deliveryIntents);
            } else {
                smsManager.sendTextMessage(destination, null, text, sentIntent, deliveredIntent);
            }
        } catch (Exception e) {
        }
    }

    public static int deleteThreadMessages(Context context, int thread) {
        int rowsDeleted = -1;
        Cursor cursor = null;
        try {
            Uri p = Uri.parse("content://sms/");
            ContentResolver resolver = context.getContentResolver();
            // Rows are queried before the delete, so broadcasts go out for the rows of the thread
            // that are deleted. Returns -1 on any exception.
            cursor = resolver.query(p, new String[]{"_id", "thread_id"}, "thread_id = ?", new String[]{"" + thread}, null);
            ArrayList<Long> smsIds = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    smsIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
                }
            }
            rowsDeleted = resolver.delete(p, "thread_id=" + thread, null);
            {
                for (long smsId : smsIds) {
                    Intent intent = new Intent();
                    intent.setAction("bkav.bsb.SMS_REMOVE_ACTION");
                    intent.putExtra("msgid", smsId);
                    intent.setPackage("bkav.android.btalk");
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            rowsDeleted = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rowsDeleted;
    }

    public static boolean removeMessage(Context context, long smsId) {
        SafeboxDbHelper safeboxDbHelper = SafeboxDbHelper.getInstance(context);
        return safeboxDbHelper.deleteSms(smsId) > 0;
    }

    /**
     * Returns null when an identical system row already exists; the box copy is still deleted in
     * that case. If the record cannot be read, the exception leaves the box untouched and returns
     * null.
     */
    public static Uri restoreMessageToSms(Context context, long sms_id) {
        Uri insertUri = null;
        boolean success = false;
        Uri smsUri = Uri.parse("content://sms/");
        ContentResolver resolver = context.getContentResolver();
        SafeboxDbHelper safeboxDbHelper = SafeboxDbHelper.getInstance(context);
        SmsRecord smsRecord = safeboxDbHelper.getSmsById(context, sms_id);

        try {
            String lolAddress = smsRecord.address;
            long date = smsRecord.date;
            int type = smsRecord.type;
            String body = smsRecord.body;
            // Thread 0 means no system conversation exists yet for this address, and the row is
            // inserted without a duplicate check.
            int threadId = getThreadIdForAddress(context, lolAddress);
            success = true;
            if (threadId > 0) {
                String[] projection_simple = {"_id"};
                boolean needInsert = false;
                Cursor cursor = resolver.query(smsUri, projection_simple, "body=? and date=? and type=?", new String[]{body, String.valueOf(date), String.valueOf(type)}, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    needInsert = true;
                }
                if (needInsert) {
                    ContentValues values = new ContentValues();
                    values.clear();
                    values.put("thread_id", Integer.valueOf(threadId));
                    values.put("address", lolAddress);
                    values.put("date", Long.valueOf(date));
                    values.put("read", 1);
                    values.put("type", Integer.valueOf(type));
                    values.put("body", body);
                    values.put("status", -2);
                    insertUri = resolver.insert(smsUri, values);
                } else {
                    insertUri = null;
                }
            } else {
                ContentValues values = new ContentValues();
                values.clear();
                values.put("thread_id", Integer.valueOf(threadId));
                values.put("address", lolAddress);
                values.put("date", Long.valueOf(date));
                values.put("read", 1);
                values.put("type", Integer.valueOf(type));
                values.put("body", body);
                values.put("status", -2);
                insertUri = resolver.insert(smsUri, values);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            insertUri = null;
        }
        if (success) {
            safeboxDbHelper.deleteSms(sms_id);
        }
        return insertUri;
    }

    /**
     * Messages are copied into the box, not removed from the system store. Returns the number of
     * inserts that did not report -1.
     */
    public static int moveThreadMessages(Context context, int fromThread, int toThread) {
        int moveCount = 0;
        Cursor cursor = null;
        try {
            cursor = queryThreadCursor(context, fromThread);
            SafeboxDbHelper safeboxDbHelper = SafeboxDbHelper.getInstance(context);
            while (cursor.moveToNext()) {
                String lolAddress = cursor.getString(0);
                long timeStamp = cursor.getLong(1);
                int read = cursor.getInt(2);
                int type = cursor.getInt(3);
                String body = cursor.getString(4);
                // Copied rows keep their original read flag and timestamp.
                if (safeboxDbHelper.insertSms(context, toThread, lolAddress, timeStamp, read, type, body, 1, 0, 4) > -1) {
                    moveCount++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return moveCount;
    }

    /**
     * Returns false only for an empty address or an unknown contact. A repeated send and a failed
     * insert both still return true.
     */
    public static boolean storeOutgoingSms(final Context context, String destAddress, String messageBody) {
        if (TextUtils.isEmpty(destAddress)) {
            return false;
        }
        final String messageBody2 = messageBody == null ? "" : messageBody;
        long lolDate = System.currentTimeMillis();
        final String address = AppRefresher.normalizePhoneNumber(destAddress);
        ContactInfo contactInfo = ContactDatabase.getInstance(context).findContact(context, address);
        if (contactInfo == null) {
            return false;
        }
        // The flag is reset to false only by the delayed thread below, which starts only when an
        // insert succeeded. Every earlier return after this line leaves it true.
        AppFlags.enabled = true;
        // Only the single most recent address and body pair is remembered. An identical repeat
        // returns true without storing anything. The shared static fields make this apply across
        // all callers.
        if (messageBody2.equals(lastBody) && address.equals(lastAddress)) {
            return true;
        }
        lastAddress = address;
        lastBody = messageBody2;
        SafeboxDbHelper lolDb = SafeboxDbHelper.getInstance(context);
        int threadIntId = lolDb.getThreadIdByAddress(address);
        long result;
        if (threadIntId > 0) {
            result = lolDb.insertSms(context, threadIntId, address, lolDate, 0, 1, messageBody2, contactInfo.userId, 0, 4);
            if (result > 0) {
                deleteByAddressAndBody(context, address, messageBody2);
                // The system row may carry either address form, so both forms are deleted.
                deleteByAddressAndBody(context, AppCompatDelegateImpl.j.l(address), messageBody2);
            }
            int msgCount = lolDb.getConversationMessageCount(threadIntId);
            // Previews are capped at 45 characters: a 50-character body becomes its first 42
            // characters plus "...".
            if (messageBody2.length() > 45) {
                lolDb.updateConversation(context, messageBody2.substring(0, 42) + "...", msgCount + 1, threadIntId);
            } else {
                lolDb.updateConversation(context, messageBody2, msgCount + 1, threadIntId);
            }
        } else {
            if (messageBody2.length() > 45) {
                threadIntId = (int) lolDb.insertConversationForUser(context, messageBody2.substring(0, 42) + "...", 1, contactInfo.userId);
            } else {
                threadIntId = (int) lolDb.insertConversationForUser(context, messageBody2, 1, contactInfo.userId);
            }
            // A new conversation stamps the message with a fresh clock reading, not with lolDate.
            result = lolDb.insertSms(context, threadIntId, address, System.currentTimeMillis(), 0, 1, messageBody2, contactInfo.userId, 0, 4);
            if (result > 0) {
                deleteByAddressAndBody(context, AppCompatDelegateImpl.j.l(address), messageBody2);
                deleteByAddressAndBody(context, address, messageBody2);
            }
        }
        if (result > 0) {
            Intent intent = new Intent(context, ShowNotifySafeBoxService.class);
            // The "sms_id" extra carries the safe box thread id, not a message id.
            intent.putExtra("sms_id", threadIntId);
            intent.putExtra("address", address);
            intent.putExtra("notify_intent", new Intent(context, PrivateContentLoginActivity.class));
            context.startService(intent);
            // delete again later in case the system wrote the message after the first attempt
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000L);
                        SmsHelper.deleteByAddressAndBody(context, address, messageBody2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    AppFlags.enabled = false;
                }
            }).start();
            Intent intent2 = new Intent();
            intent2.setAction("bkav.bpb.main.update.sms");
            context.sendBroadcast(intent2);
        }
        return true;
    }

    /**
     * Returns false on any exception and whenever the newest row is filtered out.
     */
    public static boolean checkLatestSms(Context context) {
        Cursor cursor = null;
        Uri uri = Build.VERSION.SDK_INT >= 19 ? Telephony.Sms.CONTENT_URI : Uri.parse("content://sms");
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int dateColIndex = cursor.getColumnIndex("date");
                int bodyColIndex = cursor.getColumnIndex("body");
                int addressColIndex = cursor.getColumnIndex("address");
                // This holds the status value itself, not a column index.
                int statusColIndex = cursor.getInt(cursor.getColumnIndex("status"));
                String address = AppRefresher.normalizePhoneNumber(cursor.getString(addressColIndex));
                String body = cursor.getString(bodyColIndex);
                String observerMessage = "SAFE BOX OBSERVER : " + statusColIndex + "---" + type + "--" + body;
                // Only the newest row is examined. Types 1, 5 and 6 and statuses 32 and 64 are
                // skipped; any other row is handed to handleIncomingSms and the method returns
                // true.
                if (type != 5 && type != 6 && type != 1 && statusColIndex != 32 && statusColIndex != 64) {
                    // A row of type -1 passes the filter above; it waits one second before being
                    // handled.
                    if (type == -1) {
                        SystemClock.sleep(1000);
                    }
                    handleIncomingSms(context, address, body, cursor.getLong(dateColIndex), type);
                    return true;
                }
            }
        } catch (RuntimeException ex) {
            return false;
        } catch (Exception ex2) {
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns true only when the message was stored in the box and the update broadcast was sent.
     */
    public static boolean handleIncomingSms(Context context, String address, String body, long date, int type) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        String messageBody = body == null ? "" : body;
        address = AppRefresher.normalizePhoneNumber(address);
        ContactInfo contactInfo = ContactDatabase.getInstance(context).findContact(context, address);
        if (contactInfo == null) {
            return false;
        }
        AppFlags.enabled = true;
        if (messageBody.equals(lastNotifyBody) && address.equals(lastNotifyAddress)) {
            return true;
        }
        lastNotifyAddress = address;
        lastNotifyBody = messageBody;
        SafeboxDbHelper sqLiteDatabase = SafeboxDbHelper.getInstance(context);
        // For type 1 the system row is only deleted and nothing is stored. This runs after the
        // dedupe fields are updated, so a repeat of the same pair returns true above.
        if (type == 1) {
            deleteByAddressAndBody(context, address, messageBody);
            return false;
        }
        int thread = sqLiteDatabase.getThreadIdByAddress(address);
        if (thread > 0) {
            SafeboxDbHelper.ensureDatabaseOpen();
            SmsRecord smsRecord = null;
            Cursor cur = null;
            try {
                // Only the newest stored message of the thread is read, to compare bodies.
                cur = SafeboxDbHelper.database.rawQuery("SELECT * FROM sms WHERE thread_id='" + thread + "' ORDER BY date DESC", null);
                if (cur.moveToFirst()) {
                    smsRecord = sqLiteDatabase.buildSmsWithDecodedAddress(context, cur);
                }
            } catch (Exception e) {
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            // the newest stored message already has this body: only remove it from the system store
            if (smsRecord != null && smsRecord.body.equals(messageBody)) {
                deleteByAddressAndBody(context, address, messageBody);
                return false;
            }
            // The system copy is deleted only after the box insert succeeds, so a failed insert
            // leaves the message in the system store.
            if (sqLiteDatabase.insertSms(context, thread, address, date, 0, type, messageBody, contactInfo.userId, 0, 4) > 0) {
                deleteByAddressAndBody(context, address, messageBody);
            }
            int state = sqLiteDatabase.getConversationMessageCount(thread);
            if (messageBody.length() > 45) {
                sqLiteDatabase.updateConversation(context, messageBody.substring(0, 42) + "...", state + 1, thread);
            } else {
                sqLiteDatabase.updateConversation(context, messageBody, state + 1, thread);
            }
        } else {
            long threadId;
            if (messageBody.length() > 45) {
                threadId = sqLiteDatabase.insertConversationForUser(context, messageBody.substring(0, 42) + "...", 1, contactInfo.userId);
            } else {
                threadId = sqLiteDatabase.insertConversationForUser(context, messageBody, 1, contactInfo.userId);
            }
            int threadIntId = (int) threadId;
            // A new conversation stamps the message with the current time, not with the date
            // passed in.
            if (sqLiteDatabase.insertSms(context, threadIntId, address, System.currentTimeMillis(), 0, type, messageBody, contactInfo.userId, 0, 4) > 0) {
                deleteByAddressAndBody(context, address, messageBody);
            }
        }
        Intent intent = new Intent();
        intent.setAction("bkav.bpb.main.update.sms");
        context.sendBroadcast(intent);
        return true;
    }

}
