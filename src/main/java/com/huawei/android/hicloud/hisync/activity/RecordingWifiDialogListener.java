/*
 * Handles the buttons of the dialog shown when recording auto-backup is switched on without the
 * Wi-Fi condition: confirm opens auto-backup, cancel turns the recording switch off again.
 */
package com.huawei.android.hicloud.hisync.activity;

import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;

final class RecordingWifiDialogListener
    implements NewHiSyncUtil.DialogBtnEven
{
    final RecordingAutoBackupToggleListener parent;

    RecordingWifiDialogListener(final RecordingAutoBackupToggleListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onPositiveClick()
    {
        RecordingActivity.openAutoSwitch(parent.activity);
    }

    @Override
    public final void onNegativeClick()
    {
        parent.activity.autoRecordingSwitch.setChecked(false);
    }
}
