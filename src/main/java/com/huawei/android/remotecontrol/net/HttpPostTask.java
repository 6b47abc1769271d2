/*
 * Sends one JSON request body by HTTPS POST and reports the outcome through a Handler.Callback as
 * a Message whose Bundle carries "result" (the status code as text) and, when read,
 * "response_info" (the body). execute runs up to three attempts of performPost, which builds a
 * fresh client with the https scheme from HttpsSchemeFactory, sends, reads the body through
 * readResponseBody and readStreamToString, and calls the callback itself. When no attempt yields a
 * response, execute sends the callback a fixed error message instead. All of this runs on the
 * calling thread.
 */
package com.huawei.android.remotecontrol.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

import com.huawei.android.remotecontrol.account.AccountInfoStore;
import com.huawei.android.remotecontrol.util.LogUtils;

public final class HttpPostTask {
    private Handler.Callback callback = null;

    private String requestBody = null;

    private Context context = null;

    private String url = null;

    public HttpPostTask(final String strRequest, final Handler.Callback httpcallback, final Context context, final String strUrl) {
        this.requestBody = strRequest;
        this.callback = httpcallback;
        this.context = context;
        this.url = strUrl;
    }

    /**
     * Runs synchronously. An attempt ending in IOException is retried, while any other exception
     * stops the loop; e.g. two IOExceptions and then a success give three attempts and one
     * callback with the real status.
     */
    public final void execute() {
        HttpResponse httpRes = null;

        // 重试机制
        boolean connFlag = true;
        for (int i = 0; i < 3 && connFlag; i++) {
            try {
                LogUtils.logDebug(LogUtils.getCallerInfo(), "connFlag:false,i:" + i);
                httpRes = performPost();
                connFlag = false;
            } catch (IOException e) {
                connFlag = true;
                LogUtils.logError(LogUtils.getCallerInfo(), "runTask IOException");
            } catch (Exception e) {
                connFlag = false;
                LogUtils.logError(LogUtils.getCallerInfo(), "runTask Exception");
            }
        }
        // httpRes stays null whenever performPost throws, including when the callback itself threw
        // after a reply was delivered, so that callback then receives the "500"/"ERROR" message as
        // well.
        if (null == httpRes && null != callback) {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "response null &  httpcallback is not null ");
            try {
                Message message = Message.obtain();
                Bundle data = new Bundle();
                data.putString("result", "500");
                data.putString("response_info", "ERROR");
                message.setData(data);
                callback.handleMessage(message);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getCallerInfo(), "runTask Exception");
            }
        }
    }

    /**
     * Each call creates and shuts down its own DefaultHttpClient, and whatever it catches is
     * rethrown, so execute sees the original exception type when deciding whether to retry.
     */
    private HttpResponse performPost() throws IOException {
        HttpResponse httpRes = null;
        HttpPost httpPostMethod = new HttpPost(url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "******");

            StringEntity reqEntity = new StringEntity(requestBody, "UTF-8");
            reqEntity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            httpPostMethod.setEntity(reqEntity);
            // The userId header is read from AccountInfoStore on every attempt.
            httpPostMethod.setHeader("userId", AccountInfoStore.getInstance(context).getUserID());
            httpPostMethod.getRequestLine().toString();

            LogUtils.logDebug(LogUtils.getCallerInfo(), "******");

            // set https port
            httpClient.getConnectionManager().getSchemeRegistry().register(HttpsSchemeFactory.createHttpsScheme(context));
            // Both timeouts are in milliseconds, so each attempt waits at most 6 seconds to
            // connect and 6 seconds between reads.
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 6000); // Specifying
                                                                                           // a
                                                                                           // timeout
                                                                                           // is
                                                                                           // important
            httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 6000); // Specifying
                                                                                                   // a
                                                                                                   // connection
                                                                                                   // timeout
                                                                                                   // is
                                                                                                   // important
            httpRes = httpClient.execute(httpPostMethod);

            StatusLine statusLine = httpRes.getStatusLine();
            LogUtils.logDebug(LogUtils.getCallerInfo(), "StatusCode =" + statusLine.getStatusCode());
            LogUtils.logDebug(LogUtils.getCallerInfo(), "ReasonPhrase =" + statusLine.getReasonPhrase());

            // The body is read in full before the finally block shuts the connection manager down.
            String strResInfo = readResponseBody(httpRes);
            Message message = Message.obtain();
            Bundle data = new Bundle();
            // A 404 reply, for example, gives result "404"; response_info is left out when the
            // body read returned null.
            data.putString("result", String.valueOf(httpRes.getStatusLine().getStatusCode()));
            LogUtils.logDebug(LogUtils.getCallerInfo(), "strResInfo->******");
            if (null != strResInfo) {
                data.putString("response_info", strResInfo);
            }
            message.setData(data);
            if (null != callback) {
                callback.handleMessage(message);
            }
        } catch (Exception ex) {
            LogUtils.logError(LogUtils.getCallerInfo(), "performPost Exception");
            throw ex;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return httpRes;
    }

    /**
     * Closes the entity stream in finally; an IOException is logged and rethrown, which makes
     * execute retry.
     */
    private static String readResponseBody(final HttpResponse response) throws IOException {
        InputStream is = null;
        try {
            is = response.getEntity().getContent();
            return readStreamToString(is);
        } catch (IOException e) {
            LogUtils.logError(LogUtils.getCallerInfo(), "dealSwitch IOException");
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    private static String readStreamToString(final InputStream streamIn) throws IOException {
        // 524288 bytes is a 512 KiB read buffer; the whole body is collected in memory before it
        // is decoded as UTF-8.
        byte[] buf = new byte[524288];
        int read = 0;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            while ((read = streamIn.read(buf, 0, 524288)) != -1) {
                byteArrayOutputStream.write(buf, 0, read);
            }
            return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
        } catch (IOException e) {
            // A read failure is logged and becomes a null return rather than an exception, so the
            // caller gets no response_info and no retry.
            LogUtils.logError(LogUtils.getCallerInfo(), "inputStreamToString IOException");
        } finally {
            byteArrayOutputStream.close();
        }
        return null;
    }

}
