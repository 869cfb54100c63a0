package unnamed;

import android.content.Context;

import com.facebook.crypto.keychain.KeyChain;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Key chain of the safebox: the cipher key is derived from the safebox secret (the first 16 bytes
 * of its SHA-256), so the same secret opens what it encrypted.
 */
public class KeyProvider implements KeyChain {

    public final Context context;
    public final String password;
    public final SecureRandom random = new SecureRandom();

    public KeyProvider(Context context, String password) {
        this.context = context;
        this.password = password;
    }

    @Override
    public byte[] getCipherKey() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] getNewIV() {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        return iv;
    }
}
