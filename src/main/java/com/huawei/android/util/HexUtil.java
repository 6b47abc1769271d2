/*
 * Converts a hex string to bytes, validating the whole string before converting any of it.
 */
package com.huawei.android.util;

public final class HexUtil {
    public static byte[] hexToBytes(String hexStr) {
        if (hexStr == null) {
            return new byte[0];
        }
        int len = hexStr.length();
        // Null input, odd-length input, or any character outside 0-9 and A-F returns an empty
        // array, never null; lowercase letters pass because the check runs on the uppercase copy.
        if (len % 2 != 0) {
            return new byte[0];
        }
        String upperHex = hexStr.toUpperCase();
        for (int i = 0; i < len; i++) {
            char tmpChar = upperHex.charAt(i);
            if ('0' > tmpChar || tmpChar > '9') {
                if ('A' > tmpChar || tmpChar > 'F') {
                    return new byte[0];
                }
            }
        }
        int outLen = len / 2;
        byte[] out = new byte[outLen];
        byte[] tmp = new byte[2];
        int count = 0;
        for (int i = 0; i < outLen; i++) {
            int secondPos = count + 1;
            tmp[0] = (byte) upperHex.charAt(count);
            count = secondPos + 1;
            tmp[1] = (byte) upperHex.charAt(secondPos);
            for (int j = 0; j < 2; j++) {
                // Maps 'A'-'F' (65-70) to 10-15 and digits to 0-9. For example, "1F" gives 1 and
                // 15, which combine as (1 << 4) | 15 = 31.
                if (65 <= tmp[j] && tmp[j] <= 70) {
                    tmp[j] = (byte) (tmp[j] - 55);
                } else {
                    tmp[j] = (byte) (tmp[j] - 48);
                }
            }
            out[i] = (byte) ((tmp[0] << 4) | tmp[1]);
        }
        return out;
    }
}
