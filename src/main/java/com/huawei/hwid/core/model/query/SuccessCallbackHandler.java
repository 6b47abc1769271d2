/*
 * Adapts RequestHandler callbacks to a ResultCallback in the same way as ResultCallbackHandler,
 * except that a successful result is flagged before delivery; errors still arrive as the
 * ErrorStatus stored under requestError.
 */
package com.huawei.hwid.core.model.query;

import android.content.Context;
import android.os.Bundle;

import com.huawei.account.ResultCallback;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.helper.handler.RequestHandler;

final class SuccessCallbackHandler extends RequestHandler {
    private ResultCallback callback;

    public SuccessCallbackHandler(Context context, ResultCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Bundle data) {
        super.onSuccess(data);
        // The flag is written into the received Bundle itself, so the callback finds isSuccess set
        // to true next to the server's data.
        data.putBoolean("isSuccess", true);
        this.callback.onSuccess(data);
    }

    @Override
    public final void onError(Bundle error) {
        super.onError(error);
        ErrorStatus errorStatus = error.getParcelable("requestError");
        this.callback.onError(errorStatus);
    }
}
