/*
 * A dialog button handler that cancels the dialog and then finishes the owning BaseActivity. It
 * expects the framework to pass a non-null dialog.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class BaseActivityFinishListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    BaseActivityFinishListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        this.activity.finish();
    }
}
