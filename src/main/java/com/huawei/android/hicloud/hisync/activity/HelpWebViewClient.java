/*
 * Keeps help page navigation inside the WebView. It closes the activity's progress dialog when a
 * page finishes or an error is reported, and shows a toast in the error case.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.huawei.android.ds.R;

final class HelpWebViewClient extends WebViewClient {
    final HelpActivity activity;

    HelpWebViewClient(HelpActivity helpActivity) {
        this.activity = helpActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        this.activity.progressDialog.dismiss();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The progress dialog is also dismissed on this error path, so it does not stay on screen
        // after a failed load.
        Toast.makeText(this.activity.getApplicationContext(), R.string.no_browser, Toast.LENGTH_LONG).show();
        this.activity.progressDialog.dismiss();
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
}
