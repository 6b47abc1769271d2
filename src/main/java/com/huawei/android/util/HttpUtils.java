/*
 * Reads HTTP response bodies and unzips gzip content along the way. getInputStream serves
 * HttpsURLConnection callers, while readResponseBody reads an Apache HttpResponse into a String.
 * It takes the charset from the Content-Type header, then a caller default, then ISO-8859-1. Every
 * stream and reader it opens is closed by closeQuietly, and any failure is rethrown unchanged
 * through sneakyThrow, so checked IOExceptions reach callers although no throws clause declares
 * them.
 */
package com.huawei.android.util;

import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.util.CharArrayBuffer;

public final class HttpUtils {
    public static InputStream getInputStream(HttpsURLConnection conn) throws IOException {
        InputStream is;
        // Wraps the stream in GZIPInputStream only when the content encoding is gzip, compared
        // without regard to case; otherwise the raw stream is returned.
        if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("HTTPUtils", "begin GZIP conn.getInputStream");
            }
            is = new GZIPInputStream(conn.getInputStream());
        } else {
            is = conn.getInputStream();
        }
        return is;
    }

    /**
     * Throws IllegalArgumentException when the entity is missing or its declared length exceeds
     * Integer.MAX_VALUE.
     */
    public static String readResponseBody(HttpResponse response, String defaultCharset) {
        try {
            Reader reader = null;
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                throw new IllegalArgumentException("HTTP entity may not be null");
            }
            InputStream instream = null;
            GZIPInputStream inputStream = null;
            InputStream responseInputStream = null;
            try {
                instream = entity.getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // Only a Content-Encoding header equal to gzip, ignoring case, triggers
                // decompression; the reader then wraps the gzip stream instead of the raw one.
                if (contentEncoding == null || !"gzip".equalsIgnoreCase(contentEncoding.getValue())) {
                    inputStream = null;
                } else {
                    inputStream = new GZIPInputStream(instream);
                }
                if (inputStream == null) {
                    responseInputStream = instream;
                } else {
                    responseInputStream = inputStream;
                }
                if (entity.getContentLength() > 2147483647L) {
                    throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
                }
                int i = (int) entity.getContentLength();
                // An unknown length (-1) starts the buffer at 4096 characters; CharArrayBuffer
                // grows as needed, so the length only sets its starting size.
                if (i < 0) {
                    i = 4096;
                }
                if (entity == null) {
                    throw new IllegalArgumentException("HTTP entity may not be null");
                }
                String charsetName = null;
                // Takes the charset parameter of the first Content-Type element; for example,
                // "text/html; charset=UTF-8" gives UTF-8.
                if (entity.getContentType() != null) {
                    HeaderElement[] values = entity.getContentType().getElements();
                    if (values.length > 0) {
                        NameValuePair param = values[0].getParameterByName("charset");
                        if (param != null) {
                            charsetName = param.getValue();
                        }
                    }
                }
                // Falls back to the caller's defaultCharset, and if that is null as well, to
                // ISO-8859-1.
                if (charsetName == null) {
                    charsetName = defaultCharset;
                }
                if (charsetName == null) {
                    charsetName = "ISO-8859-1";
                }
                // An unknown charset name makes InputStreamReader throw
                // UnsupportedEncodingException, which reaches the caller through sneakyThrow.
                reader = new InputStreamReader(responseInputStream, charsetName);
                CharArrayBuffer charArrayBuffer = new CharArrayBuffer(i);
                char[] chunk = new char[1024];
                // Reads 1024 characters at a time until read returns -1 at the end of the stream.
                while (true) {
                    int read = reader.read(chunk);
                    if (read == -1) {
                        break;
                    }
                    charArrayBuffer.append(chunk, 0, read);
                }
                return charArrayBuffer.toString();
            } finally {
                // Runs after both a return and a throw, so the streams are closed even when
                // reading fails.
                closeQuietly(responseInputStream, instream, inputStream, reader);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Closes each non-null resource in turn; a failing close is logged and skipped, so the
     * remaining ones are still closed.
     */
    private static void closeQuietly(InputStream responseIs, InputStream is, InputStream gzis, Reader responseReader) {
        if (responseIs != null) {
            try {
                responseIs.close();
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable("HTTPUtils", "ignored", e);
                }
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable("HTTPUtils", "ignored", e);
                }
            }
        }
        if (gzis != null) {
            try {
                gzis.close();
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable("HTTPUtils", "ignored", e);
                }
            }
        }
        if (responseReader != null) {
            try {
                responseReader.close();
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable("HTTPUtils", "ignored", e);
                }
            }
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast a no-op, so the original Throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
