/*
 * Stand-in for com.facebook.crypto.util.SystemNativeCryptoLibrary of Facebook Conceal
 * (com.facebook.conceal:conceal 1.1.3), which loads Conceal's native library. Here the cipher is
 * javax.crypto's AES-GCM, so loading means checking that the platform provides it.
 */
package com.facebook.crypto.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public class SystemNativeCryptoLibrary {

    public void ensureCryptoLoaded() throws GeneralSecurityException {
        Cipher.getInstance("AES/GCM/NoPadding");
    }
}
