package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The .bmm config file format: the text written by the exporters, deflated and then encrypted
 * with AES under a key derived from the given key (the package name when none is given). A file
 * is "BMM1", a 16-byte IV and the cipher text. Also writes the anti-spam options file.
 */
public class ConfigFileManager {
    public static final byte[] MAGIC = {'B', 'M', 'M', '1'};
    public static final String[] OPTION_KEYS = {"wap_push", "black_list_show_notification",
            "content_block_show_notification", "except_block_contact"};

    /**
     * Compresses and encrypts the file at path into outPath, or in place when outPath is null.
     * Returns 0, or -1 when the file is missing or cannot be written.
     */
    public static int compressAndEncrypt(Context context, String path, String outPath, String key) {
        try {
            File source = new File(path);
            if (!source.exists()) {
                return -1;
            }
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(packed);
            deflater.write(readAll(new FileInputStream(source)));
            deflater.close();
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyFor(context, key), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(packed.toByteArray());
            OutputStream out = new FileOutputStream(outPath != null ? outPath : path);
            try {
                out.write(MAGIC);
                out.write(iv);
                out.write(sealed);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Reverses compressAndEncrypt from path into outPath (in place when null). Returns 0, or -1
     * for a missing or foreign file.
     */
    public static int decompress(Context context, String path, String outPath, String key) {
        try {
            byte[] data = readAll(new FileInputStream(path));
            if (data.length < 20 || !Arrays.equals(Arrays.copyOf(data, 4), MAGIC)) {
                return -1;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyFor(context, key), new IvParameterSpec(data, 4, 16));
            byte[] packed = cipher.doFinal(data, 20, data.length - 20);
            byte[] text = readAll(new InflaterInputStream(new java.io.ByteArrayInputStream(packed)));
            OutputStream out = new FileOutputStream(outPath != null ? outPath : path);
            try {
                out.write(text);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Writes the anti-spam options to BKAV/Config/options.bmm as "key::true|false" lines, which
     * BkavUtils.loadAllConfig reads back. Called after every change of the lists or options.
     */
    public static void collectConfigFiles(Context context) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BKAV/";
        if (!BlockListSync.isFileReady(Environment.getExternalStorageState(), dir, "options.bmm")) {
            return;
        }
        String path = dir + "Config/options.bmm";
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        try {
            PrintWriter out = new PrintWriter(path);
            for (String optionKey : OPTION_KEYS) {
                out.println(optionKey + "::" + prefs.getBoolean(optionKey, true));
            }
            out.close();
            compressAndEncrypt(context, path, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SecretKeySpec keyFor(Context context, String key) throws Exception {
        String seed = key != null ? key : context.getPackageName();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
