/*
 * Forwards a user-info Result to the caller's Handler as what 1001 carrying the Order from
 * getData, or as what 1002 carrying the result code as arg1.
 */
package com.huawei.cloud.pay.request;

import android.os.Handler;
import android.os.Message;

import com.huawei.cloud.pay.model.Order;
import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.request2.PayCallback;

final class UserInfoCallback implements PayCallback<Order> {

    private final Handler handler;

    UserInfoCallback(PayRequestManager manager, Handler callback) {
        handler = callback;
    }

    @Override
    public final void onSuccess(Result<Order> result) {
        // Built by setting fields on a blank message, which has the same effect as
        // obtainMessage(1001, data).
        Message msg = handler.obtainMessage();
        msg.what = 1001;
        msg.obj = result.getData();
        msg.sendToTarget();
    }

    @Override
    public final void onFailure(Result<Order> result) {
        handler.obtainMessage(1002, result.getCode(), 0)
                .sendToTarget();
    }

}
