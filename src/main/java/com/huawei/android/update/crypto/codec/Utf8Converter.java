/*
 * Turns bytes into a String using CodecCharsets.DEFAULT_CHARSET, and passes null through as null.
 */
package com.huawei.android.update.crypto.codec;

import java.nio.charset.Charset;

public final class Utf8Converter {
    public static String decodeToString(byte[] data) {
        Charset charset = CodecCharsets.DEFAULT_CHARSET;
        if (data == null) {
            return null;
        }
        return new String(data, charset);
    }
}
