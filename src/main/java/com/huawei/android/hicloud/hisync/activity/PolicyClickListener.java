/*
 * Click handler that starts an AgreementFetcher for the activity's policyType, with the activity's
 * messageHandler as its target. It then shows the first section and hides the second until a
 * message to that handler switches sections.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.view.View;

import com.huawei.android.hicloud.hisync.agreement.AgreementFetcher;

final class PolicyClickListener implements View.OnClickListener {
    final PolicyActivity activity;

    PolicyClickListener(PolicyActivity policyActivity) {
        this.activity = policyActivity;
    }

    @Override
    public final void onClick(View v) {
        new AgreementFetcher(this.activity, this.activity.messageHandler, "", this.activity.policyType).start2();
        this.activity.firstSection.setVisibility(View.VISIBLE);
        this.activity.secondSection.setVisibility(View.GONE);
    }
}
