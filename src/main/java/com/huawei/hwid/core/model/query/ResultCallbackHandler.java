/*
 * Adapts RequestHandler callbacks to a ResultCallback: after the base handler runs, a success
 * Bundle is passed on unchanged and an error Bundle is reduced to its ErrorStatus.
 */
package com.huawei.hwid.core.model.query;

import android.content.Context;
import android.os.Bundle;

import com.huawei.account.ResultCallback;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.helper.handler.RequestHandler;

final class ResultCallbackHandler extends RequestHandler {
    private ResultCallback callback;

    public ResultCallbackHandler(Context context, ResultCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Bundle data) {
        super.onSuccess(data);
        this.callback.onSuccess(data);
    }

    @Override
    public final void onError(Bundle error) {
        super.onError(error);
        // Bundle.getParcelable returns null when requestError is absent, so the callback can then
        // receive a null ErrorStatus.
        ErrorStatus errorStatus = error.getParcelable("requestError");
        this.callback.onError(errorStatus);
    }
}
