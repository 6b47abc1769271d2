/*
 * Computes the MD5 of a file's contents and returns it as a lowercase hex string. It reads the
 * file through a FileChannel into one reused 1 MB buffer. It returns null for a null file or when
 * the digest or the read fails, logging the error when error logging is enabled.
 */
package com.huawei.android.cg.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    /**
     * Each byte becomes two characters, high nibble first. For example, 0x3F gives "3f" and byte
     * -1 gives "ff". Masking with 15 keeps the index in 0..15 even for negative bytes.
     */
    private static String toHexString(byte[] bb) {
        char[] hexChars = new char[(bb.length * 2)];
        int k = 0;
        for (byte b : bb) {
            hexChars[k] = "0123456789abcdef".toCharArray()[(b >>> 4) & 15];
            k++;
            hexChars[k] = "0123456789abcdef".toCharArray()[b & 15];
            k++;
        }
        return new String(hexChars);
    }

    public static String getFileMd5(File file) {
        String hexMd5 = null;
        if (file != null) {
            MessageDigest md5;
            FileChannel fc = null;
            FileInputStream in = null;
            try {
                md5 = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                fc = in.getChannel();
                // Digest the file in 1 MB chunks
                ByteBuffer byteBuffer = ByteBuffer.allocate(1048576);
                while (true) {
                    // Resets the position so each read fills the buffer from the start. Without
                    // this, a full buffer would make read return 0 forever, and the loop would
                    // never end.
                    byteBuffer.clear();
                    int result = fc.read(byteBuffer);
                    if (result == -1) {
                        break;
                    }
                    // Only the first result bytes hold new data. Starting at array offset 0 is
                    // correct because ByteBuffer.allocate creates a heap buffer with no array
                    // offset.
                    md5.update(byteBuffer.array(), 0, result);
                }
                hexMd5 = toHexString(md5.digest());
            } catch (NoSuchAlgorithmException e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError("MD5Util[v2.0.0]", "getMD5 error,error message:" + e.getMessage());
                }
            } catch (IOException e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError("MD5Util[v2.0.0]", "getMD5 error,error message:" + e.getMessage());
                }
            } finally {
                // A failure while closing is only logged. Any hash already computed is still
                // returned.
                try {
                    if (fc != null) {
                        fc.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    if (CgLogger.isErrorLoggable()) {
                        CgLogger.logError("MD5Util[v2.0.0]", "getMD5 finally error,error message:" + e.getMessage());
                    }
                }
            }
        }
        return hexMd5;
    }
}
