package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Exports the anti-spam lists to the shared folder BKAV/Config on external storage, in the .bmm
 * formats that BkavUtils.loadAllConfig reads back after a reinstall: bl.bmm (WAP push line, then
 * number, name, block type per entry), wl.bmm (number, name, type), tl.bmm (name, days, start,
 * end, type) and SpamDiary_1.bmm.
 */
public class BlockListSync {

    /** A provider that asks delegate once, on the first get(), and hands that value out ever after. */
    public static <T> Provider2<T> memoize(final Provider2<? extends T> delegate) {
        return new Provider2<T>() {
            volatile T value;

            @Override
            public T get() {
                T v = value;
                if (v == null) {
                    synchronized (this) {
                        v = value;
                        if (v == null) {
                            v = delegate.get();
                            value = v;
                        }
                    }
                }
                return v;
            }
        };
    }

    public static String configDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/BKAV/";
    }

    /**
     * With storage mounted, makes dir and dir/Config and deletes an old copy of fileName there.
     * False when storage is missing or a step fails.
     */
    public static boolean isFileReady(String storageState, String dir, String fileName) {
        if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
            return false;
        }
        File config = new File(dir, "Config");
        if (!config.exists() && !config.mkdirs()) {
            return false;
        }
        File old = new File(config, fileName);
        return !old.exists() || old.delete();
    }

    public static void syncBlackList(Context context) {
        synchronized (BackupFiles.LOCK) {
            DatabaseAdapter db = new DatabaseAdapter(context);
            db.openDatabase();
            try {
                ArrayList<String> lines = new ArrayList<>();
                lines.add(PreferenceStore.getInstance(context).isWapPushEnabled() ? "wappushset" : "wappushnotset");
                readRows(db.getBlacklist(), 3, lines);
                export(context, "bl.bmm", lines);
            } finally {
                db.close();
            }
        }
    }

    public static void syncWhiteList(Context context) {
        synchronized (BackupFiles.LOCK) {
            DatabaseAdapter db = new DatabaseAdapter(context);
            db.openDatabase();
            try {
                ArrayList<String> lines = new ArrayList<>();
                readRows(db.getWhitelist(), 3, lines);
                export(context, "wl.bmm", lines);
            } finally {
                db.close();
            }
        }
    }

    public static void syncTimeRules(Context context) {
        synchronized (BackupFiles.LOCK) {
            DatabaseAdapter db = new DatabaseAdapter(context);
            db.openDatabase();
            try {
                ArrayList<String> lines = new ArrayList<>();
                readRows(db.getTimesBlock(), 5, lines);
                export(context, "tl.bmm", lines);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Exports every list: black, white, time rules and blocked words.
     */
    public static void sync(Context context) {
        syncBlackList(context);
        syncWhiteList(context);
        syncTimeRules(context);
        BkavUtils.exportWordList(context);
    }

    /**
     * Exports the spam diary: "1" + number, date, name, status, code for SMS, "2" + number, date
     * for calls, fields joined by "\u1ea5\u1ea7".
     */
    public static void refreshCallLog(Context context) {
        synchronized (BackupFiles.LOCK) {
            ArrayList<String> lines = new ArrayList<>();
            SpamDatabase spamDb = SpamDatabase.getInstance(context);
            for (SpamEntry entry : spamDb.getAllEntries()) {
                String sep = "\u1ea5\u1ea7";
                if (entry.type == 1) {
                    lines.add("1" + sep + entry.number + sep + entry.date + sep + entry.name + sep + entry.status
                            + sep + entry.code);
                } else {
                    lines.add("2" + sep + entry.number + sep + entry.date);
                }
            }
            export(context, "SpamDiary_1.bmm", lines);
        }
    }

    /**
     * Adds the first columns of each row as one line each, and closes the cursor.
     */
    public static void readRows(Cursor cursor, int columns, ArrayList<String> lines) {
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                for (int i = 0; i < columns; i++) {
                    lines.add(String.valueOf(cursor.getString(i)));
                }
            }
        } finally {
            cursor.close();
        }
    }

    public static boolean export(Context context, String fileName, ArrayList<String> lines) {
        String dir = configDir();
        if (!isFileReady(Environment.getExternalStorageState(), dir, fileName)) {
            return false;
        }
        String path = dir + "Config/" + fileName;
        try {
            PrintWriter out = new PrintWriter(path);
            for (String line : lines) {
                out.println(line);
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return ConfigFileManager.compressAndEncrypt(context, path, null, null) == 0;
    }
}
