/*
 * Handles the recording auto-backup switch. Turning it on opens auto-backup at once when the
 * stored recording Wi-Fi condition is true, and otherwise first asks for confirmation in a
 * NewHiSyncUtil dialog whose buttons RecordingWifiDialogListener handles. Turning it off closes
 * auto-backup, stores false under autorecordingkey and reports the close event.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.widget.CompoundButton;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;
import com.huawei.android.util.AppInfoUtil;

final class RecordingAutoBackupToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final RecordingActivity activity;

    RecordingAutoBackupToggleListener(final RecordingActivity activity)
    {
        this.activity = activity;
    }

    public final void onCheckedChanged(final CompoundButton buttonView, final boolean ischecked)
    {
        if (ischecked)
        {
            // The default is true, so with no stored value the switch opens without any dialog.
            if (this.activity.syncSettingsCopy.getBoolean("recording_need_wifi_condition", true))
            {
                RecordingActivity.openAutoSwitch(this.activity);
            }
            else
            {
                NewHiSyncUtil showdialogonly = new NewHiSyncUtil(activity.context);
                // The dialog's confirm button opens auto-backup and its cancel button unchecks the
                // switch again, so its state matches the answer.
                showdialogonly.showDialog(
                		this.activity.context,
                		this.activity.context.getResources().getString(R.string.infoTitle),
                		AppInfoUtil.getFormattedLabel(this.activity.context),
                		this.activity.context.getResources().getString(R.string.infoContinue),
                		this.activity.context.getResources().getString(R.string.hisync_cansel),
                		new RecordingWifiDialogListener(this));
            }
        }
        else
        {
            RecordingActivity.closeAutoSwitch(this.activity);
            // ischecked is false on this path, so this always stores false.
            this.activity.backupManager.setBoolean("autorecordingkey", ischecked);
            BackupReportUtil.reportKeyValue(this.activity.context, "CLOUDBACKUP_AUTOBACKUP_CLOSE_RECORDING", "1");
        }
    }
}
