/*
 * Runs one HTTPS request per concrete command: both entry points check baseUrl, set it as the URL,
 * call addAuthHeaders and let the subclass fill payload via buildRequestBody, then connect through
 * openConnectionWithRetry. execute sends the payload and returns the response text; openConnection
 * returns the live connection instead.
 */
package com.huawei.android.cg.request;

import com.huawei.android.cg.log.CgLogger;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HttpsURLConnection;

public abstract class TransportRequest extends HttpTransportAgent {
    private final String logTag = (getClass().getSimpleName() + "[v2.0.0]");

    public final String execute() throws Exception {
        String strReq = null;
        InputStream is = null;
        Thread thread1 = Thread.currentThread();
        CgLogger.logInfo(logTag, "runTask,threadId:" + thread1.getId() + ",threadName:" + thread1.getName());
        if (this.baseUrl == null) {
            throw new NullPointerException("TransportAgent: request URL parameter is null");
        }
        setRequestUrl(this.baseUrl);
        addAuthHeaders();
        // Must run before the connection call, which reads payload; a JSONException from it
        // propagates out of execute.
        buildRequestBody();
        HttpsURLConnection conn = openConnectionWithRetry(this.payload == null ? null : this.payload.toString());
        if (conn == null) {
            String proPrinStr = "[sendMessage] ";
            CgLogger.logError(this.logTag, proPrinStr + "Response data null.");
            throw new Exception("Response data null.");
        }
        try {
            is = conn.getInputStream();
            strReq = readResponseBody(is, conn);
        } catch (IOException e) {
            CgLogger.logError(this.logTag, "http request runTask error,message:" + e.getMessage());
        } finally {
            closeStream(is);
            disconnect();
        }
        return strReq;
    }

    public final HttpsURLConnection openConnection() throws Exception {
        Thread thread1 = Thread.currentThread();
        CgLogger.logInfo(this.logTag, "runTask,threadId:" + thread1.getId() + ",threadName:" + thread1.getName());
        if (this.baseUrl == null) {
            throw new NullPointerException("TransportAgent: request URL parameter is null");
        }
        setRequestUrl(this.baseUrl);
        addAuthHeaders();
        buildRequestBody();
        // Passes null as the body, so the payload built above is not sent by this call; nothing
        // here closes the returned connection, leaving that to the caller.
        HttpsURLConnection conn = openConnectionWithRetry(null);
        if (conn != null) {
            return conn;
        }
        String proPrinStr = "[sendMessage] ";
        CgLogger.logError(this.logTag, proPrinStr + "Response data null.");
        throw new Exception("Response data null.");
    }
}
