/*
 * Click handler that closes the privacy policy activity directly with finish(), bypassing its
 * back-press handling.
 */
package com.huawei.hwid.ui.common.login;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final PrivacyPolicyActivity activity;

    FinishClickListener(PrivacyPolicyActivity privacyPolicyActivity) {
        this.activity = privacyPolicyActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
