/*
 * Click listener that calls submit on the phone-number reset activity only when its static
 * isInputValid check passes; otherwise the click does nothing.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

final class ResetPwdPhoneSubmitListener implements View.OnClickListener {
    final ResetPwdByPhoneNumberVerificationActivity activity;

    ResetPwdPhoneSubmitListener(ResetPwdByPhoneNumberVerificationActivity resetPwdByPhoneNumberVerificationActivity) {
        this.activity = resetPwdByPhoneNumberVerificationActivity;
    }

    @Override
    public final void onClick(View v) {
        if (ResetPwdByPhoneNumberVerificationActivity.isInputValid(this.activity)) {
            this.activity.submit();
        }
    }
}
