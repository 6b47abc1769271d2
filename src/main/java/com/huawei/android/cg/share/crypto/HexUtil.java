/*
 * Converts a hex string of either letter case to bytes, returning an empty array, never null, for
 * null, odd-length or non-hex input.
 */
package com.huawei.android.cg.share.crypto;

public final class HexUtil {
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        int messageLength = hex.length();
        if (messageLength % 2 != 0) {
            return new byte[0];
        }
        String hex2 = hex.toUpperCase();
        int i = 0;
        while (i < messageLength) {
            char c = hex2.charAt(i);
            // The whole string is checked before any decoding, so one bad character anywhere gives
            // empty output rather than partial bytes.
            if (('0' > c || c > '9') && ('A' > c || c > 'F')) {
                return new byte[0];
            }
            i++;
        }
        byte[] output = new byte[(messageLength / 2)];
        byte[] tmp = new byte[2];
        int j = 0;
        i = 0;
        while (i < output.length) {
            tmp[0] = (byte) hex2.charAt(j);
            j++;
            tmp[1] = (byte) hex2.charAt(j);
            j++;
            for (int k = 0; k < 2; k++) {
                // ASCII 65..70 are 'A'..'F' and become 10..15 by subtracting 55, while digits
                // subtract 48; for example "3F" gives (3 << 4) | 15 = 63.
                if (65 <= tmp[k] && tmp[k] <= 70) {
                    tmp[k] = (byte) (tmp[k] - 55);
                } else {
                    tmp[k] = (byte) (tmp[k] - 48);
                }
            }
            output[i] = (byte) ((tmp[0] << 4) | tmp[1]);
            i++;
        }
        return output;
    }
}
