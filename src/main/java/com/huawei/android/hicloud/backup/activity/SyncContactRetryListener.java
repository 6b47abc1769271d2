/*
 * A dialog button handler that calls retrySync on SyncContactActivity. The dialog is not cancelled
 * here, and the button index is ignored.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class SyncContactRetryListener implements DialogInterface.OnClickListener {
    final SyncContactActivity activity;

    SyncContactRetryListener(SyncContactActivity syncContactActivity) {
        this.activity = syncContactActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SyncContactActivity.retrySync(this.activity);
    }
}
