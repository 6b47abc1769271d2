/*
 * A dialog button listener for the sync settings activity that cancels the dialog on any click,
 * whichever button was pressed.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class NewHiSyncCancelListener implements DialogInterface.OnClickListener {
    final NewHiSyncSettingActivity activity;

    NewHiSyncCancelListener(NewHiSyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
