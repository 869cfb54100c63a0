package unnamed;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Makes the restore jobs of the backup screen: put back into the phone the SMS, contacts and call
 * log of the backup files that BackupRunnable wrote, skipping what the phone already has.
 */
public class TaskFactory {
    /** Restore the files downloaded from the server into /BKAV/BACKUP/SERVER/. */
    public static final int SOURCE_SERVER = 1;

    /**
     * @param flags      contents to restore: bit 1 SMS, bit 2 call log, bit 4 contacts
     * @param source     SOURCE_SERVER, or 2 for the files on the SD card
     * @param downloaded true when the files are downloads, deleted once restored
     */
    public static Runnable createRestoreTask(Activity activity, int flags, RestoreProgressUi ui,
                                             int source, boolean downloaded) {
        return new RestoreTask(activity, flags, ui, source, downloaded);
    }

    public static class RestoreTask implements Runnable {
        public final Activity activity;
        public final int flags;
        public final RestoreProgressUi ui;
        public final int source;
        public final boolean downloaded;

        public RestoreTask(Activity activity, int flags, RestoreProgressUi ui, int source, boolean downloaded) {
            this.activity = activity;
            this.flags = flags;
            this.ui = ui;
            this.source = source;
            this.downloaded = downloaded;
        }

        public File file(String name) {
            if (source == SOURCE_SERVER) {
                return new File(Environment.getExternalStorageDirectory(), "BKAV/BACKUP/SERVER/" + name);
            }
            return BackupRunnable.sdFile(name);
        }

        @Override
        public void run() {
            BackupUtils.restoreInProgress = true;
            int contacts = 0;
            int sms = 0;
            int calls = 0;
            if ((flags & 4) > 0) {
                contacts = restore(BackupRunnable.CONTACT_FILE, StringResources.contact);
            }
            if ((flags & 1) > 0 && !BackupUtils.cancelled) {
                sms = restore(BackupRunnable.SMS_FILE, StringResources.sms);
            }
            if ((flags & 2) > 0 && !BackupUtils.cancelled) {
                calls = restore(BackupRunnable.CALL_LOG_FILE, StringResources.call_log);
            }
            BackupUtils.restoreRunning = false;
            ui.onFinish(source == SOURCE_SERVER ? "" : BackupRunnable.root().getAbsolutePath(),
                    contacts, sms, calls);
        }

        /**
         * @return how many items were added to the phone
         */
        public int restore(String name, int labelId) {
            File file = file(name);
            if (!file.exists()) {
                return 0;
            }
            int added = 0;
            try {
                JSONArray items = BackupRunnable.readEntries(file);
                ContentResolver resolver = activity.getContentResolver();
                for (int i = 0; i < items.length() && !BackupUtils.cancelled; i++) {
                    JSONObject item = items.getJSONObject(i);
                    boolean ok;
                    if (BackupRunnable.SMS_FILE.equals(name)) {
                        ok = restoreSms(resolver, item);
                    } else if (BackupRunnable.CONTACT_FILE.equals(name)) {
                        ok = restoreContact(resolver, item);
                    } else {
                        ok = restoreCall(resolver, item);
                    }
                    if (ok) {
                        added++;
                    }
                    ui.onProgress(labelId, i + 1, items.length());
                }
            } catch (Exception e) {
                AppUtils.log("Restore of " + file + " failed: " + e);
            }
            if (downloaded) {
                file.delete();
            }
            return added;
        }

        public static boolean exists(ContentResolver resolver, Uri uri, String selection, String[] args) {
            Cursor cursor = resolver.query(uri, null, selection, args, null);
            if (cursor == null) {
                return false;
            }
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }

        public static boolean restoreSms(ContentResolver resolver, JSONObject item) {
            String[] args = {item.optString("address"), String.valueOf(item.optLong("date")),
                    item.optString("body")};
            if (exists(resolver, Telephony.Sms.CONTENT_URI, Telephony.Sms.ADDRESS + " = ? and "
                    + Telephony.Sms.DATE + " = ? and " + Telephony.Sms.BODY + " = ?", args)) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, args[0]);
            values.put(Telephony.Sms.DATE, item.optLong("date"));
            values.put(Telephony.Sms.BODY, args[2]);
            values.put(Telephony.Sms.TYPE, item.optInt("type"));
            values.put(Telephony.Sms.READ, item.optInt("read"));
            return resolver.insert(Telephony.Sms.CONTENT_URI, values) != null;
        }

        public static boolean restoreCall(ContentResolver resolver, JSONObject item) {
            String[] args = {item.optString("number"), String.valueOf(item.optLong("date"))};
            if (exists(resolver, CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + " = ? and "
                    + CallLog.Calls.DATE + " = ?", args)) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, args[0]);
            values.put(CallLog.Calls.CACHED_NAME, item.optString("name", null));
            values.put(CallLog.Calls.DATE, item.optLong("date"));
            values.put(CallLog.Calls.DURATION, item.optLong("duration"));
            values.put(CallLog.Calls.TYPE, item.optInt("type"));
            return resolver.insert(CallLog.Calls.CONTENT_URI, values) != null;
        }

        /**
         * Adds the contact unless one of its numbers is already a phone contact.
         */
        public static boolean restoreContact(ContentResolver resolver, JSONObject item) throws Exception {
            JSONArray numbers = item.optJSONArray("numbers");
            if (numbers == null || numbers.length() == 0) {
                return false;
            }
            for (int i = 0; i < numbers.length(); i++) {
                if (exists(resolver, Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(numbers.getString(i))), null, null)) {
                    return false;
                }
            }
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            item.optString("name", numbers.getString(0))).build());
            for (int i = 0; i < numbers.length(); i++) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, numbers.getString(i))
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        }
    }
}
