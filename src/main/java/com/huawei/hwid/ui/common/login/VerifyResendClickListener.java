/*
 * Click handler that asks the email verification activity to send the verification email again;
 * the clicked view is ignored.
 */
package com.huawei.hwid.ui.common.login;

import android.view.View;

final class VerifyResendClickListener implements View.OnClickListener {
    final RegisterResetVerifyEmailActivity activity;

    VerifyResendClickListener(RegisterResetVerifyEmailActivity registerResetVerifyEmailActivity) {
        this.activity = registerResetVerifyEmailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.resendVerifyEmail();
    }
}
