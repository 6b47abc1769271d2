/*
 * Positive button of a settings dialog. It only calls the static confirmSettings on
 * NewHiSyncSettingActivity with the activity it was built with.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.DialogInterface;

final class SettingConfirmListener implements DialogInterface.OnClickListener {
    final NewHiSyncSettingActivity activity;

    SettingConfirmListener(NewHiSyncSettingActivity newHiSyncSettingActivity) {
        this.activity = newHiSyncSettingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NewHiSyncSettingActivity.confirmSettings(this.activity);
    }
}
