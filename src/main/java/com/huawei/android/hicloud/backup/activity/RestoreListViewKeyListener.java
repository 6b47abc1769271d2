/*
 * Finishes RestoreListViewActivity on the key-down half of a back press in its dialog. Every key,
 * back included, is reported as unconsumed, so the dialog's own handling follows.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RestoreListViewKeyListener implements DialogInterface.OnKeyListener {
    final RestoreListViewActivity activity;

    RestoreListViewKeyListener(RestoreListViewActivity restoreListViewActivity) {
        this.activity = restoreListViewActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            this.activity.finish();
        }
        return false;
    }
}
