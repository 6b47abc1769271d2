/*
 * Computes a file's MD5 digest and renders it as uppercase hexadecimal. computeMd5 streams the
 * file through MessageDigest in bounded chunks, and bytesToHex formats the 16-byte result as 32
 * characters. Any error yields null.
 */
package com.huawei.android.hicloud.backup.cloudservice.util;

import android.util.Log;
import com.huawei.android.util.HiSyncLog;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public final class MD5Utils {
    /**
     * Uppercase digits, so every result uses A to F, never a to f.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            // Example: byte 0xA3 is -93 in Java and widens to 0xFFFFFFA3. Shifting gives
            // 0x0FFFFFFA and the mask keeps 0xA, giving A, then the low mask gives 3, so the pair
            // is A3. The masks drop the sign-extended bits.
            stringBuilder.append(HEX_DIGITS[(bytes[i] >>> 4) & 15]);
            stringBuilder.append(HEX_DIGITS[bytes[i] & 15]);
        }
        return stringBuilder.toString();
    }

    public static String computeMd5(File file) {
        MessageDigest messageDigest;
        int currentFileLength;
        FileInputStream fileInputStream = null;
        String md5Str = null;
        try {
            byte[] readedBytes;
            fileInputStream = new FileInputStream(file);
            messageDigest = MessageDigest.getInstance("MD5");
            // The loop re-reads available after each chunk and stops at 0, so an empty file yields
            // the MD5 of no data.
            currentFileLength = fileInputStream.available();
            // Read in chunks of at most 128 KB
            while (currentFileLength > 0) {
                // Example: a 300000-byte file is read as 131072, 131072, then 37856 bytes.
                if (currentFileLength > 131072) {
                    readedBytes = new byte[131072];
                    fileInputStream.read(readedBytes);
                    messageDigest.update(readedBytes);
                } else {
                    readedBytes = new byte[currentFileLength];
                    fileInputStream.read(readedBytes);
                    messageDigest.update(readedBytes);
                }
                currentFileLength = fileInputStream.available();
            }
            md5Str = bytesToHex(messageDigest.digest());
        } catch (Exception e2) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("MD5Utils", "md5File is error:no such algorithm" + e2.toString());
            }
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error("MD5Utils", "md5File is error." + e.toString());
                    }
                }
            }
        }
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("MD5Utils", "md5File == " + md5Str);
        }
        return md5Str;
    }
}
