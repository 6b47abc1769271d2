package com.huawei.hwid.ui.common.password;

import android.view.View;

import com.huawei.hwid.ui.common.ToastHelper;

/**
 * Toggles plain-text display for both password fields together; passwords start hidden.
 */
final class DisplayPassClickListener implements View.OnClickListener {

    /**
     * The activity this Listener is bound with.
     */
    final ResetPwdByPhoneNumberActivity activity;

    /**
     * whether display password.
     */
    private boolean passwordVisible;

    /**
     * Constructor
     * @param act The activity this Listener is bound with
     */
    DisplayPassClickListener(ResetPwdByPhoneNumberActivity act) {
        this.activity = act;
        passwordVisible = false;
    }

    @Override
    public final void onClick(View arg0) {
        passwordVisible = !passwordVisible;

        // Both fields share the one display_pass label and the same flag, so they never show
        // different states.
        ToastHelper.setPasswordVisible(activity, activity.passwordInput, activity.displayPassText, passwordVisible);
        ToastHelper.setPasswordVisible(activity, activity.confirmPasswordInput, activity.displayPassText, passwordVisible);
    }
}
