/*
 * A SyncContactActivity dialog button handler that cancels the dialog, skipping a null one. It
 * makes no change to sync state or the activity.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class SyncContactCancelListener implements DialogInterface.OnClickListener {
    final SyncContactActivity activity;

    SyncContactCancelListener(SyncContactActivity syncContactActivity) {
        this.activity = syncContactActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.cancel();
        }
    }
}
