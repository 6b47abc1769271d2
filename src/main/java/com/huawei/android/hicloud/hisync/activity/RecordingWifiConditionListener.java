/*
 * Handles the recording Wi-Fi condition switch: turning it off only asks for confirmation through
 * RecordingActivity, while turning it on stores true and reschedules the recording auto-backup
 * timer.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.widget.CompoundButton;

import com.huawei.android.hicloud.backup.utils.BackupUtils;

final class RecordingWifiConditionListener
    implements CompoundButton.OnCheckedChangeListener
{
    final RecordingActivity activity;

    RecordingWifiConditionListener(final RecordingActivity activity)
    {
        this.activity = activity;
    }

    public final void onCheckedChanged(final CompoundButton buttonView, final boolean ischecked)
    {
        if (!ischecked)
        {
            // Nothing is stored on this path; the preference keeps its old value here.
            RecordingActivity.showConfirmDialog(this.activity, this.activity);
        }
        else
        {
            // ischecked is true here, so this always stores true.
            this.activity.syncSettings2.edit().putBoolean("recording_need_wifi_condition", ischecked).commit();
            BackupUtils.setAutoBackupTimerNetconnection(activity, "autorecordingkey");
        }
    }
}
