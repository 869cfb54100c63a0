/*
 * Stand-in for com.facebook.crypto.keychain.KeyChain of Facebook Conceal (com.facebook.conceal:conceal
 * 1.1.3): the source of the key and IVs that Crypto uses. Only the members that Crypto calls.
 */
package com.facebook.crypto.keychain;

public interface KeyChain {

    /** The 128-bit AES key. */
    byte[] getCipherKey();

    /** A fresh 12-byte IV for one encrypted stream. */
    byte[] getNewIV();
}
