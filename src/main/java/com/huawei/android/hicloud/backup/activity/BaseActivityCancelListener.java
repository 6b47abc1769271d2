/*
 * Closes the owning BaseActivity when its dialog is cancelled. The dialog is cancelled explicitly
 * and the activity finished, but only when a non-null dialog is delivered.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class BaseActivityCancelListener implements DialogInterface.OnCancelListener {
    final BaseActivity activity;

    BaseActivityCancelListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (dialogInterface != null) {
            dialogInterface.cancel();
            this.activity.finish();
        }
    }
}
