/*
 * Forwards an order-list Result to the caller's Handler: success sends what 1 with the item list,
 * failure sends what 2 with the code as arg1, which are the same what values the help-text and
 * package callbacks use.
 */
package com.huawei.cloud.pay.request;

import android.os.Handler;

import com.huawei.cloud.pay.model.Resource;
import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.request2.PayCallback;

final class OrderListCallback implements PayCallback<Resource> {

    private final Handler handler;

    OrderListCallback(PayRequestManager manager, Handler callback) {
        handler = callback;
    }

    @Override
    public final void onSuccess(Result<Resource> result) {
        handler.obtainMessage(1, result.getItems()).sendToTarget();
    }

    @Override
    public final void onFailure(Result<Resource> result) {
        handler.obtainMessage(2, result.getCode(), 0).sendToTarget();
    }

}
