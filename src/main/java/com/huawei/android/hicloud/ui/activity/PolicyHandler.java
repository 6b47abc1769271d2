/*
 * Switches the policy screen between its layouts based on the messages posted to it. Code 563081
 * shows only the second layout, and 563079 shows only the third layout and loads a local file into
 * the web view.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PolicyHandler extends Handler {
    final PolicyActivity activity;

    PolicyHandler(PolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            default:
                break;
            case 563081:
                activity.mainLayout.setVisibility(View.GONE);
                activity.thirdLayout.setVisibility(View.GONE);
                activity.secondLayout.setVisibility(View.VISIBLE);
                // Every layout change for this case is done, so handling ends here.
                return;
            case 563079:
                activity.mainLayout.setVisibility(View.GONE);
                activity.secondLayout.setVisibility(View.GONE);
                activity.thirdLayout.setVisibility(View.VISIBLE);
                // These named JavaScript interfaces are removed before the page loads, so the
                // loaded page does not see them.
                activity.webView.removeJavascriptInterface("searchBoxJavaBridge_");
                activity.webView.removeJavascriptInterface("accessibility");
                activity.webView.removeJavascriptInterface("accessibilityTraversal");
                activity.webView.loadUrl("file:///" + message.obj.toString());
                break;
        }
    }
}
