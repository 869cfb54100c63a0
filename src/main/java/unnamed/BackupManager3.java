/*
 * Backs up and restores private SMS, contact, call-log and note databases, either as one packed
 * file on external storage or by uploading to and downloading from a server. The packers
 * (writeFullBackup, writeBackupFile) write a four-byte magic header, four big-endian int section
 * sizes, the section bytes in sms, contact, call, note order, and a trailing int marker. The
 * readers (importBackup, unpackBackup) split such a file back into tmp*.db files, which are then
 * opened through AndroidDatabaseManager or the source helpers and merged into the live databases.
 * The AsyncTask classes run these steps off the UI thread behind a non-cancelable progress dialog
 * and report counts through describeBackup. Writers and readers share the static backupDir, the
 * fixed tmp file names and the section order, so all of them must change together.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class BackupManager3 {
    /**
     * Absolute path that already ends in a slash; callers that append "/backup/" get a doubled
     * separator, which the file system treats as a single one, so both forms name the same folder.
     */
    public static final String backupDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SafeBoxBMS/";
    /**
     * Shared, static selection of the chooser built by showBackupChooser: reset to 0 when the list
     * is built and after OK, and set by item clicks, so only one chooser at a time can hold a
     * meaningful value.
     */
    public static int selectedIndex = 0;

    /**
     * Produces an HTML-style message: the bold title and two line breaks, then a contact line and
     * a note line, each as a label, a separator and the count, ending in a line break; SMS and
     * call counts are never part of the text.
     */
    public static String describeBackup(Context c, String backupTitle, int contactCount,
                                        int noteCount) {
        StringBuilder msgBuilder = StringUtils.newBuilder(StringUtils.newBuilder(StringUtils.concat("<b>", backupTitle, "</b><br><br>"))
                .append(c.getString(StringIds2.contact_private)).append("    :   ").append(contactCount).append("<br>").toString());
        // The note line uses a shorter separator than the contact line; both end in "<br>", so
        // further lines can be appended in the same style.
        msgBuilder.append(c.getString(StringIds2.note_private)).append("  :   ").append(noteCount).append("<br>");
        return msgBuilder.toString();
    }

    /**
     * Moves a file from backupDir (root when isFromRoot is true, the backup subfolder otherwise)
     * into the app's database folder under targetDatabaseName. Returns false without touching
     * anything when AppCompatDelegateImpl.j.f() returns false or the source is missing; returns
     * true only when every step finished without an exception.
     */
    public static boolean restoreDatabase(Context c, String backupFilename, String targetDatabaseName,
                                          boolean isFromRoot) {
        boolean result = false;
        // The same gate opens every file helper in this class; when j.f() returns false the method
        // ends before creating folders or files.
        if (!AppCompatDelegateImpl.j.f()) {
            return false;
        }
        File file;
        if (isFromRoot)
            file = new File(Environment.getExternalStorageDirectory(), StringUtils.concat("SafeBoxBMS/", backupFilename));
        else
            file = new File(Environment.getExternalStorageDirectory(), StringUtils.concat("SafeBoxBMS/backup/", backupFilename));
        // The parent of the database path is the app's database folder; it is created here, before
        // the source check, so createNewFile further down has a directory even on first use.
        File dir = c.getDatabasePath(targetDatabaseName).getParentFile();
        if (!dir.exists())
            dir.mkdirs();

        if (!file.exists()) {
            return false;
        }

        File target = new File(dir, targetDatabaseName);

        try {
            // Any existing database of that name is removed first, so the target always starts as
            // a new, empty file before j.b is handed the source and target.
            if (target.exists()) {
                target.delete();
            }

            target.createNewFile();
            AppCompatDelegateImpl.j.b(file, target);

            // The source is deleted only after j.b returned normally; if anything throws, the
            // backup file stays where it was and false is returned.
            file.delete();
            result = true;
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * Splits a packed backup into four tmp files in backupDir, imports each one, and returns the
     * imported counts as {sms, call, contact, note}. That order differs from the section order in
     * the file (sms, contact, call, note); RestoreLocalTask reads the array by these indices.
     */
    public static int[] importBackup(Context c, String backupName) {
        // This all-zero array is what every failure path returns, so a caller cannot tell a failed
        // import from a backup with nothing in it.
        int[] result = {0, 0, 0, 0};
        if (backupName == null || backupName.length() == 0) {
            return result;

        }

        File inputFile = null;

        try {
            // Backups are looked up in the backup subfolder by default; the one fixed name below
            // is the file writeFullBackup and writeBackupFile produce in root mode, which sits
            // directly in backupDir.
            inputFile = new File(backupDir + "/backup/" + backupName);
            if (backupName.equals("ea2472e9eec2c7e")) {
                inputFile = new File(backupDir + backupName);
            }
            if (!inputFile.exists()) {
                return result;
            }
            RandomAccessFile in;
            try {
                in = new RandomAccessFile(inputFile, "r");
                byte[] head = new byte[4];
                in.read(head, 0, 4);
                int smssize, consize, callsize, tquansize;
                // The first four bytes must match the magic header both packers write; any other
                // file is closed and rejected with zeros before any tmp file is touched.
                if (head[0] == 66 && head[1] == 75 && head[2] == 65 && head[3] == 86) {
                    // The four sizes are read in the order the packers write them: sms, contact,
                    // call, note; each is a big-endian int as written by
                    // RandomAccessFile.writeInt.
                    smssize = in.readInt();
                    consize = in.readInt();
                    callsize = in.readInt();
                    tquansize = in.readInt();
                } else {
                    in.close();
                    return result;
                }

                // Each section gets its own buffer of exactly its header size; a size of 0 gives
                // an empty buffer and an empty tmp file, which is how the packers mark an
                // unselected or missing database.
                byte[] smsContent = new byte[smssize];
                in.read(smsContent, 0, smssize);
                // All tmp files go to backupDir root, whichever folder the backup was read from;
                // the import step below opens them from that same root path.
                RandomAccessFile sout = new RandomAccessFile(backupDir + "tmpSMS.db", "rw");
                sout.write(smsContent, 0, smssize);
                sout.close();
                byte[] conContent = new byte[consize];
                in.read(conContent, 0, consize);
                RandomAccessFile cout = new RandomAccessFile(backupDir + "tmpCon.db", "rw");
                cout.write(conContent, 0, consize);
                cout.close();

                // Sections follow each other with no padding, so reading them in header order is
                // enough to reach each one; changing the order here without changing the packers
                // would feed one database's bytes into another.
                byte[] callContent = new byte[callsize];
                in.read(callContent, 0, callsize);
                RandomAccessFile clout = new RandomAccessFile(backupDir + "tmpCall.db", "rw");
                clout.write(callContent, 0, callsize);
                clout.close();

                byte[] quanContent = new byte[tquansize];
                in.read(quanContent, 0, tquansize);
                RandomAccessFile qout = new RandomAccessFile(backupDir + "tmpNote.db", "rw");
                qout.write(quanContent, 0, tquansize);
                qout.close();

            } catch (Exception e) {
                // a failed copy skips reading the trailer and closing the file
                in = null;
            }
            if (in != null) {
                try {
                    // Consumes the trailing marker int after the four sections; its value is not
                    // checked here and a failed read is ignored, since only the close matters.
                    in.readInt();
                } catch (Exception e) {
                }
                try {
                    in.close();
                } catch (Exception e) {

                }
            }

            int smsCount, contactCount, callCount, noteCount;
            try {
                // Each tmp file is opened through AndroidDatabaseManager with a table name and
                // version 1, and its cursor is handed to the matching database's import method,
                // whose return value is taken as that section's count.
                AndroidDatabaseManager mng = new AndroidDatabaseManager(c, backupDir + "tmpSMS.db", "sms", 1);
                Cursor cursor = mng.getCursor();
                SafeboxDbHelper db = SafeboxDbHelper.getInstance(c);
                smsCount = db.importSmsFromCursor(c, cursor);

                AndroidDatabaseManager mng3 = new AndroidDatabaseManager(c, backupDir + "tmpCon.db", "contact", 1);
                Cursor cursor3 = mng3.getCursor();
                ContactDatabase db3 = ContactDatabase.getInstance(c);
                contactCount = db3.importCursor(cursor3);

                AndroidDatabaseManager mng2 = new AndroidDatabaseManager(c, backupDir + "tmpCall.db", "calllog", 1);
                Cursor cursor2 = mng2.getCursor();
                CallLogDatabase db2 = CallLogDatabase.getInstance(c);
                callCount = db2.importCursor(cursor2);

                AndroidDatabaseManager mng4 = new AndroidDatabaseManager(c, backupDir + "tmpNote.db", "note", 1);
                Cursor cursor4 = mng4.getCursor();
                NoteDatabase db4 = NoteDatabase.getInstance(c);
                noteCount = db4.importCursor(cursor4);

                // The tmp files are removed only after all four imports returned; if any import
                // throws, the method returns zeros and the tmp files stay in backupDir.
                deleteFile(backupDir + "tmpCall.db");
                deleteFile(backupDir + "tmpSMS.db");
                deleteFile(backupDir + "tmpCon.db");
                deleteFile(backupDir + "tmpNote.db");
                cursor4.close();
            } catch (RuntimeException e) {
                return result;
            } catch (Exception e) {
                return result;
            }

            // Result order is sms, call, contact, note, matching the indices RestoreLocalTask
            // reads.
            return new int[]{smsCount, callCount, contactCount, noteCount};
        } catch (RuntimeException e) {
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Starts a separate thread that copies image.db to a fixed name in backupDir root through
     * exportDatabase; the call returns at once and the boolean result is discarded, so callers get
     * no signal of success.
     */
    public static void backupImageDb(final Context c) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // exportDatabase catches its own exceptions and returns false, so this handler
                    // only sees failures thrown outside it.
                    exportDatabase(c, "image.db", "v0dzqD7ErCopX0Se", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * Same fire-and-forget pattern for lockapp.db, copied to its own fixed name in backupDir root
     * on a new thread.
     */
    public static void backupLockAppDb(final Context c) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    exportDatabase(c, "lockapp.db", "68AqD7ErCopX0Se56", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * Same fire-and-forget pattern for note.db; the copy lands in backupDir root under a fixed
     * name that no reader in this class looks for.
     */
    public static void backupNoteDb(final Context c) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    exportDatabase(c, "note.db", "568A9D70qwXby7Me", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * Same fire-and-forget pattern for video.db, copied to its own fixed name in backupDir root.
     */
    public static void backupVideoDb(final Context c) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    exportDatabase(c, "video.db", "dmlkZW8qhErCopX0S", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * Uploads a fixed config file from external storage as a multipart POST to the server's
     * uploadFileConfig task, with the username and MD5 password stored in default shared
     * preferences. Returns 1 only when the server answers HTTP 200 with "result:1" in the body,
     * and -1 in every other case.
     */
    public static int uploadConfig(Context c) {
        int resualt = -1;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        String username = prefs.getString("HavePhoneNumber", "");
        String serverUrl = BmsUtils.serverUrl(c, "index.php?task=uploadFileConfig");
        File fileUpload = new File(Environment.getExternalStorageDirectory() + "/Bkav/Config/bconf.bmm");

        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Cookies follow the RFC 2109 policy of the Apache client; nothing is stored between calls
        // because a new client is built per upload.
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);
        HttpPost request = new HttpPost(serverUrl);

        MultipartEntity entityBuilder = new MultipartEntity();
        // Turning off Expect: 100-continue makes the client send the body together with the
        // headers instead of waiting for an interim server response first.
        httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

        // Failures while adding parts are swallowed, so the request is still sent with whatever
        // parts were added before the failure.
        try {
            entityBuilder.addPart("file", new FileBody(fileUpload));
            entityBuilder.addPart("TYPE", new StringBody("text/xml"));
            entityBuilder.addPart("username", new StringBody(username));
            entityBuilder.addPart("password", new StringBody(prefs.getString("MD5Pass", "")));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
        }
        request.setEntity(entityBuilder);
        try {
            HttpResponse response = httpClient.execute(request);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // A status other than 200 skips this block and reaches the final return of -1.
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity respondEntity = response.getEntity();
                InputStream is = respondEntity.getContent();
                String responds = AppRefresher.readStream(is);
                AppRefresher.log("UPLOAD - tv" + responds);
                // Success is decided only by the substring "result:1" appearing anywhere in the
                // response body.
                if (responds.contains("result:1")) {//Success
                    return 1;
                } else {
                    return -1;
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return resualt;
        } catch (IOException e) {
            e.printStackTrace();
            return resualt;
        } finally {
            // The config file is deleted in every outcome, including after a successful return of
            // 1, so each upload needs a newly written file.
            fileUpload.delete();
        }

        return resualt;
    }

    /**
     * Copies an app database out to backupDir (root when isFromRoot is true, the backup subfolder
     * otherwise) under backupFilename, through j.b. Unlike restoreDatabase and copyFile, an
     * existing target is not deleted first; createNewFile simply leaves it as it is.
     */
    public static boolean exportDatabase(Context c, String databaseName, String backupFilename,
                                         boolean isFromRoot) {
        boolean result = false;

        if (!AppCompatDelegateImpl.j.f()) {
            return false;
        }

        File sd;

        File data = c.getDatabasePath(databaseName);
        if (isFromRoot)
            sd = new File(Environment.getExternalStorageDirectory(), "SafeBoxBMS");
        else
            sd = new File(Environment.getExternalStorageDirectory(), "SafeBoxBMS/backup/");
        // The target folder is created before the source check, so a missing database still leaves
        // the folder behind but returns false.
        if (!sd.exists())
            sd.mkdirs();

        if (!data.exists()) {
            return false;
        }

        File target = new File(sd, backupFilename);
        try {
            target.createNewFile();
            AppCompatDelegateImpl.j.b(data, target);
            result = true;
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    /**
     * Same gated pattern as restoreDatabase, but with explicit source and target paths and without
     * deleting the source afterwards.
     */
    public static boolean copyFile(String from, String to) {
        boolean result = false;

        if (!AppCompatDelegateImpl.j.f()) {
            return false;
        }

        File data = new File(from);

        File target = new File(to);
        // A missing source returns false before the target is touched, so an existing target
        // survives.
        if (!data.exists()) {
            return false;
        }

        try {
            // Replace the target file if it already exists
            if (target.exists()) {
                target.delete();
            }

            target.createNewFile();
            AppCompatDelegateImpl.j.b(data, target);

            result = true;
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    /**
     * Builds a per-day numbered name "yyyy-MM-dd-N" plus extension, keeping the counter in default
     * shared preferences. The first call on a day stores the current time and N = 1; each later
     * call that day reads fileNo and stores fileNo + 1, so the second backup of a day ends in "-2"
     * plus the extension.
     */
    public static String buildBackupFileName(Context context, String extension) {
        StringBuilder sb = new StringBuilder();
        // Days are compared as "dd/MM/yyyy" strings in the default locale and time zone, so two
        // times count as the same day only if they fall on the same calendar date.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        SimpleDateFormat formatResult = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        Date currentDate = new Date();
        String strNow = format.format(currentDate);
        // The default 0 formats to the epoch's date, so on a first run the comparison normally
        // fails and the else branch sets up the counter.
        long lastDayHasBackup = pref.getLong("lastDayHasBackup", 0);
        String strLastDay = format.format(new Date(lastDayHasBackup));
        int fileNo = 1;
        // lastDayHasBackup is written only on the first backup of a day; that is enough because
        // only its date is compared.
        if (strNow.equals(strLastDay)) {
            fileNo = pref.getInt("fileNo", 1) + 1;
            editor.putInt("fileNo", fileNo);
            // The counter is committed before the file is written, so a backup that later fails
            // still uses up its number.
            editor.commit();

        } else {
            editor.putInt("fileNo", 1);
            editor.putLong("lastDayHasBackup", currentDate.getTime());
            editor.commit();
        }

        sb.append(formatResult.format(currentDate)).append("-").append(Integer.toString(fileNo)).append(extension);
        return sb.toString();
    }

    /**
     * Deletes an app database file by name; true means delete() was called without throwing, not
     * that the file is confirmed gone, because File.delete's result is ignored.
     */
    public static boolean deleteDatabase(Context c, String databaseName) {
        boolean result = false;
        if (!AppCompatDelegateImpl.j.f()) {
            return false;
        }

        File data = c.getDatabasePath(databaseName);

        if (!data.exists()) {
            return false;
        }

        try {
            data.delete();
            result = true;
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    /**
     * Packs the temporary sms, contact, call and note exports into one backup file.
     *
     * @return the backup file path, or null on failure
     */
    @SuppressLint("DefaultLocale")
    public static String writeBackupFile(Context c, boolean isFromRoot) {
        // The five paths are chosen together so the packer reads its tmp inputs from the same
        // folder it writes the backup to.
        String backupFilePath;
        String smsExportPath;
        String contactExportPath;
        String callExportPath;
        String noteExportPath;

        // Root mode uses the fixed backup name and reads tmp files from backupDir root, which is
        // where exportDatabase with isFromRoot true places them, as restoreAll does.
        if (isFromRoot) {
            backupFilePath = StringUtils.concat(new StringBuilder(), backupDir, "ea2472e9eec2c7e");
            smsExportPath = StringUtils.concat(new StringBuilder(), backupDir, "tmpSMS.db");
            contactExportPath = StringUtils.concat(new StringBuilder(), backupDir, "tmpCon.db");
            callExportPath = StringUtils.concat(new StringBuilder(), backupDir, "tmpCall.db");
            noteExportPath = StringUtils.concat(new StringBuilder(), backupDir, "tmpNote.db");
        } else {
            // Subfolder mode takes a dated, numbered name from buildBackupFileName, which also
            // advances that day's counter.
            backupFilePath = backupDir + "/backup/" + buildBackupFileName(c, ".bpb");
            smsExportPath = StringUtils.appendAll(new StringBuilder(), backupDir, "/backup/", "tmpSMS.db");
            contactExportPath = StringUtils.appendAll(new StringBuilder(), backupDir, "/backup/", "tmpCon.db");
            callExportPath = StringUtils.appendAll(new StringBuilder(), backupDir, "/backup/", "tmpCall.db");
            noteExportPath = StringUtils.appendAll(new StringBuilder(), backupDir, "/backup/", "tmpNote.db");
        }

        RandomAccessFile out;
        String ret = null;

        try {
            out = new RandomAccessFile(backupFilePath, "rw");
            // The four magic bytes are what importBackup and unpackBackup check before trusting
            // the header.
            out.write("BKAV".getBytes(Charset.forName("UTF-8")));

            File error = new File(smsExportPath);

            File errorcon = new File(contactExportPath);

            File errorcall = new File(callExportPath);

            File errornote = new File(noteExportPath);

            // All four sizes are written before any body so readers can size each buffer up front;
            // a missing tmp file is written as size 0, so readers skip that section. Each length
            // is cast to int, so a section must stay under 2 GiB to be recorded correctly.
            if (error.exists()) {
                out.writeInt((int) error.length());
            } else {
                out.writeInt(0);
            }

            if (errorcon.exists()) {
                out.writeInt((int) errorcon.length());
            } else {
                out.writeInt(0);
            }

            if (errorcall.exists()) {
                out.writeInt((int) errorcall.length());
            } else {
                out.writeInt(0);
            }
            if (errornote.exists()) {
                out.writeInt((int) errornote.length());
            } else {
                out.writeInt(0);
            }

            // Bodies follow in the same order as the sizes (sms, contact, call, note); each is
            // read whole into one buffer and appended directly after the previous one.
            if (error.exists()) {
                RandomAccessFile in = new RandomAccessFile(error, "r");
                byte[] buffer = new byte[(int) in.length()];

                in.read(buffer);
                out.write(buffer);

                in.close();
                // Each tmp file is deleted once its bytes are in the backup, so a later pack
                // cannot pick up an old export by mistake.
                error.delete();
            }

            if (errorcon.exists()) {
                RandomAccessFile in1 = new RandomAccessFile(errorcon, "r");
                byte[] buffer1 = new byte[(int) in1.length()];

                in1.read(buffer1);
                out.write(buffer1);

                in1.close();
                errorcon.delete();
            }

            if (errorcall.exists()) {
                RandomAccessFile in2 = new RandomAccessFile(errorcall, "r");
                byte[] buffer2 = new byte[(int) in2.length()];

                in2.read(buffer2);
                out.write(buffer2);

                in2.close();
                errorcall.delete();
            }
            if (errornote.exists()) {
                RandomAccessFile in3 = new RandomAccessFile(errornote, "r");
                byte[] buffer3 = new byte[(int) in3.length()];

                in3.read(buffer3);
                out.write(buffer3);

                in3.close();
                errornote.delete();
            }
            // The trailing marker closes the file; unpackBackup compares the int after the
            // sections against this exact value to choose between its two layouts.
            out.writeInt(1737035793);

            out.close();

            ret = backupFilePath;

        } catch (RuntimeException e) {
            // Runtime exceptions propagate to the caller, while I/O failures return null in place
            // of a path.
            throw e;
        } catch (Exception e) {
            ret = null;
        }

        return ret;
    }

    /**
     * Same fire-and-forget pattern for file.db, copied on a new thread to a fixed name in
     * backupDir root.
     */
    public static void backupFileDb(final Context c) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    exportDatabase(c, "file.db", "9tv0dzqhErCopX0S", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();

    }

    /**
     * Stages the file at pathName under external storage root with "safebox_" removed from its
     * name, uploads it as multipart with the section code TYPE and the stored credentials, and
     * deletes the staged copy afterwards. For example, a path ending in "safebox_tmpSMS.db" is
     * staged as "tmpSMS.db" directly under external storage. Returns 1 only on HTTP 200 with
     * "result:1", and -1 otherwise.
     */
    public static int uploadBackup(Context c, String pathName, String TYPE) {
        int resualt = -1;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        String username = prefs.getString("HavePhoneNumber", "");
        // The URL path comes from j.e applied to a fixed string and is joined to the server base
        // by BmsUtils.serverUrl.
        String serverUrl = BmsUtils.serverUrl(c, AppCompatDelegateImpl.j.e("e3VFIKyi4jJ3Oz04FxUg78gMklm7F1Sz8omk/DLjp9LlS2dEtTbDrBtJI8j/nqzAWqZ2PO0SLU4LguY8g0l6qw=="));
        // Starting with a File object means the delete in the finally block always has a target,
        // even if staging throws before the real staged file is assigned.
        File fileUpload = new File("");

        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);
        HttpPost request = new HttpPost(serverUrl);

        MultipartEntity entityBuilder = new MultipartEntity();
        httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

        try {
            AppRefresher.log("UPLOAD" + pathName);
            File fileTmp = new File(pathName);
            // Whether the source exists only changes what is logged; the upload is attempted
            // either way.
            if (fileTmp.exists())
                AppRefresher.log("UPLOADfile ton tai");
            fileUpload = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileTmp.getName().replace("safebox_", ""));
            // The staged file is passed to j.b along with the source; only that staged copy, never
            // pathName itself, is deleted afterwards.
            AppCompatDelegateImpl.j.b(fileTmp, fileUpload);
            entityBuilder.addPart("file", new FileBody(fileUpload));
            entityBuilder.addPart("TYPE", new StringBody("text/xml"));
            entityBuilder.addPart("typebak", new StringBody(TYPE));
            entityBuilder.addPart("username", new StringBody(username));
            entityBuilder.addPart("password", new StringBody(prefs.getString("MD5Pass", "")));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
        }
        request.setEntity(entityBuilder);
        try {
            HttpResponse response = httpClient.execute(request);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity respondEntity = response.getEntity();
                InputStream is = respondEntity.getContent();
                String responds = AppRefresher.readStream(is);
                AppRefresher.log("UPLOAD - tv" + responds);
                if (responds.contains("result:1")) {//Success
                    return 1;
                } else {
                    return -1;
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return resualt;
        } catch (IOException e) {
            e.printStackTrace();
            return resualt;
        } finally {
            // Runs on every exit path, so the staged copy never outlives the call even when the
            // upload succeeds.
            fileUpload.delete();
        }

        return resualt;
    }

    /**
     * Same fire-and-forget pattern for folder.db, copied on a new thread to a fixed name in
     * backupDir root.
     */
    public static void backupFolderDb(final Context c) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    exportDatabase(c, "folder.db", "EA9CopX0wqhErCopX0S", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * Splits backupDir/backupName into tmp files in backupDir whose names the caller passes in,
     * and accepts two layouts: three sizes followed by the marker after three sections, or four
     * sizes as the current packers write them. Returns true when the sections were written out and
     * false when the file is missing, its header does not match, or an exception occurs.
     */
    public static boolean unpackBackup(String backupName, String smsTmp, String callTmp,
                                       String conTmp, String noteTmp) {
        Runtime.getRuntime().freeMemory();
        File bkfile = new File(StringUtils.appendAll(new StringBuilder(), backupDir, "/", backupName));
        if (!bkfile.exists()) {
            return false;
        }
        boolean ret;
        try {
            RandomAccessFile in = new RandomAccessFile(backupDir + "/" + backupName, "r");
            byte[] head = new byte[4];
            in.read(head, 0, 4);
            int smssize, consize, callsize;

            if (head[0] == 66 && head[1] == 75 && head[2] == 65 && head[3] == 86) {
                smssize = in.readInt();
                consize = in.readInt();
                callsize = in.readInt();
            } else {
                in.close();
                ret = false;
                return ret;
            }

            // Offset 16 (four magic bytes plus three ints) is remembered so the file can be reread
            // from just after the third size once the layout is known.
            long curpos = in.getFilePointer();

            // One buffer sized to the largest of the three sections is reused for every read,
            // keeping only one allocation alive.
            byte[] data = new byte[Math.max(Math.max(smssize, callsize), consize)];
            in.read(data, 0, smssize);
            in.read(data, 0, consize);
            in.read(data, 0, callsize);
            // Trace with four sections of sizes 10, 20, 30 and 5: the first three ints read are
            // 10, 20 and 30, the 60 bytes skipped start at offset 16, and the int at offset 76
            // falls inside the section bytes, so it does not match the marker and the else branch
            // runs. With three sections of 10, 20 and 30, the marker sits exactly at offset 76.
            if (in.readInt() == 1737035793) { // three-section layout
                in.seek(curpos);
                in.read(data, 0, smssize);
                RandomAccessFile out = new RandomAccessFile(backupDir + "/" + smsTmp, "rw");
                out.write(data, 0, smssize);
                out.close();

                in.read(data, 0, consize);
                out = new RandomAccessFile(backupDir + "/" + conTmp, "rw");
                out.write(data, 0, consize);
                out.close();

                in.read(data, 0, callsize);
                out = new RandomAccessFile(backupDir + "/" + callTmp, "rw");
                out.write(data, 0, callsize);
                out.close();
            } else { // four-section layout with a note size in the header
                // Rewinding to offset 16 makes the next int the fourth header size, the note size,
                // after which the sections start at offset 20.
                in.seek(curpos);
                int noteSize = in.readInt();
                // The buffer is rebuilt to also fit the note section, since it may be larger than
                // the other three.
                byte[] data1 = new byte[Math.max(Math.max(Math.max(smssize, callsize), consize), noteSize)];
                in.read(data1, 0, smssize);
                RandomAccessFile sout = new RandomAccessFile(backupDir + "/" + smsTmp, "rw");
                sout.write(data1, 0, smssize);
                sout.close();

                in.read(data1, 0, consize);
                sout = new RandomAccessFile(backupDir + "/" + conTmp, "rw");
                sout.write(data1, 0, consize);
                sout.close();

                in.read(data1, 0, callsize);
                sout = new RandomAccessFile(backupDir + "/" + callTmp, "rw");
                sout.write(data1, 0, callsize);
                sout.close();

                in.read(data1, 0, noteSize);
                sout = new RandomAccessFile(backupDir + "/" + noteTmp, "rw");
                sout.write(data1, 0, noteSize);
                sout.close();
            }

            in.close();
            ret = true;
        } catch (RuntimeException e) {
            ret = false;
        } catch (OutOfMemoryError e) {
            // After running out of memory, the file is reread with a garbage collection requested
            // first; this path reads only three sizes and writes only three tmp files, never a
            // note file.
            System.gc();
            RandomAccessFile in;
            try {
                in = new RandomAccessFile(backupDir + "/" + backupName, "r");
                byte[] head = new byte[4];
                in.read(head, 0, 4);
                int smssize, consize, callsize;

                if (head[0] == 66 && head[1] == 75 && head[2] == 65 && head[3] == 86) {
                    smssize = in.readInt();
                    consize = in.readInt();
                    callsize = in.readInt();
                } else {
                    in.close();
                    ret = false;
                    return ret;
                }

                // Again a single buffer for the largest of the three sections, reused for each
                // section in turn.
                byte[] data = new byte[Math.max(Math.max(smssize, callsize), consize)];
                in.read(data, 0, smssize);
                RandomAccessFile out = new RandomAccessFile(backupDir + "/" + smsTmp, "rw");
                out.write(data, 0, smssize);
                out.close();

                in.read(data, 0, consize);
                out = new RandomAccessFile(backupDir + "/" + conTmp, "rw");
                out.write(data, 0, consize);
                out.close();

                in.read(data, 0, callsize);
                out = new RandomAccessFile(backupDir + "/" + callTmp, "rw");
                out.write(data, 0, callsize);
                out.close();

            } catch (OutOfMemoryError e1) {
                ret = false;
                return ret;
            } catch (RuntimeException e2) {
                ret = false;
                return ret;
            } catch (Exception e2) {
                ret = true;
                return ret;
            }
            try {
                // Consumes the int after the third section; its value and any failure to read it
                // are ignored.
                in.readInt();
            } catch (OutOfMemoryError e1) {
                ret = false;
                return ret;
            } catch (Exception e2) {
            }
            try {
                in.close();
            } catch (OutOfMemoryError e1) {
                ret = false;
                return ret;
            } catch (RuntimeException e2) {
                ret = false;
                return ret;
            } catch (Exception e2) {
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Builds, but does not show, a dialog listing the given backups with their timestamps; OK
     * starts a RestoreLocalTask on the chosen file and the four flags are passed to it unchanged.
     * The caller has to show the returned dialog and must pass an Activity, which the task later
     * uses for its own dialogs.
     */
    public static Dialog showBackupChooser(Activity c, ArrayList<TimestampedName> files, final boolean insertDialogSMS
            , final boolean insertDialogCall, final boolean insertDialogContact, final boolean insertDialogNote) {
        View layout = View.inflate(c, LayoutIds3.dialog_listview_content, null);
        TextView title = (TextView) layout.findViewById(ResourceIds5.custom_icon_title);
        title.setText(c.getString(StringIds2.backup_select_file));

        ListView lv = (ListView) layout.findViewById(ResourceIds5.custom_icon_listview_content);
        LinearLayout bottomPanel = (LinearLayout) layout.findViewById(ResourceIds5.dialog_listview_content_bottom);
        bottomPanel.setVisibility(View.VISIBLE);
        Button btnOk = (Button) layout.findViewById(ResourceIds5.dialog_listview_btnok);
        Button btnCancel = (Button) layout.findViewById(ResourceIds5.dialog_listview_btcancle);
        final Dialog dlg = new Dialog(c);
        dlg.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dlg.setContentView(layout);

        final int len = files.size();
        // Reset so a choice left over from an earlier chooser does not carry over; if the user
        // taps OK without choosing, the first row is used.
        selectedIndex = 0;
        final String sms_opts[] = new String[len];
        java.text.SimpleDateFormat sdf = null;
        // Each row text is the backup name, a newline, then the timestamp formatted as "dd-MM-yyyy
        // HH:mm:ss" in parentheses; the newline is what OK uses to get the name back.
        for (int i = 0; i < len; i++) {
            TimestampedName str = files.get(i);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(str.name);
            sb.append('\n');
            int start = sb.length();
            sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String datetime = sdf.format(new Date(str.timestamp));
            sb.append("(" + datetime + ")");
            sb.setSpan(new RelativeSizeSpan((float) 0.7), start, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sms_opts[i] = sb.toString();
        }

        ArrayAdapter<String> aAdapter = new ArrayAdapter<>(c, LayoutIds3.backup_single_list_choice,
                sms_opts);

        lv.setAdapter(aAdapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Single-choice mode marks the row, and this listener records its position in the shared
        // static selectedIndex for the OK handler.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
            }
        });
        final Activity act = c;
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int subLen;
                String importFileName;
                // With an empty list there is no row to read, so OK only closes the dialog.
                if (files.size() == 0) {
                    dlg.dismiss();
                    return;
                } else {
                    // The file name is everything before the first newline of the row text; for a
                    // row starting "backup.bpb\n(", indexOf gives 10 and substring(0, 10) yields
                    // "backup.bpb". A name that itself contains a newline would be cut at that
                    // point.
                    subLen = sms_opts[selectedIndex].toString().indexOf("\n");
                    importFileName = sms_opts[selectedIndex].toString().substring(0, subLen);
                }

                dlg.dismiss();
                // Cleared right after use so the next chooser starts from the first row.
                selectedIndex = 0;
                // restore the selected file in the background
                RestoreLocalTask valTask = new RestoreLocalTask(act, importFileName, insertDialogSMS, insertDialogCall, insertDialogContact, insertDialogNote);
                // The three nulls fill the Void varargs; doInBackground never reads its arguments.
                valTask.execute(new Void[]{null, null, null});
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        return dlg;
    }

    /**
     * Write full Export. Ghi tất cả local db vào 1 file bin
     *
     * @return the backup file path, or null on failure
     */
    public static String writeFullBackup(Context context, boolean isBackupFromRoot, boolean isBackupSms
            , boolean isBackupCall, boolean isBackupContact, boolean isBackupNote) {
        RandomAccessFile outputRandomAccessFile;
        String ret = null;
        // Root mode keeps the fixed name directly in backupDir, replaced on each run; otherwise
        // the file goes to the backup subfolder under a dated, numbered name.
        String backupFilePath = StringUtils.concat(new StringBuilder(), backupDir, "ea2472e9eec2c7e");
        if (!isBackupFromRoot) {
            backupFilePath = backupDir + "/backup/" + buildBackupFileName(context, ".bpb");
        }
        // Creates the target's parent folder (backupDir itself in root mode) so opening the
        // RandomAccessFile does not fail on a fresh install.
        new File(backupFilePath).getParentFile().mkdirs();

        // All four sources are taken straight from the app's database folder, found through the
        // path of safebox_message.db, so no tmp export step is needed and nothing is deleted
        // afterwards.
        String dataPath = context.getDatabasePath("safebox_message.db").getParent() + "/";
        File sms_data = new File(StringUtils.concat(dataPath, "safebox_message.db"));
        File cont_data = new File(StringUtils.concat(dataPath, "safebox_contact.db"));
        File call_data = new File(StringUtils.concat(dataPath, "safebox_calllog.db"));
        File note_data = new File(StringUtils.concat(dataPath, "note.db"));

        try {
            outputRandomAccessFile = new RandomAccessFile(backupFilePath, "rw");
            // Same four-byte magic header as writeBackupFile, so importBackup accepts files from
            // both packers.
            outputRandomAccessFile.write("BKAV".getBytes(Charset.forName("UTF-8")));

            // Sizes of the databases to save
            if (isBackupSms && sms_data.exists()) {
                outputRandomAccessFile.writeInt((int) sms_data.length());
            } else {
                outputRandomAccessFile.writeInt(0);
            }

            if (isBackupContact && cont_data.exists()) {
                outputRandomAccessFile.writeInt((int) cont_data.length());
            } else {
                outputRandomAccessFile.writeInt(0);
            }

            if (isBackupCall && call_data.exists()) {
                outputRandomAccessFile.writeInt((int) call_data.length());
            } else {
                outputRandomAccessFile.writeInt(0);
            }

            if (isBackupNote && note_data.exists()) {
                outputRandomAccessFile.writeInt((int) note_data.length());
            } else {
                outputRandomAccessFile.writeInt(0);
            }

            // Bodies follow in the header order sms, contact, call, note; readers depend on this
            // order and on there being no gap between sections.
            if (isBackupSms && sms_data.exists()) {
                RandomAccessFile smsRandomAccessFile = new RandomAccessFile(sms_data, "r");
                byte[] buffer = new byte[(int) smsRandomAccessFile.length()];
                smsRandomAccessFile.read(buffer);
                outputRandomAccessFile.write(buffer);
                smsRandomAccessFile.close();
            }

            if (isBackupContact && cont_data.exists()) {
                RandomAccessFile in1 = new RandomAccessFile(cont_data, "r");
                byte[] buffer1 = new byte[(int) in1.length()];

                in1.read(buffer1);
                outputRandomAccessFile.write(buffer1);

                in1.close();
            }

            if (isBackupCall && call_data.exists()) {
                RandomAccessFile call_data_FileInputStream = new RandomAccessFile(call_data, "r");
                byte[] call_data_Array = new byte[(int) call_data_FileInputStream.length()];

                call_data_FileInputStream.read(call_data_Array);
                outputRandomAccessFile.write(call_data_Array);
                call_data_FileInputStream.close();
            }

            if (isBackupNote && note_data.exists()) {
                RandomAccessFile note_data_RandomAccessFileInput = new RandomAccessFile(note_data, "r");
                byte[] note_data_Array = new byte[(int) note_data_RandomAccessFileInput.length()];
                note_data_RandomAccessFileInput.read(note_data_Array);
                outputRandomAccessFile.write(note_data_Array);
                note_data_RandomAccessFileInput.close();
            }

            // The trailing marker is written last, after all bodies, exactly as writeBackupFile
            // does.
            outputRandomAccessFile.writeInt(1737035793);
            outputRandomAccessFile.close();
            ret = backupFilePath;
        } catch (Exception e) {
            return null;
        }

        return ret;
    }

    /**
     * Restores sms, contacts and call logs from a backup file.
     */
    public static void restoreFromFile(Context context, String fullname, boolean insertDialog) {
        // The backup is unpacked into tmp files in backupDir; the fifth argument names the note
        // tmp file, and only the first three files are used below.
        try {
            if (BackupManager3.unpackBackup(fullname, "tmpSMS.db", "tmpCall.db",
                    "tmpCon.db", "video.db")) {
                // Each tmp file is moved from backupDir root into the app's database folder under
                // the same name, so the source helpers below can open it as a database.
                restoreDatabase(context, "tmpSMS.db", "tmpSMS.db", true);
                restoreDatabase(context, "tmpCall.db", "tmpCall.db", true);
                restoreDatabase(context, "tmpCon.db", "tmpCon.db", true);

                // SMS
                SmsSource se = SmsSource.open(context, "tmpSMS.db");
                SafeboxDbHelper db = SafeboxDbHelper.getInstance(context);
                // When insertDialog is true the existing SMS data is cleared first, turning the
                // import into a replace; when false, records are added to what is already there.
                if (insertDialog)
                    db.deleteAllData();

                // A null cursor skips the whole SMS section; contacts and call logs are still
                // processed.
                Cursor cursor = se.getCursor();
                if (cursor != null) {
                    ArrayList<Sms> smsList = new ArrayList<Sms>();
                    ArrayList<SmsRecord> smsRecordList = se.getSmsList(context);
                    // get all Sms in Cursor
                    while (cursor.moveToNext()) {
                        smsList.add(new Sms(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3)));
                    }
                    cursor.close();
                    for (SmsRecord obj : smsRecordList) {
                        String dsocuobj = obj.address;
                        String noidungobj = obj.body;
                        long ngayobj = obj.date;
                        int typeobj = obj.type;
                        int newDmsThreadId = 0, threadId = 0, newPrivateThreadId, readstatus = 0;
                        int smsChatId = 0;
                        int simid = 0;

                        // Messages are grouped by address: a positive thread id means a
                        // conversation for that address already exists and the message joins it.
                        threadId = db.getThreadIdForAddress(dsocuobj);
                        readstatus = obj.read;
                        simid = obj.dataType;
                        smsChatId = obj.status;
                        if (threadId > 0) {
                            newDmsThreadId = threadId;
                            db.insertSms(context, newDmsThreadId, dsocuobj, ngayobj,
                                    1, readstatus, noidungobj, typeobj, simid, smsChatId);
                        } else {
                            // A new conversation is titled with the message body, cut to 55
                            // characters plus "..." when longer; a 60-character body becomes its
                            // first 55 characters and "...", 58 characters in all.
                            if (noidungobj.length() > 55) {
                                newPrivateThreadId = (int) db.insertConversationForUser(context, noidungobj.substring(0, 55) + "...",
                                        1, typeobj);
                            } else {
                                newPrivateThreadId = (int) db.insertConversationForUser(context, noidungobj, 1,
                                        typeobj);
                            }
                            db.insertSms(context, newPrivateThreadId, dsocuobj, ngayobj,
                                    1, readstatus, noidungobj, typeobj, simid, smsChatId);
                        }
                    }
                }

                //Contact
                ContactSource ns = ContactSource.getInstance(context);
                ContactDatabase ndb = ContactDatabase.getInstance(context);
                // Same replace-or-merge rule as for SMS, applied to contacts: insertDialog true
                // clears the contact database before inserting.
                if (insertDialog) {
                    ndb.deleteAll();
                }
                ArrayList<ContactInfo> nm = ns.getContacts(context);
                ContactInfo pa;
                for (int i = 0; i < nm.size(); i++) {
                    pa = nm.get(i);
                    // Each contact is inserted with its own stored flag, so the flag read from the
                    // source is kept unchanged.
                    ndb.insertContact(context, pa, pa.flag);
                }

                // Calllog
                CallLogDbHelper cs = CallLogDbHelper.getInstance(context);
                CallLogDatabase csdb = CallLogDatabase.getInstance(context);
                // Same replace-or-merge rule for call logs before inserting each entry with its
                // own flag.
                if (insertDialog) {
                    csdb.deleteAll();
                }
                ArrayList<CallLogEntry> cl = cs.queryAll();
                for (CallLogEntry call : cl) {
                    csdb.insertRecord(call, call.flag);
                }

                // Sources are closed before their tmp databases are deleted; the deletions are
                // reached only if every step above finished without an exception.
                se.close();
                ns.close();
                csdb.close();
                deleteDatabase(context, "tmpSMS.db");
                deleteDatabase(context, "tmpCall.db");
                deleteDatabase(context, "tmpCon.db");
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
        }
    }

    /**
     * Packs the local sms, call log and contact databases into one backup file.
     */
    public static void restoreAll(Context context) {
        try {
            // Each live database is copied into backupDir root under the tmp name that
            // writeBackupFile in root mode reads; video.db is copied under its own name, which is
            // not one of those inputs, so it stays as a separate file.
            exportDatabase(context, "safebox_message.db", "tmpSMS.db", true);
            exportDatabase(context, "safebox_calllog.db", "tmpCall.db", true);
            exportDatabase(context, "safebox_contact.db", "tmpCon.db", true);
            exportDatabase(context, "video.db", "video.db", true);

            // Packs whatever tmp files exist into the fixed root backup and deletes them; no
            // tmpNote.db is produced here, so the note section is written as size 0 unless an
            // earlier one is still present.
            writeBackupFile(context, true);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads one backup section from the server and writes it to
     * backupDir/backup/server/pathname. The work runs on a new thread, but the caller joins it at
     * once, so the call blocks until the download ends; RestoreServerTask calls it from
     * doInBackground, off the UI thread.
     */
    public static void downloadFromServer(final Context context, final String pathname, final String typeBak) {

        Thread t = new Thread() {
            public void run() {
                try {
                    CookieStore cookieStore = new BasicCookieStore();
                    HttpContext localContext = new BasicHttpContext();
                    // A local cookie store is attached to this request's context only, so nothing
                    // is kept between downloads.
                    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    String username = AppPrefs.getInstance(context).prefs.getString("HavePhoneNumber", "");
                    AppInitializer.init(context);
                    nameValuePairs.add(new BasicNameValuePair("username", username));
                    nameValuePairs.add(new BasicNameValuePair("password", AppPrefs.getInstance(context).prefs.getString("MD5Pass", "")));
                    // typebak carries the section code (SMS, CLG, CTS or NOE, as used by
                    // RestoreServerTask) that selects which stored backup the server returns.
                    nameValuePairs.add(new BasicNameValuePair("typebak", typeBak));


                    // As in uploadBackup, the URL path is produced by j.e from a fixed string and
                    // joined to the server base by BmsUtils.serverUrl.
                    HttpPost req = new HttpPost(BmsUtils.serverUrl(context, AppCompatDelegateImpl.j.e("lQKGDkFQ4DcM4/VWZJYX5r6VSAbMDpvtvUf/PIwsYuHDtBJ3zSJ++TyPFamP8XjpCNU8K4/5bxE5ZO3HhmjDKg==")));
                    req.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                    req.setHeader("Content-Type", "application/x-www-form-urlencoded");

                    DefaultHttpClient httpClient = new DefaultHttpClient();

                    HttpResponse response = httpClient.execute(req, localContext);
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity respondEntity = response.getEntity();
                        InputStream is = respondEntity.getContent();
                        String responds = AppRefresher.readStream(is);
                        // The body is expected as lines of "key:value"; only the values are used,
                        // each decoded as Base64.
                        List<KeyValue> convertedData = parseLines(responds);
                        // With no usable line, nothing is written or deleted, so an earlier file
                        // at the target path is left as it was.
                        if (convertedData.size() <= 0)
                            return;
                        for (int i = 0; i < convertedData.size(); i++) {
                            try {

                                KeyValue item = convertedData.get(i);
                                byte[] entry = Base64.decode(item.value, Base64.DEFAULT);

                                // Every entry is written to the same path after deleting the
                                // previous file, so with several lines only the last decoded value
                                // remains.
                                File spTmp = new File(backupDir + "backup/server/" + pathname);
                                if (spTmp.exists()) {
                                    spTmp.delete();
                                }
                                new File(backupDir + "backup/server/").mkdirs();
                                FileOutputStream fos = new FileOutputStream(backupDir + "backup/server/" + pathname);
                                fos.write(entry);
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            // Splits the text on newlines and keeps only lines that split on ':' into exactly two
            // tokens. StringTokenizer skips empty tokens, so "a::b" still gives two tokens, while
            // a value containing ':' gives three and the line is dropped; "data:xyz" yields key
            // "data" and value "xyz".
            public final List<KeyValue> parseLines(String s) {
                StringTokenizer tokenizer = new StringTokenizer(s, "\n");
                List<KeyValue> keyValue = new ArrayList<KeyValue>();
                StringTokenizer lineTokenizer;
                while (tokenizer.hasMoreElements()) {
                    String strLine = (String) tokenizer.nextToken();
                    KeyValue keyValueTem = null;
                    lineTokenizer = new StringTokenizer(strLine, ":");
                    if (lineTokenizer.countTokens() != 2) {
                        continue;
                    }
                    keyValueTem = new KeyValue((String) lineTokenizer.nextToken(),
                            (String) lineTokenizer.nextToken());

                    if (keyValueTem != null)
                        keyValue.add(keyValueTem);
                }//End while
                return keyValue;
            }
        };


        try {
            t.start();
            // Waiting here makes the download synchronous for the caller; if the wait is
            // interrupted, the download thread keeps running while the caller moves on.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a file by path when the j.f() gate allows it; true means the file existed and
     * delete() was called, and false covers a closed gate, a missing file or an exception.
     */
    public static boolean deleteFile(String path) {
        boolean result = false;
        try {
            if (AppCompatDelegateImpl.j.f()) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                    result = true;
                }
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }


    /**
     * Restores the selected sections from the server one after another and reports the outcome in
     * a dialog. The constructor creates a Dialog, so it must run on a thread with a Looper,
     * normally the UI thread.
     */
    public static class RestoreServerTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Counts filled in by doInBackground and read by onPostExecute; only contactCount and
         * noteCount are shown to the user.
         */
        public int smsCount = 0;
        public int contactCount = 0;
        public int callCount = 0;
        public int noteCount = 0;
        public WeakReference<Activity> activityRef;
        /**
         * Taken from the weak reference at construction and then held directly; the later
         * callbacks use this field.
         */
        public Activity activity;
        public Dialog progressDialog;
        public boolean restoreSms, restoreCalls, restoreContacts, restoreNotes;

        public RestoreServerTask(Activity act, boolean sms, boolean call, boolean contact, boolean note) {
            activityRef = new WeakReference<>(act);
            activity = activityRef.get();
            restoreSms = sms;
            restoreCalls = call;
            restoreContacts = contact;
            restoreNotes = note;
            View v = View.inflate(act, LayoutIds3.dialog_progressbar, null);
            TextView tvTitle = (TextView) v.findViewById(ResourceIds5.tvTitle);
            progressDialog = new Dialog(act);
            tvTitle.setText(act.getString(StringIds2.backup_restoring) + " ");
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(v);
            // The progress dialog cannot be dismissed by the user; only onPostExecute closes it.
            progressDialog.setCancelable(false);

        }

        @Override
        public Integer doInBackground(Void... args0) {
            try {
                // Each selected section follows the same steps: download to backup/server under
                // its tmp name, open it through AndroidDatabaseManager, import it, then delete the
                // downloaded file. Sections run in the order sms, calls, contacts, notes.
                if (restoreSms) {
                    downloadFromServer(activity, "tmpSMS.db", "SMS");
                    AndroidDatabaseManager mng = new AndroidDatabaseManager(activity, backupDir + "backup/server/" + "tmpSMS.db", "sms", 1);
                    Cursor cursor = mng.getCursor();
                    SafeboxDbHelper db = SafeboxDbHelper.getInstance(activity);
                    smsCount = db.importSmsFromCursor(activity, cursor);
                    deleteFile(backupDir + "backup/server/" + "tmpSMS.db");
                }
                if (restoreCalls) {
                    downloadFromServer(activity, "tmpCall.db", "CLG");
                    AndroidDatabaseManager mng = new AndroidDatabaseManager(activity, backupDir + "backup/server/" + "tmpCall.db", "calllog", 1);
                    Cursor cursor = mng.getCursor();
                    CallLogDatabase db = CallLogDatabase.getInstance(activity);
                    callCount = db.importCursor(cursor);
                    deleteFile(backupDir + "backup/server/" + "tmpCall.db");
                }
                if (restoreContacts) {
                    downloadFromServer(activity, "tmpCon.db", "CTS");
                    AndroidDatabaseManager mng3 = new AndroidDatabaseManager(activity, backupDir + "backup/server/" + "tmpCon.db", "contact", 1);
                    Cursor cursor3 = mng3.getCursor();
                    ContactDatabase db3 = ContactDatabase.getInstance(activity);
                    contactCount = db3.importCursor(cursor3);
                    deleteFile(backupDir + "backup/server/" + "tmpCon.db");
                }
                if (restoreNotes) {
                    downloadFromServer(activity, "tmpNote.db", "NOE");
                    AndroidDatabaseManager mng4 = new AndroidDatabaseManager(activity, backupDir + "backup/server/" + "tmpNote.db", "note", 1);
                    Cursor cursor4 = mng4.getCursor();
                    NoteDatabase db4 = NoteDatabase.getInstance(activity);
                    noteCount = db4.importCursor(cursor4);
                    deleteFile(backupDir + "backup/server/" + "tmpNote.db");
                }
                // 1 means every selected section ran without an exception; it does not mean
                // anything was imported.
                return 1;
            } catch (Exception e) {
                // An exception in any section returns null, but counts from sections already
                // imported stay set and those records remain in the databases.
                return null;
            }
        }

        @Override
        public void onPostExecute(Integer result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The failure text is the default; it is replaced by the success summary only when
            // doInBackground returned 1.
            String msg = activity.getString(StringIds2.backup_restore_falure);
            if (result != null) {
                msg = describeBackup(activity, activity.getString(StringIds2.backup_restore_success)
                        , contactCount, noteCount);
            }
            BmsUtils.showCustomDialog(activity, msg);
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            // The dialog is shown only while the activity is alive and not already showing it, so
            // showing into a finishing window is avoided.
            if (activity != null && !activity.isFinishing() && progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Writes a full backup of all four sections to the fixed root file in the background, without
     * progress or result UI.
     */
    public static class LocalBackupTask extends AsyncTask<Void, Void, Integer> {
        public Context context;

        public LocalBackupTask(Context c) {
            context = c;
        }

        @Override
        public Integer doInBackground(Void... args0) {
            try {
                // Every flag is true, so every existing database goes into the root file; 1 means
                // a path came back, and null means failure.
                if (writeFullBackup(context, true, true, true, true, true) != null) {
                    return 1;
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }

    public static class RestoreLocalTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Only noteCount has an explicit initializer, but int fields default to 0, so all four
         * counts start at zero.
         */
        public int smsCount, callCount, contactCount, noteCount = 0;
        public Activity activity;
        public String backupName;
        public Dialog progressDialog;
        /**
         * Created in the constructor and used only to fill activity once; the callbacks read
         * activity directly.
         */
        public WeakReference<Activity> activityRef;
        public boolean restoreSms, restoreCalls, restoreContacts, restoreNotes;

        public RestoreLocalTask(Activity act, String backupFile, boolean insertDialogSMS
                , boolean insertDialogCall, boolean insertDialogContact, boolean insertDialogNote) {
            backupName = backupFile;
            activityRef = new WeakReference<>(act);
            activity = activityRef.get();
            restoreSms = insertDialogSMS;
            restoreCalls = insertDialogCall;
            restoreContacts = insertDialogContact;
            restoreNotes = insertDialogNote;
            View v = View.inflate(act, LayoutIds3.dialog_progressbar, null);
            TextView tvTitle = (TextView) v.findViewById(ResourceIds5.tvTitle);
            progressDialog = new Dialog(act);
            tvTitle.setText(act.getString(StringIds2.backup_restoring) + " ");
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);

            progressDialog.setContentView(v);
            progressDialog.setCancelable(false);
        }

        @Override
        public Integer doInBackground(Void... args0) {
            try {
                // importBackup never throws and returns zeros on failure, so the catch below only
                // sees failures from reading its array.
                int[] ret = importBackup(activity, backupName);

                // Indices follow importBackup's result order: sms, call, contact, note.
                smsCount = ret[0];
                callCount = ret[1];
                contactCount = ret[2];
                noteCount = ret[3];
                // Success needs at least one positive count, so a valid backup with nothing to
                // import is reported as a failure.
                if (smsCount > 0 || callCount > 0 || contactCount > 0 || noteCount > 0) {
                    return 1;
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Integer result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Same failure-by-default message handling as RestoreServerTask, with the summary
            // showing only contact and note counts.
            String msg = activity.getString(StringIds2.backup_restore_falure);
            if (result != null) {
                msg = describeBackup(activity, activity.getString(StringIds2.backup_restore_success)
                        , contactCount, noteCount);
            }
            BmsUtils.showCustomDialog(activity, msg);
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            if (activity != null && !activity.isFinishing() && progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
            super.onPreExecute();
        }

    }

    /**
     * Counts the selected sections and, if any has data, writes a full backup into the backup
     * subfolder under a dated name, then reports success, no data or failure.
     */
    @SuppressLint("NewApi")
    public static class BackupTask extends AsyncTask<Void, Void, Integer> {
        public int smsCount, callCount, contactCount, noteCount = 0;
        public Activity activity;
        public Dialog progressDialog;
        public boolean backupSms, backupCalls, backupContacts, backupNotes;

        public BackupTask(Activity c, boolean insertDialogSMS
                , boolean insertDialogCall, boolean insertDialogContact, boolean insertDialogNote) {
            activity = c;
            AppPrefs.getInstance(c);
            backupSms = insertDialogSMS;
            backupCalls = insertDialogCall;
            backupContacts = insertDialogContact;
            backupNotes = insertDialogNote;
            View v = View.inflate(c, LayoutIds3.dialog_progressbar, null);
            TextView tvTitle = (TextView) v.findViewById(ResourceIds5.tvTitle);
            progressDialog = new Dialog(c);
            tvTitle.setText(c.getString(StringIds2.backup_backing) + " ");
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(v);
            progressDialog.setCancelable(false);
        }

        @Override
        public Integer doInBackground(Void... args0) {
            // Each count is taken separately and its failure swallowed, so one unreadable database
            // counts as 0 without stopping the others; unselected sections also stay at 0.
            try {
                if (backupSms)
                    smsCount = SafeboxDbHelper.getInstance(activity).getSmsCount();
            } catch (Exception e) {
            }
            try {
                if (backupCalls)
                    callCount = CallLogDatabase.getInstance(activity).countAll();
            } catch (Exception e) {
            }
            try {
                if (backupContacts)
                    contactCount = ContactDatabase.getInstance(activity).countAll();
            } catch (Exception e) {
            }
            try {
                if (backupNotes)
                    noteCount = NoteDatabase.getInstance(activity).countAll();
            } catch (Exception e) {
            }

            // With nothing to back up, 2 is returned and no file is written, which also leaves the
            // day's file counter unchanged.
            if (callCount == 0 && contactCount == 0 && smsCount == 0 && noteCount == 0)
                return 2;
            else {
                try {
                    // The subfolder mode calls buildBackupFileName, so each successful run
                    // advances that day's counter.
                    if (writeFullBackup(activity, false, backupSms, backupCalls, backupContacts, backupNotes)
                            != null) {
                        return 1;
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    return null;
                }
            }
        }

        @Override
        public void onPostExecute(Integer result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (activity != null && !activity.isFinishing()) {

                // doInBackground returns only 1, 2 or null; null keeps this failure text, 1 gives
                // the count summary and 2 the no-data message.
                String msg = activity.getString(StringIds2.backup_falure);
                if (result != null) {
                    int ret = result;
                    if (ret == 1) {
                        msg = describeBackup(activity, activity.getString(StringIds2.backup_success)
                                , contactCount, noteCount);
                    } else if (ret == 2) {
                        msg = activity.getString(StringIds2.backup_no_data);
                    } else {
                        msg = "";
                    }
                }
                BmsUtils.showCustomDialog(activity, msg);
            }
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            // Same guard as the restore tasks: the dialog is shown only when the activity is still
            // alive and the dialog is not already visible.
            if (activity != null && !activity.isFinishing() && progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
            super.onPreExecute();
        }

    }

}
