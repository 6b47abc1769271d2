/*
 * Sets is_agree_root to true in BackupConfigManager and dismisses the dialog; unlike the negative
 * listener, it leaves the activity running.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.backup.logic.BackupConfigManager;

/**
 * "Continue" on the root warning: the agreement is stored, so checkRootAndInit skips the root
 * check from then on.
 */
final class RootWarningPositiveListener implements DialogInterface.OnClickListener {
    final NewHiSyncSettingActivity activity;

    RootWarningPositiveListener(NewHiSyncSettingActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BackupConfigManager.getInstance(this.activity).putConfig("is_agree_root", true);
        dialog.dismiss();
    }
}
