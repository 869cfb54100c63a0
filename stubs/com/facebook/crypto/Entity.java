/*
 * Stand-in for com.facebook.crypto.Entity of Facebook Conceal (com.facebook.conceal:conceal 1.1.3):
 * the name that an encrypted stream is bound to; a stream opens only with the name it was written
 * with.
 */
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class Entity {

    public final String name;

    public Entity(String name) {
        this.name = name;
    }

    public byte[] getBytes() {
        return name.getBytes(StandardCharsets.UTF_16);
    }
}
