/*
 * Button handler that reports option -1 to the owner's listener, dismisses and forgets the sync
 * dialog, and may uncheck the sync box.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener {
    final SyncCustomDialog dialog;
    private final boolean clearChecked;

    DismissListener(SyncCustomDialog dialog, boolean clearChecked) {
        this.dialog = dialog;
        this.clearChecked = clearChecked;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The report comes first, so it happens even when no dialog is held.
        dialog.dialogEven.onOptionSelected(-1);
        if (dialog.syncDialog != null) {
            dialog.syncDialog.dismiss();
            SyncCustomDialog.clearSyncDialog(dialog);
        }
        if (clearChecked && dialog.syncCheckBox != null)
            dialog.syncCheckBox.setChecked(false);
    }
}
