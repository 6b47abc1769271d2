/*
 * Computes MD5 sums of a file's bytes in three ways: the whole file streamed, consecutive
 * fixed-size segments listed as JSON, or one inclusive byte range. The segment and range methods
 * open a RandomAccessFile and pass it to md5Range, which seeks and reads only the requested span.
 * toHex turns each digest into text. Errors are logged and turned into a failure result rather
 * than thrown.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.android.hicloud.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 sums of files for NSP uploads and downloads: whole file, per segment, and of a byte range.
 * Sums are lowercase hex.
 */
public class MediaMD5Utils {
    private static final String TAG = "MediaMD5Utils";

    private static final int BUFFER_SIZE = 8192;

    /**
     * MD5 of the whole file, or null when it cannot be read.
     */
    public String md5File(File file) {
        if (file == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // read returns -1 only at end of stream, and updating with read bytes keeps a short
            // last chunk from hashing leftover buffer contents.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            LogUtil.e(TAG, "md5File IOException " + e.toString());
            return null;
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "md5File " + e.toString());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Splits the file into segments of segSize bytes; each element is {"range":"start-end",
     * "fileid":md5} with end inclusive. Null when the file cannot be read.
     */
    public JsonArray md5Part(File file, long segSize) {
        // A zero or negative segment size would never advance the loop below, so it gives null.
        if (file == null || segSize <= 0) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long length = raf.length();
            JsonArray parts = new JsonArray();
            // A zero-length file never enters the loop, so the result is an empty array rather
            // than null.
            for (long start = 0; start < length; start += segSize) {
                // Example: a 10-byte file with segSize 4 gives ranges 0-3, 4-7 and 8-9, the last
                // end clipped to length-1.
                long end = Math.min(start + segSize, length) - 1;
                JsonObject part = new JsonObject();
                part.addProperty("range", start + "-" + end);
                part.addProperty("fileid", md5Range(raf, start, end));
                parts.add(part);
            }
            return parts;
        } catch (IOException e) {
            LogUtil.e(TAG, "md5Part IOException " + e.toString());
            return null;
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "md5Part " + e.toString());
            return null;
        } finally {
            close(raf);
        }
    }

    /**
     * MD5 of the bytes start..end (inclusive) of the file at path, or "" when it cannot be read.
     */
    public String getMd5ContentByRange(String path, long start, long end) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "r");
            // end is clipped to the last byte, so end 99 on a 10-byte file hashes through byte 9;
            // failures here give an empty string, not null.
            return md5Range(raf, start, Math.min(end, raf.length() - 1));
        } catch (IOException e) {
            LogUtil.e(TAG, "getMd5ContentByRange IOException " + e.toString());
            return "";
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "getMd5ContentByRange " + e.toString());
            return "";
        } finally {
            close(raf);
        }
    }

    private static String md5Range(RandomAccessFile raf, long start, long end)
            throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[BUFFER_SIZE];
        raf.seek(start);
        // Inclusive count: start 4, end 7 gives 4 bytes; start past end gives zero or less, and
        // nothing is read.
        long left = end - start + 1;
        while (left > 0) {
            // Never asks for more than is still wanted, so the digest stops at end; the int cast
            // is bounded by the buffer size.
            int read = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read == -1) {
                break;
            }
            digest.update(buffer, 0, read);
            left -= read;
        }
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes -1 print as ff, and %02x pads 10 as 0a, giving 32 characters
            // for 16 bytes.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                // A failed close is only logged, so it never replaces the value being returned.
                c.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "close IOException");
            }
        }
    }
}
