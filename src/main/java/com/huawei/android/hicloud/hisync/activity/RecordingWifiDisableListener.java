/*
 * Dialog button handler that stores false for the recording Wi-Fi condition in the activity's sync
 * settings, then reschedules the recording auto-backup timer through the context it was given.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.android.hicloud.backup.utils.BackupUtils;

final class RecordingWifiDisableListener
    implements android.content.DialogInterface.OnClickListener
{
    final RecordingActivity activity;
    private final Context context;

    RecordingWifiDisableListener(final RecordingActivity activity, final Context context)
    {
        this.activity = activity;
        this.context = context;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        // The pressed button is not checked, so this listener must be attached only to the button
        // that confirms dropping the condition.
        this.activity.syncSettings2.edit().putBoolean("recording_need_wifi_condition", false).commit();
        BackupUtils.setAutoBackupTimerNetconnection(this.context, "autorecordingkey");
    }
}
