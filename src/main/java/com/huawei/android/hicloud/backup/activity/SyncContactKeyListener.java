/*
 * Handles keys on SyncContactActivity's selection dialog in place of the dialog's own key
 * handling. Because onKey returns true, no key reaches the framework from here.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SyncContactKeyListener implements DialogInterface.OnKeyListener {
    final SyncContactActivity activity;
    private final boolean autoClick;

    SyncContactKeyListener(SyncContactActivity syncContactActivity, boolean autoClick) {
        this.activity = syncContactActivity;
        this.autoClick = autoClick;
    }

    // Back key closes the selection dialog; every key is consumed
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Code 4 is KEYCODE_BACK. The event's action is not checked, so both the down and up
        // events of one press run this block.
        if (i == 4) {
            // With autoClick, the switch is turned off first, even when no dialog is showing.
            if (this.autoClick) {
                this.activity.syncSwitch.setChecked(false);
            }
            if (this.activity.selectDialog != null && this.activity.selectDialog.isShowing()) {
                this.activity.selectDialog.dismiss();
                SyncContactActivity.resetSelectDialog(this.activity);
            }
        }
        return true;
    }
}
