/*
 * Turns a string into the lowercase hex form of the MD5 digest of its UTF-8 bytes. It returns null
 * if MD5 or UTF-8 is unavailable, and logs only the encoding failure.
 */
package com.huawei.android.hicloud.util;

import android.util.Log;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static String md5Hex(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // A null str fails here with a NullPointerException, which neither catch clause
            // handles.
            byte[] bytes = str.getBytes("utf-8");
            StringBuffer stringBuffer = new StringBuffer();
            byte[] digest = instance.digest(bytes);
            int i = 0;
            while (i < digest.length) {
                // Masking with 255 turns the signed byte into the range 0 to 255. Values below 16
                // give a single hex digit, so a 0 is added in front; for example, byte 10 becomes
                // "0a". This keeps the result at 32 characters.
                if (Integer.toHexString(digest[i] & 255).length() == 1) {
                    stringBuffer.append("0").append(Integer.toHexString(digest[i] & 255));
                } else {
                    stringBuffer.append(Integer.toHexString(digest[i] & 255));
                }
                i++;
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e2) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("CryptUtil", e2.getMessage(), e2);
            }
            return null;
        }
    }
}
