/*
 * Forwards to RequestSender.send unchanged, so the request runs on a worker thread and the handler
 * is called on the main thread with the same bundles.
 */
package com.huawei.hwid.core.model.http;

import android.content.Context;

import com.huawei.hwid.core.helper.handler.RequestHandler;
import com.huawei.hwid.core.model.request.BaseRequest;

/**
 * Entry of the account screens for sending a request; RequestSender does the work.
 */
public final class RequestManager {
    private RequestManager() {
    }

    public static void sendRequest(Context context, BaseRequest request, String accountName, RequestHandler handler) {
        RequestSender.send(context, request, accountName, handler);
    }
}
