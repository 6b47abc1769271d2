/*
 * encode writes standard Base64 on one line, while decode uses the DEFAULT flag and so also
 * accepts input split across lines.
 */
package com.huawei.android.ds.contact.sync.util.codec;

import android.util.Base64;

/**
 * Standard Base64 for binary vCard values (photos), without line breaks.
 */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
