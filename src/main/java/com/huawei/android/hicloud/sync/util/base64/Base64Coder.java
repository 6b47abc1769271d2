/*
 * Encodes binary vCard values as standard Base64 on one line and decodes them with the default
 * flags.
 */
package com.huawei.android.hicloud.sync.util.base64;

import android.util.Base64;

/**
 * Standard Base64 without line breaks, for binary vCard values.
 */
public final class Base64Coder {
    private Base64Coder() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
