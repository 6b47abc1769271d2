/*
 * Base outcome handling for account requests, called through the handler built by
 * BaseActivity.createRequestHandler. Both paths close the screen's progress dialog first, and
 * subclasses call super before adding their own steps.
 */
package com.huawei.hwid.ui.common;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.util.ResourceHelper;

/**
 * What a screen does with the outcome of an account request. The base closes the progress dialog;
 * a request that did not reach the server also shows the no-network toast.
 */
public class RequestCallback {
    protected final BaseActivity activity;
    protected final Context context;

    public RequestCallback(BaseActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void onSuccess(Bundle bundle) {
        activity.hideProgressDialog();
    }

    public void onFail(Bundle bundle) {
        activity.hideProgressDialog();
        // A missing or false "isRequestSuccess" means the server was not reached, so the
        // no-network toast is shown. When it is true the server answered with an error, and
        // subclasses decide what to tell the user. Duration 0 is Toast.LENGTH_SHORT.
        if (!bundle.getBoolean("isRequestSuccess", false)) {
            ToastHelper.showToast(context, context.getString(
                    ResourceHelper.getResId(context, "string", "CS_no_network_content")), 0);
        }
    }
}
