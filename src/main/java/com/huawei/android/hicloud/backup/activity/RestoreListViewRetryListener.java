/*
 * A dialog button handler that asks RestoreListViewActivity to start its backup activity, passing
 * a fixed message resource id.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

final class RestoreListViewRetryListener implements DialogInterface.OnClickListener {
    final RestoreListViewActivity activity;
    /**
     * The same resource id is handed to startBackupActivity on every click.
     */
    private final int messageResId = 2131296343;

    RestoreListViewRetryListener(RestoreListViewActivity restoreListViewActivity) {
        this.activity = restoreListViewActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.startBackupActivity(this.messageResId);
    }
}
