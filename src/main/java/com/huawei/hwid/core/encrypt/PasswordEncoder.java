/*
 * Returns EncryptUtil.encrypt with a null context: 64 lowercase hex digits of the SHA-256 digest,
 * or null for null.
 */
package com.huawei.hwid.core.encrypt;

/**
 * Encodes a new password for sending, the same way EncryptUtil does.
 */
public final class PasswordEncoder {
    private PasswordEncoder() {
    }

    public static String encode(String password) {
        return EncryptUtil.encrypt(null, password);
    }
}
