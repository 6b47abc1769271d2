/*
 * Converts strings to and from encrypted form. encrypt runs the UTF-8 bytes through Aes128Cbc with
 * the key from getSecretKey and returns the result as uppercase hex. decryptBase64 reverses that
 * same path and takes hex input. decrypt uses a separate Aes128Ecb path with a key built from a
 * shifted prefix and a fixed suffix. Every method catches exceptions and logs them, then returns
 * null, or an empty string in the case of decrypt.
 */
package com.huawei.android.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

public final class CryptoUtils {
    public static String encrypt(String string) {
        try {
            byte[] encryptedBytes = Aes128Cbc.encrypt(toUtf8Bytes(string), getSecretKey());
            StringBuffer encryptedStr = new StringBuffer();
            // A null ciphertext gives null, not an empty string.
            if (encryptedBytes == null) {
                return null;
            }
            for (byte b : encryptedBytes) {
                // Masking with 255 maps a signed byte to 0..255, so -1 becomes "ff" and not a
                // sign-extended value. A single digit is padded, so 0x0A becomes "0A", and every
                // byte always yields exactly two characters.
                String hex = Integer.toHexString(b & 255);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                encryptedStr.append(hex.toUpperCase());
            }
            return encryptedStr.toString();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("STUtils", "", e);
            }
            return null;
        }
    }

    public static String decrypt(String string) {
        // The key prefix is built by shifting each character of "abc" by two
        String keyString = "abc";
        char[] chars = keyString.toCharArray();
        char[] clone = new char[chars.length];
        int i = 0;
        for (char c : chars) {
            clone[i] = (char) (c + 2);
            i++;
        }
        keyString = new String(clone);
        try {
            // The key bytes are the shifted prefix followed by the fixed suffix. Any failure, or a
            // null result, falls through to the empty-string return.
            byte[] decryptedBytes = Aes128Ecb.decryptHex(string,
                    toUtf8Bytes(new StringBuffer(keyString).append("fghihrDxsDeeD").toString()));
            if (decryptedBytes != null) {
                return new String(decryptedBytes, "UTF-8");
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("STUtils", "", e);
            }
        }
        return "";
    }

    public static String decryptBase64(String string) {
        try {
            // The input is parsed as hex, which is the format encrypt produces.
            byte[] decryptedBytes = Aes128Cbc.decrypt(HexUtil.hexToBytes(string), getSecretKey());
            if (decryptedBytes != null) {
                return new String(decryptedBytes, "UTF-8");
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("STUtils", "", e);
            }
        }
        return null;
    }

    private static byte[] toUtf8Bytes(String string) {
        byte[] bytes = null;
        // Null or empty input gives null bytes, and those are passed on to the cipher call
        // unchanged.
        if (TextUtils.isEmpty(string)) {
            return bytes;
        }
        try {
            return string.getBytes("UTF-8");
        } catch (Exception e) {
            return bytes;
        }
    }

    private static byte[] getSecretKey() {
        // The key text joins a fixed literal with the constant from AppInfoUtil and is
        // Base64-decoded with default flags (0).
        return Base64.decode(new StringBuffer("e2Aa4Oxokh+0UFNj").append(AppInfoUtil.getEncodedConstant()).toString(),
                0);
    }
}
