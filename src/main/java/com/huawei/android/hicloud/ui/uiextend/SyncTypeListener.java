package com.huawei.android.hicloud.ui.uiextend;

import android.content.DialogInterface;

final class SyncTypeListener implements android.content.DialogInterface.OnClickListener {
    final SyncCustomDialog dialog;
    private final boolean checked;

    SyncTypeListener(SyncCustomDialog synccustomdialog, boolean flag) {
        dialog = synccustomdialog;
        checked = flag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Passes the flag fixed at construction, not the clicked button index.
        dialog.dialogEven.onCheckStateChanged(checked);
    }
}
