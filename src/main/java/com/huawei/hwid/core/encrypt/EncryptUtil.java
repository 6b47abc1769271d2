/*
 * Hashes the UTF-8 bytes of a string with SHA-256 and returns the digest as lowercase hex, or null
 * for null input.
 */
package com.huawei.hwid.core.encrypt;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a password into the form sent to the account server: its SHA-256 digest in hex, so the
 * plain text never leaves the device.
 */
public final class EncryptUtil {
    private EncryptUtil() {
    }

    public static String encrypt(Context context, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking turns each signed byte into 0..255, so %02x always writes exactly two
                // digits and the 32-byte digest becomes 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
