/*
 * Handles the policy download request. On success it shows the loading view and starts a
 * background thread to extract the archive. On failure it swaps the web view for the error view
 * when the bundle says so.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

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
        this.activity.loadingView.setVisibility(View.VISIBLE);
        // A new extraction starts only if none exists or the last one has ended. This way repeated
        // success callbacks never run two extractions over the same files.
        if (this.activity.unzipThread == null || !this.activity.unzipThread.isAlive()) {
            this.activity.unzipThread = new ZipExtractThread(this);
            this.activity.unzipThread.start();
        }
    }

    @Override
    public final void onFail(Bundle bundle) {
        // The error view appears only when isRequestSuccess is true.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            this.activity.errorView.setVisibility(View.VISIBLE);
            this.activity.webView.setVisibility(View.INVISIBLE);
        }
        super.onFail(bundle);
    }
}
