/*
 * A dialog button handler that calls startBackupingActivity on RestoreActivity. It neither reads
 * nor cancels the dialog itself.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class RestoreRetryListener implements DialogInterface.OnClickListener {
    final RestoreActivity activity;

    RestoreRetryListener(RestoreActivity restoreActivity) {
        this.activity = restoreActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.startBackupingActivity();
    }
}
