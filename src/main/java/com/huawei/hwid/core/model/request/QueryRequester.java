/*
 * Forwards to RequestSender.send, passing loginKey in the account name position. The call returns
 * at once, and the handler is answered on the main thread.
 */
package com.huawei.hwid.core.model.request;

import android.content.Context;

import com.huawei.hwid.core.helper.handler.RequestHandler;
import com.huawei.hwid.core.model.http.RequestSender;

/**
 * Sends a query to the account server; RequestSender does the work.
 */
public final class QueryRequester {
    private QueryRequester() {
    }

    public static void send(Context context, BaseRequest request, String loginKey, RequestHandler handler) {
        RequestSender.send(context, request, loginKey, handler);
    }
}
