package com.huawei.android.hicloud.ui.uiextend;

import android.content.DialogInterface;

/**
 * Same -1 result and teardown as the confirm path. The checkbox is only touched when it exists.
 */
final class DismissListener implements android.content.DialogInterface.OnClickListener {
    final SyncCustomDialog dialog;
    private final boolean clearChecked;

    DismissListener(SyncCustomDialog synccustomdialog, boolean flag) {
        dialog = synccustomdialog;
        clearChecked = flag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.callback.onResult(-1);
        if (SyncCustomDialog.dialog != null) {
            SyncCustomDialog.dialog.dismiss();
            SyncCustomDialog.access$2000();
        }
        if (clearChecked && dialog.syncCheckBox != null)
            dialog.syncCheckBox.setChecked(false);
    }
}
