/*
 * Button handler that closes the given dialog through cancel rather than dismiss, so any cancel
 * listener on that dialog runs too.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class ModuleDialogDismissListener implements DialogInterface.OnClickListener {
    final ModuleOperateActivity activity;

    ModuleDialogDismissListener(ModuleOperateActivity moduleOperateActivity) {
        this.activity = moduleOperateActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
