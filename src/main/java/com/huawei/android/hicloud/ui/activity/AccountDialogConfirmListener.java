/*
 * Ignores which button fired, so any button it is attached to behaves the same. The dialog is
 * dismissed before BackupUtils opens the account settings from the held activity.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.util.BackupUtils;

/**
 * "Modify password" on the account error dialog opens the account settings.
 */
final class AccountDialogConfirmListener implements DialogInterface.OnClickListener {
    final NewHiSyncSettingActivity activity;

    AccountDialogConfirmListener(NewHiSyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BackupUtils.jumpToAccountSettings(this.activity);
    }
}
