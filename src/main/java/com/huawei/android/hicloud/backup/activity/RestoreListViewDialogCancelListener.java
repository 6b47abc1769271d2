/*
 * A RestoreListViewActivity dialog button handler that cancels the dialog and does nothing else,
 * keeping the activity open. It expects a non-null dialog.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class RestoreListViewDialogCancelListener implements DialogInterface.OnClickListener {
    final RestoreListViewActivity activity;

    RestoreListViewDialogCancelListener(RestoreListViewActivity restoreListViewActivity) {
        this.activity = restoreListViewActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
