/*
 * Bridges the RequestHandler callbacks of RequestSender to a CloudRequestHandler. On success, the
 * request's onResult hook sees the result bundle first, and then the handler's onFinish gets the
 * same bundle. On failure, only the ErrorStatus is passed on.
 */
package com.huawei.hwid.core.http.request;

import android.content.Context;
import android.os.Bundle;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.helper.handler.RequestHandler;
import com.huawei.hwid.core.model.http.RequestSender;
import com.huawei.hwid.core.model.http.request.AccountInfoRequest;

/**
 * An account request of the SDK use cases, answered through a CloudRequestHandler.
 */
public abstract class HttpRequest extends AccountInfoRequest {
    protected HttpRequest(String path, String rootTag) {
        super(path, rootTag);
    }

    /** Called with a successful answer before the handler gets it. */
    protected void onResult(Context context, Bundle result) {
    }

    /** Sends the request; siteId names the server site, which is the one configured server here. */
    public void send(final Context context, final HttpRequest request, int siteId, final CloudRequestHandler handler) {
        RequestSender.send(context, request, null, new RequestHandler(context) {
            @Override
            public void onSuccess(Bundle data) {
                // Runs before onFinish, so side effects such as StAuthRequest caching its cookie
                // are already in place when the caller reacts.
                request.onResult(context, data);
                handler.onFinish(data);
            }

            @Override
            public void onError(Bundle error) {
                // RequestSender puts "requestError" in every failure bundle, for network and
                // server errors alike, so the cast finds a value; isRequestSuccess is not passed
                // on.
                handler.onError((ErrorStatus) error.getParcelable("requestError"));
            }
        });
    }
}
