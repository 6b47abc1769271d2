/*
 * Finishes RestoreActivity when back is pressed in its dialog, acting on the key-down event only.
 * Returning false leaves the key unconsumed, so the dialog's default back handling still runs.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RestoreKeyListener implements DialogInterface.OnKeyListener {
    final RestoreActivity activity;

    RestoreKeyListener(RestoreActivity restoreActivity) {
        this.activity = restoreActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            this.activity.finish();
        }
        return false;
    }
}
