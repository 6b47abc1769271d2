/*
 * Wraps android.util.Base64 with NO_WRAP, so the encoded bytes never contain a newline that would
 * split a header value.
 */
package com.huawei.android.hicloud.util;

import android.util.Base64;

/**
 * Encodes request credentials (the Authorization header) as Base64 without line breaks.
 */
public final class CodecUtil {
    private CodecUtil() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
