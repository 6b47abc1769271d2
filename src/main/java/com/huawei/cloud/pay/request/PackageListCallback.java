/*
 * Forwards a package-list Result to the caller's Handler: success sends what 1 with the item list
 * as obj, failure sends what 2 with the result code as arg1 and arg2 fixed at 0.
 */
package com.huawei.cloud.pay.request;

import android.os.Handler;

import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.model.UserProfile;
import com.huawei.cloud.pay.request2.PayCallback;

final class PackageListCallback implements PayCallback<UserProfile> {

    private final Handler handler;

    PackageListCallback(PayRequestManager manager, Handler callback) {
        handler = callback;
    }

    @Override
    public final void onSuccess(Result<UserProfile> result) {
        handler.obtainMessage(1, result.getItems()).sendToTarget();
    }

    @Override
    public final void onFailure(Result<UserProfile> result) {
        handler.obtainMessage(2, result.getCode(), 0)
                .sendToTarget();
    }

}
