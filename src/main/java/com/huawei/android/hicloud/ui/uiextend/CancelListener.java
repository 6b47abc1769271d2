/*
 * Dialog button handler that cancels the dialog, first unchecking the owner's sync check box when
 * built with clearChecked.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.DialogInterface;

final class CancelListener implements android.content.DialogInterface.OnClickListener {
    final SyncCustomDialog dialog;
    private final boolean clearChecked;

    CancelListener(SyncCustomDialog dialog, boolean clearChecked) {
        this.dialog = dialog;
        this.clearChecked = clearChecked;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Expects syncCheckBox to be set whenever clearChecked is true.
        if (clearChecked)
            dialog.syncCheckBox.setChecked(false);
        dialogInterface.cancel();
    }
}
