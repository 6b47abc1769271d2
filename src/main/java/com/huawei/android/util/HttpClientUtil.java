/*
 * Sends HTTP POST requests through an Apache HttpClient chosen at construction. post wraps a
 * string body in a UTF-8 entity and hands it to executePost. executePost passes the request to
 * ProxyHttpClient, sets headers, executes, reads the body with HttpUtils.readResponseBody and then
 * consumes the entity. Callers get the HTTP status code back, with the body appended to their
 * buffer.
 */
package com.huawei.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import com.huawei.android.ds.transport.http.HttpClientTransportAgent;
import com.huawei.android.ds.transport.http.SecureSSLSocketFactory;

public final class HttpClientUtil {
    private static SecureSSLSocketFactory sConfig = null;
    private Context context = null;
    private HttpClient client;

    /**
     * Both the connect and read timeouts are 30 seconds. connectType 2 builds the client on the
     * connection manager from HttpClientTransportAgent, and connectType 1 uses the default
     * manager.
     */
    public HttpClientUtil(Context context, int connectType) {
        this.context = context;
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        ClientConnectionManager manager;
        if (connectType == 2) {
            manager = HttpClientTransportAgent.createConnectionManager(context);
            this.client = new DefaultHttpClient(manager, params);
        } else if (connectType == 1) {
            this.client = new DefaultHttpClient(params);
        }
    }

    /**
     * Returns 1 for an empty URL or when no response was obtained, otherwise the response's status
     * code.
     */
    private int executePost(String url, Map<String, String> header, HttpEntity entity, StringBuffer response) {
        if (TextUtils.isEmpty(url)) {
            return 1;
        }
        HttpPost httpPost = new HttpPost(url);
        // A new ProxyHttpClient is created for each request, and applyProxy receives the request
        // and the shared client before any headers are set.
        new ProxyHttpClient(this.context).applyProxy(httpPost, this.client);
        HttpResponse httpResponse = null;
        String temp = null;
        if (header != null && header.size() > 0) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                httpPost.setHeader(entry.getKey(), entry.getValue());
            }
        }
        try {
            if (entity != null) {
                httpPost.setEntity(entity);
            }
            httpResponse = this.client.execute(httpPost);
            // If execute succeeds but reading fails, the exception is logged and httpResponse
            // stays set, so the status code is still returned but nothing is appended.
            temp = HttpUtils.readResponseBody(httpResponse, "UTF-8");
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("HttpClientUtil", "post fail" + e.toString(), e);
            }
        } finally {
            // The entity is consumed whether or not reading succeeded; an IOException from
            // consuming it is logged and ignored.
            if (httpResponse != null) {
                if (httpResponse.getEntity() != null) {
                    try {
                        httpResponse.getEntity().consumeContent();
                    } catch (IOException ioE) {
                        if (HiSyncLog.isLoggable(Log.ERROR)) {
                            HiSyncLog.errorWithThrowable("HttpClientUtil", "ignored", ioE);
                        }
                    }
                }
            }
        }
        if (httpResponse == null) {
            return 1;
        }
        // Body text is appended only when the caller gave a buffer and the body was read.
        if (!(response == null || temp == null)) {
            response.append(temp);
        }
        return httpResponse.getStatusLine().getStatusCode();
    }

    /**
     * A null entity string sends the POST with no body.
     */
    public final int post(String url, Map<String, String> header, String entity, StringBuffer response) {
        StringEntity entityTmp = null;
        if (entity != null) {
            entityTmp = new StringEntity(entity, "UTF-8");
        }
        return executePost(url, header, entityTmp, response);
    }
}
