/*
 * Confirm button of the dialog for dropping the notepad Wi-Fi condition. It stores false under
 * "notepad_need_wifi_condition" and resets the notepad auto-backup timer with the given context.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.android.hicloud.backup.utils.BackupUtils;

final class NotepadWifiConfirmListener implements DialogInterface.OnClickListener {
    final NotepadActivity activity;

    private final Context context;

    NotepadWifiConfirmListener(NotepadActivity notepadActivity, Context context) {
        this.activity = notepadActivity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The preference is committed before the timer call, so the reset runs after the new value
        // is written.
        this.activity.syncPrefs.edit().putBoolean("notepad_need_wifi_condition", false).commit();
        BackupUtils.setAutoBackupTimerNetconnection(this.context, "notepad");
    }
}
