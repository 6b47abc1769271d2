/*
 * Negative button of a settings dialog. It only cancels the dialog, so any cancel listener on it
 * runs and no setting is touched here.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.DialogInterface;

final class SettingDismissListener implements DialogInterface.OnClickListener {
    final NewHiSyncSettingActivity activity;

    SettingDismissListener(NewHiSyncSettingActivity newHiSyncSettingActivity) {
        this.activity = newHiSyncSettingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
