/*
 * Forwards a click to the owning VerificationOldPasswordActivity's onBackPressed, so the view it
 * is attached to acts like the system back key.
 */
package com.huawei.hwid.ui.common.setting;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final VerificationOldPasswordActivity activity;

    BackClickListener(VerificationOldPasswordActivity verificationOldPasswordActivity) {
        this.activity = verificationOldPasswordActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
