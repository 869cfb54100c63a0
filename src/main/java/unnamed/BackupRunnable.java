package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Backs up the contents chosen on the backup screen (SMS, contacts, call log) to the SD card
 * and/or the backup server, as set in BackupPreferences. Each content is one file, a JSON array
 * with one object per item: Mse.bkm (SMS), Cts.bkm (contacts), Clg.bkm (call log). With
 * backup_mergedata on, a backup adds to the items of the previous file on the card instead of
 * replacing them.
 */
public class BackupRunnable implements Runnable {
    public static final String SMS_FILE = "Mse.bkm";
    public static final String CONTACT_FILE = "Cts.bkm";
    public static final String CALL_LOG_FILE = "Clg.bkm";

    public final Context context;
    /** Null when the backup runs without a screen (scheduled or remote backup). */
    public final BackupProgressUi ui;

    public int smsCount;
    public int contactCount;
    public int callCount;
    public boolean uploadOk;
    public boolean succeeded;

    public BackupRunnable(Context context, BackupProgressUi ui) {
        this.context = context;
        this.ui = ui;
    }

    public static File root() {
        return new File(Environment.getExternalStorageDirectory(), "BKAV");
    }

    /** The SD card file of one content: /BKAV/SMS, /BKAV/CONTACT or /BKAV/CALLLOG. */
    public static File sdFile(String name) {
        String folder = SMS_FILE.equals(name) ? "SMS" : CONTACT_FILE.equals(name) ? "CONTACT" : "CALLLOG";
        return new File(new File(root(), folder), name);
    }

    @Override
    public void run() {
        BackupPreferences prefs = BackupPreferences.getInstance(context);
        boolean toSd = prefs.isSaveToSdCard(false);
        boolean toServer = prefs.isSaveToServer(false);
        BackupUtils.backupInProgress = true;
        BackupUtils.backupPath = "";
        boolean saved = true;
        boolean uploaded = true;
        try {
            if (prefs.isContactBackupEnabled()) {
                JSONArray items = readContacts();
                contactCount = items.length();
                File file = save(items, CONTACT_FILE, StringResources.contact, prefs, toSd);
                saved &= file != null;
                uploaded &= !toServer || upload(file, BackupUtils.BKAV_SERVER_CONTACT_URL);
            }
            if (prefs.isSmsBackupEnabled()) {
                JSONArray items = readSms();
                smsCount = items.length();
                File file = save(items, SMS_FILE, StringResources.sms, prefs, toSd);
                saved &= file != null;
                uploaded &= !toServer || upload(file, BackupUtils.BKAV_SERVER_SMS_URL);
            }
            if (prefs.isCallLogBackupEnabled()) {
                JSONArray items = readCallLog();
                callCount = items.length();
                File file = save(items, CALL_LOG_FILE, StringResources.call_log, prefs, toSd);
                saved &= file != null;
                uploaded &= !toServer || upload(file, BackupUtils.BKAV_SERVER_CALL_LOG_URL);
            }
        } catch (Exception e) {
            AppUtils.log("Backup failed: " + e);
            saved = false;
        }
        uploadOk = toServer && uploaded;
        succeeded = saved && (!toServer || uploaded);
        if (toSd && saved) {
            BackupUtils.backupPath = root().getAbsolutePath();
        }
        if (succeeded) {
            AppPreferences.getInstance(context).setLastBackupTime(System.currentTimeMillis());
        }
        BackupUtils.backupRunning = false;
        if (ui != null) {
            ui.onFinish(contactCount, smsCount, callCount, uploadOk);
        }
    }

    /**
     * Writes the items to the content's file on the card, merged with the file's earlier items
     * when asked, or to the cache when they go to the server only.
     *
     * @return the file written, null on failure
     */
    public File save(JSONArray items, String name, int labelId, BackupPreferences prefs, boolean toSd) {
        File file = toSd ? sdFile(name) : new File(context.getCacheDir(), name);
        file.getParentFile().mkdirs();
        try {
            JSONArray out = items;
            if (toSd && prefs.isMergeDataEnabled() && file.exists()) {
                out = merge(readEntries(file), items);
            }
            if (ui != null) {
                ui.onProgress(labelId, items.length(), items.length());
            }
            writeEntries(file, out);
            return file;
        } catch (IOException e) {
            AppUtils.log("Cannot write " + file + ": " + e);
            return null;
        }
    }

    /** The old items followed by the new ones that are not among them. */
    public static JSONArray merge(JSONArray old, JSONArray items) {
        Set<String> seen = new HashSet<String>();
        JSONArray out = new JSONArray();
        for (JSONArray array : new JSONArray[]{old, items}) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && seen.add(item.toString())) {
                    out.put(item);
                }
            }
        }
        return out;
    }

    public static JSONArray readEntries(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        try {
            return new JSONArray(new String(data, "UTF-8"));
        } catch (JSONException e) {
            throw new IOException("Not a backup file: " + file, e);
        }
    }

    public static void writeEntries(File file, JSONArray items) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(items.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Posts the content's file to the backup server with the account's name and password hash.
     */
    public boolean upload(File file, String url) {
        if (file == null) {
            return false;
        }
        AppPreferences prefs = AppPreferences.getInstance(context);
        String address = BackupUtils.serverUrl(context, url);
        try {
            if (address == null) {
                return false;
            }
            HttpPost request = new HttpPost(address);
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("file", new FileBody(file));
            entity.addPart("file_name", new StringBody(file.getName()));
            entity.addPart("username", new StringBody(prefs.getString("HavePhoneNumber", "")));
            entity.addPart("password", new StringBody(prefs.getString("MD5Pass", "")));
            request.setEntity(entity);
            HttpResponse response = new DefaultHttpClient().execute(request);
            return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                    && EntityUtils.toString(response.getEntity()).contains("result:1");
        } catch (Exception e) {
            AppUtils.log("Upload of " + file + " failed: " + e);
            return false;
        } finally {
            if (file.getParentFile().equals(context.getCacheDir())) {
                file.delete();
            }
        }
    }

    public JSONArray readSms() throws JSONException {
        JSONArray items = new JSONArray();
        Cursor cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE,
                        Telephony.Sms.TYPE, Telephony.Sms.READ}, null, null, Telephony.Sms.DATE + " ASC");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                items.put(new JSONObject().put("address", cursor.getString(0))
                        .put("body", cursor.getString(1)).put("date", cursor.getLong(2))
                        .put("type", cursor.getInt(3)).put("read", cursor.getInt(4)));
                if (ui != null) {
                    ui.onProgress(StringResources.sms, cursor.getPosition() + 1, cursor.getCount());
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public JSONArray readContacts() throws JSONException {
        Map<Long, JSONObject> contacts = new LinkedHashMap<Long, JSONObject>();
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    JSONObject contact = contacts.get(cursor.getLong(0));
                    if (contact == null) {
                        contact = new JSONObject().put("name", cursor.getString(1))
                                .put("numbers", new JSONArray());
                        contacts.put(cursor.getLong(0), contact);
                    }
                    contact.getJSONArray("numbers").put(cursor.getString(2));
                    if (ui != null) {
                        ui.onProgress(StringResources.contact, cursor.getPosition() + 1, cursor.getCount());
                    }
                }
            } finally {
                cursor.close();
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject contact : contacts.values()) {
            items.put(contact);
        }
        return items;
    }

    public JSONArray readCallLog() throws JSONException {
        JSONArray items = new JSONArray();
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE,
                        CallLog.Calls.DURATION, CallLog.Calls.TYPE}, null, null, CallLog.Calls.DATE + " ASC");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                items.put(new JSONObject().put("number", cursor.getString(0))
                        .put("name", cursor.getString(1)).put("date", cursor.getLong(2))
                        .put("duration", cursor.getLong(3)).put("type", cursor.getInt(4)));
                if (ui != null) {
                    ui.onProgress(StringResources.call_log, cursor.getPosition() + 1, cursor.getCount());
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
