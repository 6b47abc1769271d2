/*
 * A RestoreActivity dialog button handler that only cancels the dialog. The activity stays open,
 * and the dialog must not be null.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class RestoreDialogCancelListener implements DialogInterface.OnClickListener {
    final RestoreActivity activity;

    RestoreDialogCancelListener(RestoreActivity restoreActivity) {
        this.activity = restoreActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
