package com.huawei.android.util;

public final class HexUtil {
    public static byte[] hexToBytes(String hexStr) {
        if (hexStr == null) {
            return new byte[0];
        }
        int len = hexStr.length();
        if (len % 2 != 0) {
            return new byte[0];
        }
        String hexStr2 = hexStr.toUpperCase();
        for (int i = 0; i < len; i++) {
            char tmpChar = hexStr2.charAt(i);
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
        for (int i2 = 0; i2 < outLen; i2++) {
            int count2 = count + 1;
            tmp[0] = (byte) hexStr2.charAt(count);
            count = count2 + 1;
            tmp[1] = (byte) hexStr2.charAt(count2);
            for (int j = 0; j < 2; j++) {
                if (65 <= tmp[j] && tmp[j] <= 70) {
                    tmp[j] = (byte) (tmp[j] - 55);
                } else {
                    tmp[j] = (byte) (tmp[j] - 48);
                }
            }
            out[i2] = (byte) ((tmp[0] << 4) | tmp[1]);
        }
        return out;
    }
}
