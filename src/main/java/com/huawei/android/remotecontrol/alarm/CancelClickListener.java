/*
 * Confirm-button handler for AlarmActivity: it stops the sound and vibration, restores the saved
 * volume, then finishes the activity.
 */
package com.huawei.android.remotecontrol.alarm;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final AlarmActivity activity;

    CancelClickListener(AlarmActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.stopAlarm();
        activity.finish();
    }
}
