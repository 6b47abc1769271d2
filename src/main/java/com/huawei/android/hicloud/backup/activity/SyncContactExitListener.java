/*
 * Exits a sync from a dialog in a fixed order: the activity switches to its idle state, the dialog
 * is cancelled, and exitSync runs last.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class SyncContactExitListener implements DialogInterface.OnClickListener {
    final SyncContactActivity activity;

    SyncContactExitListener(SyncContactActivity syncContactActivity) {
        this.activity = syncContactActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.showIdleState();
        dialogInterface.cancel();
        SyncContactActivity.exitSync(this.activity);
    }
}
