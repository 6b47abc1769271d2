/*
 * Sends one HTTP POST to url with the configured headers and returns the reply body, throwing
 * CloudFileException for a non-200 status or an I/O failure. The runtime type of body picks the
 * entity: a String goes as UTF-8 text, an InputStream as chunkSize bytes, and anything else leaves
 * the request without a body. The request in flight is shared with cancel through a volatile
 * field, so another thread can abort it.
 */
package com.huawei.cloud.file.http;

import com.huawei.cloud.file.AuthSession;
import com.huawei.cloud.file.ProgressListener;
import com.huawei.cloud.file.exception.CloudFileException;
import com.huawei.cloud.file.util.CloudLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * One request to the file storage service: requestType 1 posts the JSON text in body, requestType
 * 2 posts file data, either the InputStream in body (chunkSize bytes of a file of totalSize,
 * starting at uploadedBytes, with progress reported to the listener) or nothing (init and
 * resume). execute returns the reply text; cancel aborts a request in flight.
 */
public class HttpUploadTask {
    protected String url = null;

    protected int requestType = 1;

    protected Object body = null;

    protected Map<String, String> headers = new HashMap<String, String>();

    protected ProgressListener listener = null;

    protected long totalSize = 0;

    protected long chunkSize = 0;

    /**
     * Offset of this chunk within the file, handed with totalSize to ProgressHttpEntity.
     */
    protected long uploadedBytes = 0;

    protected AuthSession authSession = null;

    /**
     * Non-null only while execute runs, so cancel can reach the live request.
     */
    private volatile HttpPost request = null;

    /**
     * Once set it is never reset, so every later execute on this task fails at once with code 900.
     */
    private volatile boolean cancelled = false;

    /**
     * The account's device, token, site and token type, in the header fields of the cloud photo
     * service.
     */
    protected void addAuthHeaders(AuthSession authSession) {
        // The parts are joined by colons with a literal 0 as the last part, then Base64-encoded
        // from UTF-8; a null part appears as the text null.
        String auth = authSession.getDeviceType() + ":" + authSession.getDeviceID() + ":"
                + authSession.getServiceToken() + ":" + "0";
        this.headers.put("Authorization", Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        this.headers.put("AuthType", Base64.getEncoder().encodeToString(
                String.valueOf(authSession.getAuthType()).getBytes(StandardCharsets.UTF_8)));
        this.headers.put("SiteId", String.valueOf(authSession.getSiteID()));
    }

    public String execute() throws CloudFileException {
        if (cancelled) {
            throw new CloudFileException(900, "user abort!");
        }
        // A fresh client per call; its connection manager is shut down in finally, so no
        // connection outlives the call.
        DefaultHttpClient client = new DefaultHttpClient();
        // 30 s to connect, and 120 s without data before a socket read times out.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 120000);
        try {
            request = new HttpPost(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // An Expect entry in headers is never copied onto the request.
                if (!"Expect".equals(header.getKey())) {
                    request.setHeader(header.getKey(), header.getValue());
                }
            }
            if (body instanceof String) {
                request.setEntity(new StringEntity((String) body, "UTF-8"));
            } else if (body instanceof InputStream) {
                // Sends chunkSize bytes of the stream as the body; when a listener is set, the
                // entity is wrapped together with totalSize and uploadedBytes.
                HttpEntity data = new InputStreamEntity((InputStream) body, chunkSize);
                request.setEntity(listener == null ? data
                        : new ProgressHttpEntity(data, listener, totalSize, uploadedBytes));
            }
            HttpResponse response = client.execute(request);
            // The body is read before the status check so that the error message can include the
            // server's text.
            String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            int status = response.getStatusLine().getStatusCode();
            if (status != 200) {
                throw new CloudFileException(status, "upload http error:" + status + " " + text, url);
            }
            return text;
        } catch (IOException e) {
            CloudLog.error(e.toString(), e);
            // An abort from cancel surfaces here as an IOException, so the flag turns it into the
            // user-abort code 900 instead of 703.
            if (cancelled) {
                throw new CloudFileException(900, "user abort!");
            }
            throw new CloudFileException(703, e.toString(), url);
        } finally {
            // Clearing the field keeps a late cancel from aborting a finished request.
            request = null;
            client.getConnectionManager().shutdown();
        }
    }

    /** A fast upload stored the whole file (its size in nsp-file-size): reports it all as sent. */
    public void setFastScanData() {
        // The header must hold a decimal number; any other text makes Long.parseLong throw
        // NumberFormatException.
        String size = headers.get("nsp-file-size");
        if (listener != null && size != null) {
            listener.onProgress(Long.parseLong(size), Long.parseLong(size));
        }
    }

    /** Reports the bytes of the file the server now holds. */
    public void setUploadedData(long bytes) {
        if (listener != null) {
            listener.onProgress(bytes, totalSize);
        }
    }

    public void cancel() {
        cancelled = true;
        // Reads the field once, so it cannot become null between the check and abort.
        HttpPost running = request;
        if (running != null) {
            running.abort();
        }
    }
}
