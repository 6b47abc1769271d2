package com.huawei.hwid.ui.common.password;

import android.view.View;

import com.huawei.hwid.core.encrypt.PasswordEncoder;

final class SubmitClickListener implements View.OnClickListener {

    /**
     * The activity this Listener is bound with.
     */
    final ResetPwdByPhoneNumberActivity activity;

    /**
     * Constructor
     * @param act The activity this Listener is bound with
     */
    SubmitClickListener(ResetPwdByPhoneNumberActivity act) {
        this.activity = act;
        
    }

    @Override
    public final void onClick(View v) {
        // Nothing is sent unless validation passes, and the text is encoded with PasswordEncoder
        // first, so resetPassword never gets the raw password.
        if (ResetPwdByPhoneNumberActivity.isPasswordInputValid(activity)) {
            String newPassword = PasswordEncoder.encode(activity.passwordInput.getText().toString());
            ResetPwdByPhoneNumberActivity.resetPassword(activity, newPassword);
        }
    }
}
