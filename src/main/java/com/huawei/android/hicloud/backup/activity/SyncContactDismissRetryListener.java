/*
 * A dialog button handler that cancels the dialog first and then calls stopRetry on
 * SyncContactActivity.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class SyncContactDismissRetryListener implements DialogInterface.OnClickListener {
    final SyncContactActivity activity;

    SyncContactDismissRetryListener(SyncContactActivity syncContactActivity) {
        this.activity = syncContactActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        SyncContactActivity.stopRetry(this.activity);
    }
}
