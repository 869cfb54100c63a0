package unnamed;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What BackupRestoreConfigRemoteService hands a bound companion app: the antispam config files
 * that BMSBackupAgent backs up (in the files directory), read as a whole (BACKUP) or written back
 * (RESTORE). Each file travels in a Bundle under its name, as a byte array.
 */
public class BackupRestoreBinder extends Binder {
    public static final String DESCRIPTOR = "bms.main.IBackupRestoreService";
    public static final int TRANSACTION_BACKUP = FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_RESTORE = FIRST_CALL_TRANSACTION + 1;
    public static final String[] FILES = {"bl.bmm", "wl.bmm", "wol.bmm", "sel.bmm", "tl.bmm",
            "ReportSpam.bmm", "SpamDiary_1.bmm", "options.bmm"};

    public final Context context;

    public BackupRestoreBinder(Context context) {
        this.context = context;
        attachInterface(null, DESCRIPTOR);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        try {
            if (code == TRANSACTION_BACKUP) {
                data.enforceInterface(DESCRIPTOR);
                Bundle files = backup();
                reply.writeNoException();
                reply.writeBundle(files);
                return true;
            }
            if (code == TRANSACTION_RESTORE) {
                data.enforceInterface(DESCRIPTOR);
                restore(data.readBundle(getClass().getClassLoader()));
                reply.writeNoException();
                return true;
            }
        } catch (IOException e) {
            reply.writeException(new IllegalStateException(e.getMessage()));
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    public Bundle backup() throws IOException {
        Bundle files = new Bundle();
        synchronized (BackupFiles.LOCK) {
            for (String name : FILES) {
                File file = new File(context.getFilesDir(), name);
                if (file.isFile()) {
                    byte[] bytes = new byte[(int) file.length()];
                    FileInputStream in = new FileInputStream(file);
                    try {
                        int read = 0;
                        while (read < bytes.length) {
                            int n = in.read(bytes, read, bytes.length - read);
                            if (n < 0) {
                                break;
                            }
                            read += n;
                        }
                    } finally {
                        in.close();
                    }
                    files.putByteArray(name, bytes);
                }
            }
        }
        return files;
    }

    /**
     * Writes back the files the Bundle holds; other names are ignored.
     */
    public void restore(Bundle files) throws IOException {
        if (files == null) {
            return;
        }
        // As BMSBackupAgent.onRestore does: the app's own writers leave the restored files alone.
        BmsUtils.restoreRequested = true;
        synchronized (BackupFiles.LOCK) {
            for (String name : FILES) {
                byte[] bytes = files.getByteArray(name);
                if (bytes != null) {
                    FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
                    try {
                        out.write(bytes);
                    } finally {
                        out.close();
                    }
                }
            }
        }
    }
}
