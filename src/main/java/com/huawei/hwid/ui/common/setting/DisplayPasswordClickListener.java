/*
 * Click handler that flips one visibility flag and applies it to the old, new and confirm password
 * fields through ToastHelper.setPasswordVisible, passing the same toggle view each time.
 */
package com.huawei.hwid.ui.common.setting;

import android.view.View;

import com.huawei.hwid.ui.common.ToastHelper;

/**
 * Toggles plain-text display for the three password fields together; passwords start hidden.
 */
final class DisplayPasswordClickListener implements View.OnClickListener {
    final ModifyPasswordActivity activity;

    /**
     * The flag lives in this listener instance, not in the activity, so the state belongs to
     * whichever listener is attached.
     */
    private boolean passwordVisible;

    DisplayPasswordClickListener(ModifyPasswordActivity activity) {
        this.activity = activity;
        passwordVisible = false;
    }

    @Override
    public final void onClick(View view) {
        // The flag is flipped before it is applied, so the first click shows the passwords.
        passwordVisible = !passwordVisible;
        ToastHelper.setPasswordVisible(activity, activity.oldPasswordEdit, activity.displayPassView, passwordVisible);
        ToastHelper.setPasswordVisible(activity, activity.newPasswordEdit, activity.displayPassView, passwordVisible);
        ToastHelper.setPasswordVisible(activity, activity.confirmPasswordEdit, activity.displayPassView, passwordVisible);
    }
}
