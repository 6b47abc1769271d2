/*
 * Finishes RenameDeviceActivity when its dialog is cancelled, for example by the back key or an
 * outside touch. Nothing happens if the callback delivers a null dialog.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class RenameDeviceCancelListener implements DialogInterface.OnCancelListener {
    final RenameDeviceActivity activity;

    RenameDeviceCancelListener(RenameDeviceActivity renameDeviceActivity) {
        this.activity = renameDeviceActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (dialogInterface != null) {
            dialogInterface.cancel();
            this.activity.finish();
        }
    }
}
