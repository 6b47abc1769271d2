/*
 * Click handler that sends a tap on its view through the privacy policy activity's back-press
 * handling, as the back key would.
 */
package com.huawei.hwid.ui.common.login;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final PrivacyPolicyActivity activity;

    BackClickListener(PrivacyPolicyActivity privacyPolicyActivity) {
        this.activity = privacyPolicyActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
