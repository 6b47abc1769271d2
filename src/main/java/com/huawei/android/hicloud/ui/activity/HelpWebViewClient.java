/*
 * WebView client for the help screen that keeps every followed link inside the same WebView. When
 * a page finishes it dismisses the activity's progress dialog; when loading fails it shows a
 * network error toast and then dismisses the dialog.
 */
package com.huawei.android.hicloud.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.huawei.android.hicloud.R;

final class HelpWebViewClient extends WebViewClient {
    final HelpActivity activity;

    private HelpWebViewClient(HelpActivity helpActivity) {
        this.activity = helpActivity;
    }

    HelpWebViewClient(HelpActivity helpActivity, byte b) {
        this(helpActivity);
    }

    /**
     * The three named JavaScript interfaces are removed before each load. Returning true after
     * loadUrl tells the WebView the link was handled here, so navigation stays in this view.
     */
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        view.removeJavascriptInterface("searchBoxJavaBridge_");
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
        view.loadUrl(url);
        return true;
    }

    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    public final void onPageFinished(WebView view, String url) {
        activity.progressDialog.dismiss();
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.base_network_error, Toast.LENGTH_LONG).show();
        this.activity.progressDialog.dismiss();
    }

}
