/*
 * When a RecordingActivity dialog is cancelled, turns the Wi-Fi condition switch back on and
 * cancels the dialog; a null dialog is ignored.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.DialogInterface;

final class RecordingCancelListener
    implements DialogInterface.OnCancelListener
{
    final RecordingActivity activity;

    RecordingCancelListener(final RecordingActivity activity)
    {
        this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialog)
    {
        if (dialog != null)
        {
            this.activity.wifiConditionSwitch.setChecked(true);
            dialog.cancel();
        }
    }
}
