/*
 * Handles a cancel of the auth code dialog, such as back or an outside touch, the same way as the
 * cancel button: through doCancel.
 */
package com.huawei.hwid.ui.common.checkid;

import android.content.DialogInterface;

/**
 * Backing out of the auth code dialog ends the check as cancelled.
 */
final class AuthCodeDialogCancelListener implements DialogInterface.OnCancelListener {
    final CheckIdentityActivity activity;

    AuthCodeDialogCancelListener(CheckIdentityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.doCancel();
    }
}
