/*
 * Stand-in for com.facebook.crypto.Crypto of Facebook Conceal (com.facebook.conceal:conceal 1.1.3),
 * whose cipher runs only in its Android native library. This one does the same encryption with
 * javax.crypto: AES-128 in GCM mode, the entity's name as associated data, and a stream laid out as
 * Conceal lays it out (version byte, cipher id byte, 12-byte IV, cipher text, 16-byte tag). Reading
 * with another key or entity fails with an IOException at the end of the stream.
 */
package com.facebook.crypto;

import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    public static final byte VERSION = 1;
    public static final byte CIPHER_ID = 1;
    public static final int IV_LENGTH = 12;
    public static final int TAG_BITS = 128;

    public final KeyChain keyChain;
    public final SystemNativeCryptoLibrary nativeLibrary;

    public Crypto(KeyChain keyChain, SystemNativeCryptoLibrary nativeLibrary) {
        this.keyChain = keyChain;
        this.nativeLibrary = nativeLibrary;
    }

    public boolean isAvailable() {
        try {
            nativeLibrary.ensureCryptoLoaded();
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    public OutputStream getCipherOutputStream(OutputStream out, Entity entity) throws IOException {
        byte[] iv = keyChain.getNewIV();
        out.write(VERSION);
        out.write(CIPHER_ID);
        out.write(iv);
        return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, iv, entity));
    }

    public InputStream getCipherInputStream(InputStream in, Entity entity) throws IOException {
        int version = in.read();
        int cipherId = in.read();
        if (version != VERSION || cipherId != CIPHER_ID) {
            throw new IOException("Unexpected crypto header " + version + "/" + cipherId);
        }
        byte[] iv = new byte[IV_LENGTH];
        int read = 0;
        while (read < iv.length) {
            int n = in.read(iv, read, iv.length - read);
            if (n < 0) {
                throw new IOException("Truncated crypto header");
            }
            read += n;
        }
        return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv, entity));
    }

    public Cipher cipher(int mode, byte[] iv, Entity entity) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(TAG_BITS, iv));
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
