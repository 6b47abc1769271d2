/*
 * Forwards a help-text Result to the caller's Handler as a message: success sends what 1 with the
 * result's item list as obj, failure sends what 2 with the result code as arg1 and arg2 set to 0.
 */
package com.huawei.cloud.pay.request;

import android.os.Handler;

import com.huawei.cloud.pay.model.NameValuePair2;
import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.request2.PayCallback;

final class HelpTextCallback implements PayCallback<NameValuePair2> {

    private final Handler handler;

    HelpTextCallback(PayRequestManager manager, Handler callback) {
        handler = callback;
    }

    @Override
    public final void onSuccess(Result<NameValuePair2> result) {
        handler.obtainMessage(1, result.getItems()).sendToTarget();
    }

    @Override
    public final void onFailure(Result<NameValuePair2> result) {
        handler.obtainMessage(2, result.getCode(), 0)
                .sendToTarget();
    }

}
