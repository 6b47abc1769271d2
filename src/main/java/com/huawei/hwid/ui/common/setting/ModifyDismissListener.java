/*
 * Dismiss listener for the success dialog of the password change. Any dismissal sets RESULT_OK and
 * finishes ModifyPasswordActivity; for request 101, VerificationOldPasswordActivity passes that
 * result on.
 */
package com.huawei.hwid.ui.common.setting;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closing the success prompt ends the screen with RESULT_OK.
 */
final class ModifyDismissListener implements DialogInterface.OnDismissListener {
    final ModifyPasswordActivity activity;

    ModifyDismissListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
