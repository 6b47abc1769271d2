/*
 * Handles the notepad auto-backup switch. Turning it on goes straight to openAutoSwitch when the
 * Wi-Fi condition holds; otherwise it first shows a confirm dialog answered by
 * NotepadWifiCallback. Turning it off closes auto backup, stores false in backupLogic and reports
 * the close.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.widget.CompoundButton;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;
import com.huawei.android.util.AppInfoUtil;

final class NotepadWifiSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final NotepadActivity activity;

    NotepadWifiSwitchListener(NotepadActivity notepadActivity) {
        this.activity = notepadActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // If the key was never written, the default true applies and the dialog is skipped.
            if (this.activity.syncPrefsAlt.getBoolean("notepad_need_wifi_condition", true)) {
                NotepadActivity.openAutoSwitch(this.activity);
                return;
            }
            // The dialog takes its title and button texts from resources and its message from
            // AppInfoUtil.getFormattedLabel. The switch stays checked until NotepadWifiCallback
            // decides.
            new NewHiSyncUtil(this.activity.context).showDialog(this.activity.context, this.activity.context.getResources().getString(R.string.alert), AppInfoUtil.getFormattedLabel(this.activity.context), this.activity.context.getResources().getString(R.string.cloudbackup_btn_ok), this.activity.context.getResources().getString(R.string.cloudbackup_Cancel), new NotepadWifiCallback(this));
        } else {
            NotepadActivity.closeAutoSwitch(this.activity);
            this.activity.backupLogic.setBoolean("notepad", isChecked);
            // Each switch-off reports the key "CLOUDBACKUP_AUTOBACKUP_CLOSE_NOTEPAD" with value
            // "1".
            BackupReportUtil.reportKeyValue(this.activity.context, "CLOUDBACKUP_AUTOBACKUP_CLOSE_NOTEPAD", "1");
        }
    }
}
