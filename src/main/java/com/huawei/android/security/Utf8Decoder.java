/*
 * Builds a String from the bytes with Charsets.DEFAULT, returning null for null input.
 */
package com.huawei.android.security;

import java.nio.charset.Charset;

public final class Utf8Decoder {
    public static String decodeUtf8(byte[] data) {
        Charset charset = Charsets.DEFAULT;
        return data == null ? null : new String(data, charset);
    }
}
