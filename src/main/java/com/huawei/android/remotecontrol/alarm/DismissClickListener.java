/*
 * Click handler for one AlarmActivity that first stops the alarm, then finishes the activity.
 */
package com.huawei.android.remotecontrol.alarm;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AlarmActivity activity;

    DismissClickListener(AlarmActivity alarmActivity) {
        activity = alarmActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.stopAlarm();
        activity.finish();
    }
}
