/*
 * Cancels the dialog whose button was pressed, which runs its cancel listener if one is set; a
 * null dialog is ignored.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    DialogCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
