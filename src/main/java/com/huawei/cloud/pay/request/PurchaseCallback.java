/*
 * Forwards a purchase Result to the caller's Handler: success sends what 3 with the single
 * Resource from getData as obj, failure sends what 4 with the result code as arg1 and arg2 at 0.
 */
package com.huawei.cloud.pay.request;

import android.os.Handler;

import com.huawei.cloud.pay.model.Resource;
import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.request2.PayCallback;

final class PurchaseCallback implements PayCallback<Resource> {

    private final Handler handler;

    PurchaseCallback(PayRequestManager manager, Handler callback) {
        handler = callback;
    }

    @Override
    public final void onSuccess(Result<Resource> result) {
        handler.obtainMessage(3, result.getData()).sendToTarget();
    }

    @Override
    public final void onFailure(Result<Resource> result) {
        handler.obtainMessage(4, result.getCode(), 0)
                .sendToTarget();
    }
}
