package com.huawei.hwid.ui.common.login;

import android.view.View;

final class PolicyLoadClickListener implements View.OnClickListener {
    final PrivacyPolicyActivity activity;

    PolicyLoadClickListener(PrivacyPolicyActivity privacyPolicyActivity) {
        this.activity = privacyPolicyActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.getLocalPolicyFile() != null) {
            this.activity.showPolicy();
            return;
        }
        // No local copy: drop any stale html and download again
        PrivacyPolicyActivity.removeFile(this.activity.policyDir + this.activity.policyName + ".html");
        this.activity.downloadPolicy();
        // The error view hides while the download runs.
        this.activity.errorView.setVisibility(View.GONE);
    }
}
