package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.braverex.antispam.SpamDiaryActivity;
import com.braverex.receiver.SmsReceiver;

import java.util.Locale;

import bms.main.R;

/**
 * The SMS spam filter and the bookkeeping of blocked messages.
 * filterSms codes: 1 blacklisted sender, 2 unknown sender, 3 blocked word or synced SMS rule,
 * 4 time rule; -1 lets the message through. SmsReceiver adds 12 (anti-theft command) and 16
 * (safebox contact).
 */
public class NumberUtils {
    /**
     * Set when an SMS was blocked on a release where the broadcast cannot be aborted;
     * NotificationListener then cancels the SMS app's next notification and clears it.
     */
    public static volatile boolean enabled = false;
    public static int lastBlockCode = -1;
    // senders whitelisted from the spam diary, written to ReportSpam.bmm
    public static int notPreventNumber = 0;

    public static void markBlocked(Context context, int code) {
        lastBlockCode = code;
        enabled = true;
    }

    public static int filterSms(Context context, String address, String body) {
        if (address == null || address.length() == 0) {
            return -1;
        }
        String content = body == null ? "" : body;
        ContactFilter filter = new ContactFilter();
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        DatabaseAdapter db = new DatabaseAdapter(context);
        db.openDatabase();
        try {
            if (db.checkInWhitelist(address) || filter.checkInPrivateBoxList2(context, address)) {
                return -1;
            }
            if (db.checkInBlacklist(address, 1)) {
                return 1;
            }
            boolean isContact = filter.checkInContactList(context, address);
            if (!(isContact && prefs.getBoolean("except_block_contact", true))
                    && (containsBlockedWord(db.getWords(), content) || containsBlockedWord(db.getSMSRules(), content))) {
                return 3;
            }
            // "blukc": bit 1 unknown blocking on, bit 2 for SMS
            int blockFlags = prefs.getBlockFlags();
            if ((blockFlags & 1) > 0 && (blockFlags & 2) > 0 && !isContact
                    && !filter.checkBrandName2(context, address, content)) {
                return 2;
            }
            if (ContactFilter.timeRules == null) {
                filter.loadTimeRules(context);
            }
            if (ContactFilter.timeRules != null) {
                for (TimeRule rule : ContactFilter.timeRules) {
                    // types 1 and 2 let contacts through, 3 and 4 hold everyone
                    if ((rule.type == 1 || rule.type == 2) && isContact) {
                        continue;
                    }
                    if ((rule.type >= 1 && rule.type <= 4)
                            && filter.checkTime(context, rule.dayBlock, rule.timeStart, rule.timeEnd, rule.type)) {
                        FileSyncUtils.recordBlock(context, 2, rule);
                        return 4;
                    }
                }
            }
        } finally {
            db.close();
        }
        return -1;
    }

    public static boolean containsBlockedWord(Cursor cursor, String body) {
        if (cursor == null) {
            return false;
        }
        String lower = body.toLowerCase(Locale.getDefault());
        try {
            while (cursor.moveToNext()) {
                String word = cursor.getString(0);
                if (word != null && word.length() > 0 && lower.contains(word.toLowerCase(Locale.getDefault()))) {
                    return true;
                }
            }
        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * Logs an SMS that filterSms blocked (code -1 is ignored): a spam diary row, a report row
     * and the spam broadcast, plus a notification when the user asked for one.
     */
    public static void processSms(Context context, Intent intent, int code) {
        if (code == -1) {
            return;
        }
        String address = SmsReceiver.senderAddress;
        String body = SmsReceiver.messageBody;
        long now = System.currentTimeMillis();
        if (code == 4) {
            CallRecordDatabase.getInstance(context).addRecord(1, address, code, address);
        } else {
            SpamEntry entry = new SpamEntry();
            entry.type = 1;
            entry.number = address;
            String name = BmsUtils.getContactName(context, address);
            entry.name = name == null ? "" : name;
            entry.body = body;
            entry.date = now;
            entry.code = code;
            SpamDatabase.getInstance(context).addEntry(entry);
        }
        DatabaseAdapter db = new DatabaseAdapter(context);
        db.openDatabase();
        db.addReport(1, code, now, address);
        db.close();

        Intent spam = new Intent("bkav.bms.SPAM_SMS_RECEIVED_ACTION");
        if (intent.getExtras() != null) {
            spam.putExtras(intent.getExtras());
        }
        context.sendBroadcast(spam);

        PreferenceStore prefs = PreferenceStore.getInstance(context);
        if ((code == 3 && prefs.isContentNotify()) || (code != 3 && code != 4 && prefs.isBlacklistNotificationShown())) {
            showBlockedNotification(context, address);
        }
    }

    public static void showBlockedNotification(Context context, String address) {
        Intent open = new Intent(context, SpamDiaryActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 1413, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BmsUtils.createDefaultChannel(context);
            builder = new Notification.Builder(context, "bms_notification_channel_01");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_notify_small)
                .setContentTitle(context.getString(R.string.report_non_spam))
                .setContentText(context.getString(R.string.block_sms_from) + " " + address)
                .setContentIntent(pending)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1413, builder.build());
    }

    /**
     * Short codes and named senders are never whitelisted from the diary; any other number is,
     * and is counted.
     */
    public static boolean isNumberPrevented(String number) {
        if (number == null) {
            return true;
        }
        String digits = number.replaceAll("[\\s\\-().+]", "");
        if (digits.length() < 6 || !digits.matches("[0-9]+")) {
            return true;
        }
        notPreventNumber++;
        return false;
    }

    /**
     * Thread id of the existing SMS conversation with this address, or 0 when there is none.
     */
    public static long getThreadId(Context context, String address) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"thread_id"},
                    "address = ?", new String[]{address}, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
