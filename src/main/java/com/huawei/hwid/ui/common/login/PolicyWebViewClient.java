/*
 * Keeps link handling in the policy WebView under the activity's control. It hands http links to
 * an external browser unless disabled, and shows the web view in place of the error view once a
 * page finishes loading.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hwid.core.util.log.Logger;

final class PolicyWebViewClient extends WebViewClient {
    final PrivacyPolicyActivity activity;

    PolicyWebViewClient(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url != null && url.startsWith("http://") && !this.activity.disableBrowser) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            try {
                this.activity.startActivity(intent);
            } catch (Exception e) {
                Logger.error(PrivacyPolicyActivity.TAG, "there is no useable browser " + e.getMessage(), e);
            }
        }
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // A finished page replaces the error view.
        this.activity.webView.setVisibility(View.VISIBLE);
        this.activity.errorView.setVisibility(View.GONE);
    }
}
