/*
 * Key handler for the sync dialog: on key code 4 it may uncheck the sync box, then dismisses the
 * dialog if it is showing and clears the owner's reference to it.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements android.content.DialogInterface.OnKeyListener {
    final SyncCustomDialog dialog;
    private final boolean clearChecked;

    DialogKeyListener(SyncCustomDialog dialog, boolean clearChecked) {
        this.dialog = dialog;
        this.clearChecked = clearChecked;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            if (clearChecked)
                dialog.syncCheckBox.setChecked(false);
            if (dialog.syncDialog != null && dialog.syncDialog.isShowing()) {
                dialog.syncDialog.dismiss();
                SyncCustomDialog.clearSyncDialog(dialog);
            }
        }
        // Returns true for every key, key code 4 or not, so the dialog applies no default handling
        // to any key.
        return true;
    }
}
