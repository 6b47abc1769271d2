/*
 * Toggles whether the activity's password field shows its text, updating the field and toggle view
 * through UiUtil and copying the new state into the activity's passwordVisible.
 */
package com.huawei.hwid.ui.common.setting;

import android.view.View;

import com.huawei.hwid.core.util.UiUtil;

class ShowPasswordClickListener implements View.OnClickListener {
    final VerificationOldPasswordActivity activity;
    /**
     * Starts false, so the first click makes the password visible.
     */
    private boolean visible;

    ShowPasswordClickListener(VerificationOldPasswordActivity verificationOldPasswordActivity) {
        this.activity = verificationOldPasswordActivity;
        this.visible = false;
    }

    @Override
    public void onClick(View view) {
        this.visible = !this.visible;
        UiUtil.setPasswordVisible(this.activity, this.activity.passwordEdit, this.activity.passwordToggle, this.visible);
        this.activity.passwordVisible = this.visible;
    }
}
