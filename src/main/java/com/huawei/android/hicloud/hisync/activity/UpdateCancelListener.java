/*
 * "Later" button of the update dialog. Its click does nothing itself; the alert dialog's standard
 * button handling dismisses it and no download starts.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
    final UpdateDialogManager owner;

    UpdateCancelListener(final UpdateDialogManager updateDialogManager) {
        this.owner = updateDialogManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
