/*
 * Converts bytes to uppercase hex text, two digits per byte and an empty string for null, and
 * leaves decoding to HexUtil.
 */
package com.huawei.hwid.core.e;

import com.huawei.android.util.HexUtil;

/**
 * Hex text for bytes and back, as the stored tokens are kept.
 */
public final class HexCodec {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes the sign bits that >> copies in: byte 0xAF (-81) shifts to -6 and
            // masks to 10, giving 'A'.
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    public static byte[] fromHex(String hex) {
        return HexUtil.hexToBytes(hex);
    }
}
