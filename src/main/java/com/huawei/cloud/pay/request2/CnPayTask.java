/*
 * Request task that calls ExternalRequestExec.getPackages with the region code "CN" and the
 * account id given at construction. A result code of 0 goes to onSuccess and any other code to
 * onFailure, on the thread that runs execute.
 */
package com.huawei.cloud.pay.request2;

import android.content.Context;

import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.model.UserProfile;

public final class CnPayTask extends BaseRequest {

    private Context appContext;
    private PayCallback<UserProfile> callback;
    private long accountId;

    public CnPayTask(Context context, long id, PayCallback<UserProfile> callback) {
        // Keeps the application context, which outlives any activity passed in.
        appContext = context.getApplicationContext();
        this.callback = callback;
        this.accountId = id;
    }

    @Override
    public final void execute() {
        Context context = appContext;
        PayLauncher.getAuthInfo();
        Result<UserProfile> result = ExternalRequestExec.getPackages(context, "CN", accountId);
        if (result.getCode() == 0) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(result);
        }
    }
}
