/*
 * Dialog button handler that cancels the clicked dialog and does nothing more.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.DialogInterface;

final class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final SyncCustomDialog dialog;

    DialogCancelListener(SyncCustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // A null dialog interface is skipped rather than dereferenced.
        if (dialogInterface != null)
            dialogInterface.cancel();
    }
}
