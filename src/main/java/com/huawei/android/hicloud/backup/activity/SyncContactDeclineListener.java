/*
 * A decline handler for SyncContactActivity. When autoClick is set it turns syncSwitch back off,
 * then cancels the dialog, which must be non-null.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class SyncContactDeclineListener implements DialogInterface.OnClickListener {
    final SyncContactActivity activity;
    private final boolean autoClick;

    SyncContactDeclineListener(SyncContactActivity syncContactActivity, boolean autoClick) {
        this.activity = syncContactActivity;
        this.autoClick = autoClick;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.autoClick) {
            this.activity.syncSwitch.setChecked(false);
        }
        dialogInterface.cancel();
    }
}
