/*
 * Each send starts a new thread that runs execute synchronously, then posts the resulting bundle
 * to the main looper. There the handler gets onError if the bundle holds "requestError" and
 * onSuccess otherwise. execute packs the request, posts it and unpacks the answer; every
 * exception, any non-200 status and any nonzero resultCode become an error bundle.
 */
package com.huawei.hwid.core.model.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.helper.handler.RequestHandler;
import com.huawei.hwid.core.model.request.BaseRequest;
import com.huawei.hwid.core.model.ssl.HttpClientHelper;
import com.huawei.hwid.core.util.log.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Posts a request's XML to the account server on a worker thread and hands the answer to the
 * handler on the main thread.
 */
public final class RequestSender {
    /** Error code of a request that did not reach the server or got no readable answer. */
    public static final int ERROR_NETWORK = 5;

    private RequestSender() {
    }

    public static void send(final Context context, final BaseRequest request, String accountName,
            final RequestHandler handler) {
        // Bound to the main looper, so send may be called from any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bundle result = execute(context, request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked only after execute, so a null handler still sends the request
                        // and simply drops the answer.
                        if (handler == null) {
                            return;
                        }
                        if (result.containsKey("requestError")) {
                            handler.onError(result);
                        } else {
                            handler.onSuccess(result);
                        }
                    }
                });
            }
        }, "hwid-request").start();
    }

    /** Runs the request on the calling thread; the bundle holds "requestError" on failure. */
    static Bundle execute(Context context, BaseRequest request) {
        Bundle error = new Bundle();
        try {
            HttpClient client = HttpClientHelper.getSafeClient(context);
            HttpPost post = new HttpPost(request.getUrl());
            post.setEntity(new StringEntity(request.packRequest(), "UTF-8"));
            post.setHeader("Content-Type", "text/xml; charset=UTF-8");
            HttpResponse response = client.execute(post);
            // The body is read before the status check. A non-200 status then becomes an
            // IOException such as "http status 500" and is reported like an unreachable server.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new java.io.IOException("http status " + response.getStatusLine().getStatusCode());
            }
            request.unpackResponse(body);
        } catch (Exception e) {
            Logger.e("RequestSender", "request failed: " + request.getUrl(), e);
            // String.valueOf turns a null exception message into the text "null".
            error.putParcelable("requestError", new ErrorStatus(ERROR_NETWORK, String.valueOf(e.getMessage())));
            error.putBoolean("isRequestSuccess", false);
            return error;
        }
        // A missing result element leaves resultCode at -1, which is reported as a server error
        // carrying errorCode 0 and a null errorDesc.
        if (request.getResultCode() == 0) {
            return request.getResultBundle();
        }
        error.putParcelable("requestError", request.getErrorStatus());
        error.putBoolean("isRequestSuccess", true);
        return error;
    }
}
