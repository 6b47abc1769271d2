/*
 * When the dialog's positive button is pressed, saves the chosen option to the preferences opened
 * by AutoBackupDialog. It then sends a local broadcast so that receivers in this process can react
 * to the new setting.
 */
package com.huawei.android.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.hicloud.backup.utils.BackupConstant;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final AutoBackupDialog autoBackupDialog;

    PositiveClickListener(AutoBackupDialog autoBackupDialog) {
        this.autoBackupDialog = autoBackupDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The preferences are null only if showDialog never ran, and the broadcast is sent in
        // either case.
        if (AutoBackupDialog.preferences != null) {
            // The selected index is mapped through BackupConstant.stateCodes before it is stored,
            // and commit writes synchronously.
            AutoBackupDialog.preferences.edit()
                    .putInt("auto_upload_fluent", BackupConstant.stateCodes[this.autoBackupDialog.selectedOption])
                    .commit();
        }
        LocalBroadcastManager.getInstance(AutoBackupDialog.context)
                .sendBroadcast(new Intent("com.huawei.hicloud.intent.AOTUO_BACKUP_CONDITION"));
    }
}
