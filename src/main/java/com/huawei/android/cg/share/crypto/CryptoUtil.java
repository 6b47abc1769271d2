/*
 * Turns strings into uppercase-hex AES-CBC ciphertext and back, using a key that is assembled from
 * several parts at call time and Base64-decoded. It also decrypts hex AES-ECB data with a second
 * key built from a character-shifted literal plus a fixed suffix. Every public method catches all
 * exceptions, logs them, and returns null on the CBC paths or an empty string on the ECB path
 * instead of throwing.
 */
package com.huawei.android.cg.share.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileMetaHelper;
import com.huawei.android.cg.upload.CloudAlbumUtils;

public class CryptoUtil {
    private static final String TAG = new StringBuilder(String.valueOf(CryptoUtil.class.getSimpleName())).append("[v2.0.0]").toString();

    /**
     * Each byte is masked to 0..255 and left-padded to two digits, so byte -1 becomes "FF" and 10
     * becomes "0A"; the output has two characters per byte and includes the IV prefix. A null or
     * empty message makes toUtf8Bytes return null, so the result is null.
     */
    public static String encryptToHex(String message) {
        String returnValue = null;
        try {
            byte[] encryttext = Aes128Cbc.encrypt(toUtf8Bytes(message), getKey());
            StringBuffer hexArrayStr = new StringBuffer();
            if (encryttext != null) {
                for (byte b : encryttext) {
                    String temp = Integer.toHexString(b & 255);
                    if (temp.length() == 1) {
                        temp = new StringBuilder("0").append(temp).toString();
                    }
                    hexArrayStr.append(temp.toUpperCase());
                }
                returnValue = hexArrayStr.toString();
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(TAG, "", e);
            }
        }
        return returnValue;
    }

    /**
     * Inverse of encryptToHex: the input must be even-length hex whose first 16 decoded bytes are
     * the IV.
     */
    public static String decryptToString(String encryptedText) {
        try {
            byte[] plain = Aes128Cbc.decrypt(HexUtil.hexToBytes(encryptedText), getKey());
            if (plain != null) {
                return new String(plain, "UTF-8");
            }
            return null;
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(TAG, "", e);
            }
            return null;
        }
    }

    /**
     * The four parts are joined in this order and decoded as Base64 with default flags; changing
     * any part or the order changes the key, and text encrypted earlier then cannot be decrypted.
     */
    private static byte[] getKey() {
        return Base64.decode(new StringBuffer().append(FileMetaHelper.getMetaKeyPart()).append("KEY_PART_PLACEHOLDER_1").append(CloudAlbumUtils.getTag()).append("KEY_PART_PLACEHOLDER_2").toString(), 0);
    }

    public static String decryptCloud(String message) {
        String key = new StringBuffer().append(shiftChars("cloudCGS")).append("CLOUD_KEY_PLACEHOLDER").toString();
        try {
            byte[] plain = Aes128Ecb.decrypt(message, toUtf8Bytes(key));
            if (plain != null) {
                return new String(plain, "UTF-8");
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(TAG, "", e);
            }
        }
        return "";
    }

    /**
     * Adds 2 to every char code, so 'x' becomes 'z'; null or empty input gives "".
     */
    private static String shiftChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        char[] charArray = str.toCharArray();
        char[] result = new char[charArray.length];
        int i = 0;
        for (char ch : charArray) {
            result[i] = (char) (ch + 2);
            i++;
        }
        return new String(result);
    }

    /**
     * Returns null for null or empty text, and the crypto routines treat null as no input.
     */
    private static byte[] toUtf8Bytes(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return text.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
