/*
 * Forwards a click on the verification screen's back control to that activity's onBackPressed,
 * returning to the previous screen.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

final class ResetPwdVerificationBackClickListener implements View.OnClickListener {
    final ResetPwdByPhoneNumberVerificationActivity activity;

    ResetPwdVerificationBackClickListener(ResetPwdByPhoneNumberVerificationActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
