/*
 * Computes a file's MD5 hash by streaming it through a FileChannel in 1 MiB chunks into a
 * MessageDigest, then turns the digest into lowercase hex with toHex. Any exception is logged when
 * debug logging is on and leaves the result null. In every path the channel and stream are closed,
 * and close errors are only logged.
 */
package com.huawei.android.cg.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public final class Md5Util {
    /**
     * Returns the lowercase hex MD5 of the file, or null if the file is null or cannot be read.
     */
    public static String computeMd5(File file) {
        String computedMd5 = null;
        if (file != null) {
            FileInputStream fis = null;
            FileChannel channel = null;
            try {
                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(file);
                channel = fis.getChannel();
                // The single 1048576-byte (1 MiB) buffer is reused for each read, so memory use
                // stays the same whatever the file size.
                ByteBuffer buffer = ByteBuffer.allocate(1048576);
                while (true) {
                    ((Buffer) buffer).clear();
                    // Before this read, clear() resets the buffer position so the bytes land at
                    // index 0. This matches the array offset 0 passed to update, and read returns
                    // -1 only at end of file.
                    int length = channel.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    md5Digest.update(buffer.array(), 0, length);
                }
                // MD5 yields 16 bytes, so the result is always 32 hex characters.
                computedMd5 = toHex(md5Digest.digest());
                try {
                    if (channel != null) {
                        channel.close();
                    }
                    fis.close();
                } catch (IOException e) {
                    if (Logger.isDebug()) {
                        Logger.log("MD5Util[v1.3.0]", "finally error", e);
                    }
                }
            } catch (Exception e) {
                // Any Exception, such as a missing file or a read error, ends here, and
                // computedMd5 stays null.
                if (Logger.isDebug()) {
                    Logger.log("MD5Util[v1.3.0]", "error", e);
                }
                try {
                    if (channel != null) {
                        channel.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException closeError) {
                    if (Logger.isDebug()) {
                        Logger.log("MD5Util[v1.3.0]", "finally error", closeError);
                    }
                }
            } catch (Throwable th) {
                // Errors that are not Exceptions still close the channel and stream, then
                // propagate to the caller.
                try {
                    if (channel != null) {
                        channel.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    if (Logger.isDebug()) {
                        Logger.log("MD5Util[v1.3.0]", "finally error", e);
                    }
                }
                throw th;
            }
        }
        return computedMd5;
    }

    /**
     * Each byte becomes two characters, high nibble first. For example, byte 0xA5 is -91 as a Java
     * byte. b >>> 4 works on the sign-extended int, and the & 15 mask keeps only 10, giving 'a'.
     * Then b & 15 gives 5, so the output is "a5".
     */
    private static String toHex(byte[] buff) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int k = 0;
        char[] chars = new char[(buff.length * 2)];
        int len = buff.length;
        for (int i = 0; i < len; i++) {
            byte b = buff[i];
            // k2 is the slot for the low nibble, and k then moves two places ahead for the next
            // byte.
            int k2 = k + 1;
            chars[k] = hexDigits[(b >>> 4) & 15];
            k = k2 + 1;
            chars[k2] = hexDigits[b & 15];
        }
        return new String(chars);
    }
}
