/*
 * Cancels the dialog when the button is pressed and leaves the owning BaseActivity running. A null
 * dialog is ignored.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class BaseDialogCancelListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    BaseDialogCancelListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.cancel();
        }
    }
}
