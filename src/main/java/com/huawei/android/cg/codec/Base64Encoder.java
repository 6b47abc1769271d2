/*
 * Base64-encodes a string by copying its bytes through a Base64OutputStream into an in-memory
 * buffer, flushing the last partial group, and decoding the result as ASCII. The output has no
 * line breaks, because the stream's line length stays at zero.
 */
package com.huawei.android.cg.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class Base64Encoder {
    public static String encode(String string) {
        // getBytes() uses the platform default charset, so the same non-ASCII text can encode
        // differently on platforms with different defaults.
        byte[] stringBytes = encodeBytes(string.getBytes());
        try {
            return new String(stringBytes, "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("ASCII is not supported!", e);
        }
    }

    private static byte[] encodeBytes(byte[] source) {
        ByteArrayInputStream bais = new ByteArrayInputStream(source);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            Base64OutputStream base64os = new Base64OutputStream(baos);
            copyStream(bais, base64os);
            // Flushes the last one or two buffered bytes with padding; without it, input whose
            // length isn't a multiple of three would lose its tail.
            base64os.encodeBlock();
        } catch (IOException e) {
            throw new RuntimeException("Unexpected I/O error", e);
        } finally {
            try {
                bais.close();
            } catch (Throwable th) {
            }
            try {
                baos.close();
            } catch (Throwable th2) {
            }
        }
        return baos.toByteArray();
    }

    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = is.read(buffer);
            if (bytesRead == -1) {
                return;
            }
            os.write(buffer, 0, bytesRead);
        }
    }
}
