package com.huawei.hwid.ui.common.password;

import android.view.View;

/**
 * Back button of the OOBE layout; a click runs onBackPressed, including its exception guard.
 */
final class ResetPwdBackClickListener implements View.OnClickListener {

    /**
     * The activity this Listener is bound with.
     */
    final ResetPwdByPhoneNumberActivity activity;

    /**
     * Constructor
     * @param act The activity this Listener is bound with
     */
    ResetPwdBackClickListener(ResetPwdByPhoneNumberActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
