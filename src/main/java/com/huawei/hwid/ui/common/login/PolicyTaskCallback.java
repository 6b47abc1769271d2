package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.ui.common.RequestCallback;

final class PolicyTaskCallback extends RequestCallback {
    final PrivacyPolicyActivity activity;

    public PolicyTaskCallback(PrivacyPolicyActivity privacyPolicyActivity, Context context) {
        super(privacyPolicyActivity, context);
        this.activity = privacyPolicyActivity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        this.activity.loadingView.setVisibility(0);
        // Extraction starts only if no earlier extract thread is alive, so repeated successes
        // never unzip at the same time.
        if (this.activity.unzipThread == null || !this.activity.unzipThread.isAlive()) {
            this.activity.unzipThread = new ZipExtractThread(this);
            this.activity.unzipThread.start();
        }
    }

    @Override
    public final void onFail(Bundle bundle) {
        // The error view appears only when isRequestSuccess is true. 4 is View.INVISIBLE.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            this.activity.errorView.setVisibility(0);
            this.activity.webView.setVisibility(4);
        }
        super.onFail(bundle);
    }
}
