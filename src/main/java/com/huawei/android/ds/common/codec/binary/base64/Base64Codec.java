/*
 * Encodes bytes to Base64 on one unbroken line through the platform codec, and decodes Base64
 * back; bad padding makes decode throw IllegalArgumentException.
 */
package com.huawei.android.ds.common.codec.binary.base64;

import android.util.Base64;

/**
 * Standard Base64 (RFC 2045 alphabet, no line breaks) over byte arrays.
 */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
