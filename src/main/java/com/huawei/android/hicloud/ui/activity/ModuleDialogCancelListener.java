/*
 * Button handler that cancels the given dialog if it is non-null, which also triggers that
 * dialog's cancel listener and then its dismissal.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class ModuleDialogCancelListener implements DialogInterface.OnClickListener {
    final ModuleOperateActivity activity;

    ModuleDialogCancelListener(ModuleOperateActivity moduleOperateActivity) {
        this.activity = moduleOperateActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
