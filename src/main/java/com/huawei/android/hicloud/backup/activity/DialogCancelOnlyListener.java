/*
 * A stateless dialog button handler that only cancels the dialog it was pressed on. The dialog
 * must be non-null.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class DialogCancelOnlyListener implements DialogInterface.OnClickListener {
    DialogCancelOnlyListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
