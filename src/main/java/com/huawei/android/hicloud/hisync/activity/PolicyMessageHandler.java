/*
 * Switches the policy screen between its three sections according to message codes. Each handled
 * code leaves exactly one section visible; any other code changes nothing.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.android.ds.R;

final class PolicyMessageHandler extends Handler {
    final PolicyActivity activity;

    PolicyMessageHandler(PolicyActivity policyActivity) {
        this.activity = policyActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 563079:
                this.activity.negativeButton.setText(R.string.cloudbackup_restart_msgtip);
                this.activity.firstSection.setVisibility(View.GONE);
                this.activity.secondSection.setVisibility(View.GONE);
                this.activity.thirdSection.setVisibility(View.VISIBLE);
                this.activity.policyWebView.loadUrl("file:///" + msg.obj.toString());
                return;
            // Shows only the second section and leaves the button text and the web view as they
            // were.
            case 563081:
                this.activity.firstSection.setVisibility(View.GONE);
                this.activity.thirdSection.setVisibility(View.GONE);
                this.activity.secondSection.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }
}
