/*
 * Button handler that forwards its fixed checked value to the owner's dialog listener, whichever
 * button was pressed, and dismisses nothing itself.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.DialogInterface;

final class SyncTypeListener implements android.content.DialogInterface.OnClickListener {
    final SyncCustomDialog dialog;
    private final boolean checked;

    SyncTypeListener(SyncCustomDialog dialog, boolean checked) {
        this.dialog = dialog;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.dialogEven.onCheckStateChanged(checked);
    }
}
