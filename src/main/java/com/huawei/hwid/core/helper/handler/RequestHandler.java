/*
 * Base callback class for account server requests; both methods do nothing, so subclasses override
 * only the outcome they need.
 */
package com.huawei.hwid.core.helper.handler;

import android.content.Context;
import android.os.Bundle;

/**
 * Receives the outcome of an account server request on the main thread: onSuccess with the
 * request's result bundle, or onError with "requestError" (an ErrorStatus) and "isRequestSuccess"
 * (true when the server answered with an error, false when it could not be reached).
 */
public class RequestHandler {
    /**
     * The context given at construction, for subclasses to use in their callbacks.
     */
    protected final Context context;

    public RequestHandler(Context context) {
        this.context = context;
    }

    public void onSuccess(Bundle data) {
    }

    public void onError(Bundle error) {
    }
}
