/*
 * Save-button handler for the password change. When ModifyPasswordActivity.isInputValid accepts
 * the fields, it encodes the old and new passwords with PasswordEncoder and sends them for the
 * stored account name. Otherwise the click does nothing.
 */
package com.huawei.hwid.ui.common.setting;

import android.view.View;

import com.huawei.hwid.core.encrypt.PasswordEncoder;

/**
 * Sends the change when all three fields pass the checks; both passwords are encoded first.
 */
final class ModifyClickListener implements View.OnClickListener {
    final ModifyPasswordActivity activity;

    ModifyClickListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (ModifyPasswordActivity.isInputValid(activity)) {
            String oldPassword = PasswordEncoder.encode(activity.oldPasswordEdit.getText().toString());
            // The encoded new password is stored on the activity in pendingPassword as well as
            // being sent.
            activity.pendingPassword = PasswordEncoder.encode(activity.newPasswordEdit.getText().toString());
            ModifyPasswordActivity.sendModifyPasswordRequest(activity, activity.accountName, oldPassword,
                    activity.pendingPassword);
        }
    }
}
