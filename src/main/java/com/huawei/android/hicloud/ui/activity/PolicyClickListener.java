/*
 * On click, starts a new agreement fetch for the activity's policy type that reports through the
 * activity's handler, then shows the main layout and hides the second one.
 */
package com.huawei.android.hicloud.ui.activity;

import android.view.View;

final class PolicyClickListener implements View.OnClickListener {
    final PolicyActivity activity;

    PolicyClickListener(PolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        new com.huawei.android.hicloud.hisync.agreement.AgreementFetcher(activity,
                activity.handler, "", activity.policyType).startFetch();
        activity.mainLayout.setVisibility(View.VISIBLE);
        activity.secondLayout.setVisibility(View.GONE);
    }
}
