/*
 * Forwards a pay-result notification Result to the caller's Handler: success sends what 5 with the
 * single data object from getData as obj, failure sends what 6 with the result code as arg1.
 */
package com.huawei.cloud.pay.request;

import android.os.Handler;

import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.model.UserProfile;
import com.huawei.cloud.pay.request2.PayCallback;

final class NotifyResultCallback implements PayCallback<UserProfile> {

    private final Handler handler;

    NotifyResultCallback(PayRequestManager manager, Handler callback) {
        handler = callback;
    }

    @Override
    public final void onSuccess(Result<UserProfile> result) {
        handler.obtainMessage(5, result.getData()).sendToTarget();
    }

    @Override
    public final void onFailure(Result<UserProfile> result) {
        handler.obtainMessage(6, result.getCode(), 0).sendToTarget();
    }
}
