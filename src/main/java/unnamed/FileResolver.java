package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Opens and closes a private video in place. A stored video is scrambled and named "....bk":
 * resolve unscrambles it and drops ".bk" so that a player or the thumbnailer can read it;
 * resolvePath scrambles it again and puts ".bk" back. Both use the safebox key (j.d).
 */
public class FileResolver {

    /** The readable file, or null when the file cannot be unscrambled. */
    public static File resolve(File file, Context context) {
        if (!file.getName().endsWith(".bk")) {
            return file;
        }
        File plain = new File(file.getParent(), file.getName().substring(0, file.getName().length() - 3));
        if (!AppCompatDelegateImpl.j.a(file, AppCompatDelegateImpl.j.d(context))) {
            return null;
        }
        if (!file.renameTo(plain)) {
            AppCompatDelegateImpl.j.b(file, AppCompatDelegateImpl.j.d(context));
            return null;
        }
        return plain;
    }

    /** Scrambles the readable file at path again; returns the stored file. */
    public static File resolvePath(String path, Context context) {
        File plain = new File(path);
        if (path.endsWith(".bk") || !plain.exists()) {
            return plain;
        }
        File stored = new File(path + ".bk");
        if (AppCompatDelegateImpl.j.b(plain, AppCompatDelegateImpl.j.d(context)) && plain.renameTo(stored)) {
            return stored;
        }
        return plain;
    }
}
