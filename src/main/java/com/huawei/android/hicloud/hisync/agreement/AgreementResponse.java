/*
 * Wraps an HttpResponse. The headers supply a status code, an NSP_STATUS value and a name-to-value
 * map. The body is then read as UTF-8 text, gunzipped when the content encoding says gzip, but
 * only for status 200 or 302. getContent2 returns null when the body was not read or reading
 * failed.
 */
package com.huawei.android.hicloud.hisync.agreement;

import android.util.Log;
import com.huawei.android.util.HiSyncLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public final class AgreementResponse {
    private String content;
    private Map<String, String> headers;
    private int nspStatus = 0;
    /**
     * Defaults to 200, so the body is read unless a nameless header reports another status.
     */
    private int statusCode = 200;

    public AgreementResponse(HttpResponse response) {
        if (response != null) {
            Header[] headers = response.getAllHeaders();
            // Parse errors here, such as a non-numeric NSP_STATUS, are not caught in this
            // constructor and reach the caller.
            parseHeaders(headers);
            if (this.statusCode == 200 || this.statusCode == 302) {
                try {
                    readBody(response);
                } catch (Exception ex) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error("AgreementResponse", ex.toString());
                    }
                }
            }
        }
    }

    private void parseHeaders(Header[] headerArray) {
        for (Header whead : headerArray) {
            String name = whead.getName();
            String value = whead.getValue();
            // Stops at the first header with both name and value null, so any headers after it are
            // ignored.
            if (name == null && value == null) {
                return;
            }
            if (name == null) {
                // A header without a name carries the status line
                String[] line = value.split("\\s+");
                // "HTTP/1.1 404 Not Found" splits on whitespace to give 404 from the second token.
                this.statusCode = Integer.parseInt(line[1]);
            } else if ("NSP_STATUS".equalsIgnoreCase(name)) {
                this.nspStatus = Integer.parseInt(value);
            } else {
                // The map is created lazily, so it stays null when every header is a status line
                // or NSP_STATUS.
                if (this.headers == null) {
                    this.headers = new HashMap<>(4);
                }
                this.headers.put(name, value);
            }
        }
    }

    private void readBody(HttpResponse response) throws IOException {
        BufferedReader eBfr;
        InputStream is = response.getEntity().getContent();
        Header contentType = response.getEntity().getContentEncoding();
        // Only an encoding value that contains "gzip" adds decompression; anything else is read
        // as-is.
        if (contentType != null && contentType.getValue().contains("gzip")) {
            is = new GZIPInputStream(is);
        }
        eBfr = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuffer sBfr = new StringBuffer();
        while (true) {
            String temp = eBfr.readLine();
            if (temp == null) {
                this.content = sBfr.toString();
                return;
            } else {
                // Each line is followed by "\r\n", so the content ends with CRLF and every
                // original line ending becomes CRLF.
                sBfr.append(temp).append("\r\n");
            }
        }
    }

    public final String getContent2() {
        return this.content;
    }
}
