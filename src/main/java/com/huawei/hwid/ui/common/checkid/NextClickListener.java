/*
 * Handles "next" in the auth code dialog. It ignores the press while the code is not valid, then
 * has a signed-in user's code checked or signs in with the code.
 */
package com.huawei.hwid.ui.common.checkid;

import android.content.DialogInterface;

import com.huawei.hwid.ui.common.dialog.CustomAlertDialog;

/**
 * "Next" with a usable code: a signed-in user has the code checked, anyone else signs in with it.
 */
final class NextClickListener implements DialogInterface.OnClickListener {
    final CheckIdentityActivity activity;

    final CustomAlertDialog dialog;

    NextClickListener(CheckIdentityActivity activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // This check repeats the one VerifyCodeTextWatcher uses to enable the button, so an
        // enabled but stale button does nothing.
        if (!activity.isVerifyCodeValid()) {
            return;
        }
        if (activity.isLogin) {
            activity.verifyAuthCode();
        } else {
            activity.submitLogin();
        }
    }
}
