package unnamed;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the phone number of a report row (DatabaseAdapter.addReport, column phoneNumCrypted)
 * before it is stored and later sent to the report server: AES-128-CBC with a random IV, written
 * as Base64 of IV followed by the ciphertext.
 */
public class PhoneCipher {
    public final SecretKeySpec key;

    public PhoneCipher() {
        SecretKeySpec spec = null;
        try {
            spec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(
                    "phoneNumCrypted".getBytes("UTF-8")), "AES");
        } catch (Exception e) {
            BmsUtils.writeLog("LOG::PhoneCipher::key::Exception = " + e);
        }
        key = spec;
    }

    /** The encrypted form of number, or "xxxx" when encryption is not available. */
    public String encrypt(String number) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(number.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "xxxx";
        }
    }
}
