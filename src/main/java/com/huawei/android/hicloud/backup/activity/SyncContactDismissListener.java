/*
 * Closes SyncContactActivity's selection dialog without syncing. It clears the pending state, then
 * dismisses and resets selectDialog if one exists. When autoClick is set, it also turns syncSwitch
 * back off.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class SyncContactDismissListener implements DialogInterface.OnClickListener {
    final SyncContactActivity activity;
    private final boolean autoClick;

    SyncContactDismissListener(SyncContactActivity syncContactActivity, boolean autoClick) {
        this.activity = syncContactActivity;
        this.autoClick = autoClick;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SyncContactActivity.clearPendingSync(this.activity);
        if (this.activity.selectDialog != null) {
            this.activity.selectDialog.dismiss();
            SyncContactActivity.resetSelectDialog(this.activity);
        }
        // A missing switch is tolerated here, whereas the decline listener requires one.
        if (this.autoClick && this.activity.syncSwitch != null) {
            this.activity.syncSwitch.setChecked(false);
        }
    }
}
