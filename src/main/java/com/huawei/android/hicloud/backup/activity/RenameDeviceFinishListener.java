/*
 * A dialog button handler that cancels the dialog when one is given and always finishes
 * RenameDeviceActivity. The rename screen therefore closes even when the dialog is null.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class RenameDeviceFinishListener implements DialogInterface.OnClickListener {
    final RenameDeviceActivity activity;

    RenameDeviceFinishListener(RenameDeviceActivity renameDeviceActivity) {
        this.activity = renameDeviceActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.cancel();
        }
        this.activity.finish();
    }
}
