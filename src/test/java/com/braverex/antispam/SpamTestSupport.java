package com.braverex.antispam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.braverex.receiver.CallReceiver;
import com.braverex.receiver.SmsReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.CallRecordDatabase;
import unnamed.ContactDatabase;
import unnamed.ContactFilter;
import unnamed.NumberUtils;
import unnamed.PreferenceStore;
import unnamed.SafeboxDbHelper;
import unnamed.SpamDatabase;

/** What the anti-spam tests share: the phone's side (PDUs, call states, the contacts app). */
final class SpamTestSupport {
    /** The phone's contacts: number to name. */
    static final Map<String, String> CONTACTS = new LinkedHashMap<>();
    /** The phone's call log, newest first. */
    static final java.util.List<String> CALLS = new java.util.ArrayList<>();
    /** What the separate anti-spam app's provider was given: "path: values". */
    static final java.util.List<String> PUSHED = new java.util.ArrayList<>();
    /** The SMS store's inbox, "address: body". */
    static final java.util.List<String> INBOX = new java.util.ArrayList<>();

    private SpamTestSupport() {
    }

    /** A fresh phone: the app's singletons and caches forget the previous test's files. */
    static Application freshPhone() {
        AppPreferences.instance = null;
        PreferenceStore.instance = null;
        SpamDatabase.instance = null;
        ContactDatabase.instance = null;
        ContactDatabase.database = null;
        SafeboxDbHelper.instance = null;
        CallRecordDatabase.getInstance().helper = null;
        CallRecordDatabase.database = null;
        ContactFilter.blackList = null;
        ContactFilter.whiteList = null;
        ContactFilter.timeRules = null;
        ContactFilter.contactPhones = null;
        ContactFilter.contactNames = null;
        SmsReceiver.lastMessageBody = "";
        SmsReceiver.lastSenderAddress = "";
        CallReceiver.readyForIncomingCall = true;
        BmsUtils.initialized = false;
        BmsUtils.pendingA = 0;
        BmsUtils.pendingB = 0;
        BmsUtils.pendingC = 0;
        NumberUtils.enabled = false;
        NumberUtils.lastBlockCode = -1;
        CONTACTS.clear();
        CALLS.clear();
        INBOX.clear();
        PUSHED.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_CALL_LOG");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Contacts.class, android.provider.CallLog.AUTHORITY);
        Robolectric.setupContentProvider(Contacts.class, "sms");
        Robolectric.setupContentProvider(Contacts.class, "com.braverex.antispam.provider");
        // the country code that setup (GetPhoneNumber) stores
        AppPreferences.getInstance(app).putString("countrycode", "+84");
        return app;
    }

    /** The main screen as a registered user (phone number and password set up) sees it. */
    static com.braverex.ui.activity.BMSActivity mainScreen(Application app) {
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putString("HavePhoneNumber", "+84912345678");
        prefs.putString("MD5Pass", "0123456789abcdef0123456789abcdef");
        prefs.putInt("FirstRun", 1);
        com.braverex.ui.activity.BMSActivity main =
                Robolectric.buildActivity(com.braverex.ui.activity.BMSActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** An SMS-DELIVER PDU as the radio hands it over: sender in international form, UCS-2 body. */
    static byte[] pdu(String sender, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        if (!sender.matches("\\+?[0-9]+")) {
            // a named sender: GSM 7-bit characters, packed
            byte[] packed = new byte[(sender.length() * 7 + 7) / 8];
            for (int i = 0; i < sender.length(); i++) {
                int bit = i * 7;
                packed[bit / 8] |= (byte) (sender.charAt(i) << (bit % 8));
                if (bit % 8 > 1) {
                    packed[bit / 8 + 1] |= (byte) (sender.charAt(i) >> (8 - bit % 8));
                }
            }
            out.write((sender.length() * 7 + 3) / 4);
            out.write(0xD0);
            out.write(packed, 0, packed.length);
        } else {
            String digits = sender.replace("+", "");
            out.write(digits.length());
            out.write(sender.startsWith("+") ? 0x91 : 0x81);
            for (int i = 0; i < digits.length(); i += 2) {
                int lo = digits.charAt(i) - '0';
                int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
                out.write((hi << 4) | lo);
            }
        }
        out.write(0x00); // PID
        out.write(0x08); // DCS: UCS-2
        out.write(new byte[]{0x42, 0x10, 0x31, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    static void receiveSms(Application app, String sender, String body) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu(sender, body)});
        sms.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void ring(Application app, String number) {
        Intent call = new Intent("android.intent.action.PHONE_STATE");
        call.putExtra("state", "RINGING");
        call.putExtra("incoming_number", number);
        app.sendBroadcast(call);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void hangUp(Application app) {
        Intent idle = new Intent("android.intent.action.PHONE_STATE");
        idle.putExtra("state", "IDLE");
        app.sendBroadcast(idle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the work that the app hands to its own threads. */
    static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The services started since the last call, by class name. */
    static java.util.List<String> startedServices(Application app) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    static boolean sent(Application app, String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The phone's own providers: contacts (lookups, the number list), the call log and the SMS store. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            if (android.provider.CallLog.AUTHORITY.equals(uri.getAuthority())) {
                MatrixCursor calls = new MatrixCursor(new String[]{"number", "name"});
                for (String number : CALLS) {
                    if (args == null || args[0].equals(number)) {
                        calls.addRow(new Object[]{number, CONTACTS.get(number)});
                    }
                }
                return calls;
            }
            if ("sms".equals(uri.getAuthority())) {
                return new MatrixCursor(new String[]{"thread_id"});
            }
            if (path.startsWith("/phone_lookup/")) {
                String number = uri.getLastPathSegment();
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
                for (Map.Entry<String, String> contact : CONTACTS.entrySet()) {
                    if (android.telephony.PhoneNumberUtils.compare(contact.getKey(), number)) {
                        cursor.addRow(new Object[]{contact.getValue()});
                    }
                }
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER, "_id"});
            if (path.endsWith("/photo")) {
                return cursor;
            }
            int id = 0;
            for (Map.Entry<String, String> contact : CONTACTS.entrySet()) {
                id++;
                if (args == null || args[0].equals(String.valueOf(id))) {
                    cursor.addRow(new Object[]{contact.getKey(), contact.getValue(), 1, id});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if ("com.braverex.antispam.provider".equals(uri.getAuthority())) {
                PUSHED.add(uri.getPath() + ": " + values);
                return uri;
            }
            if ("sms".equals(uri.getAuthority())) {
                INBOX.add(values.getAsString("address") + ": " + values.getAsString("body"));
                return Uri.withAppendedPath(uri, String.valueOf(INBOX.size()));
            }
            CALLS.add(0, values.getAsString("number"));
            return Uri.withAppendedPath(uri, String.valueOf(CALLS.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
