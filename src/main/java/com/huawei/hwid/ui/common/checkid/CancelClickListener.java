/*
 * Cancel button of the auth code dialog. It dismisses the dialog it was built with, then ends the
 * check via doCancel.
 */
package com.huawei.hwid.ui.common.checkid;

import android.content.DialogInterface;

import com.huawei.hwid.ui.common.dialog.CustomAlertDialog;

/**
 * Cancel on the auth code dialog: the dialog closes and the check ends as cancelled.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final CheckIdentityActivity activity;

    final CustomAlertDialog dialog;

    CancelClickListener(CheckIdentityActivity activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The dialog is closed before doCancel, so it does not stay open while the check ends.
        dialog.dismiss();
        activity.doCancel();
    }
}
