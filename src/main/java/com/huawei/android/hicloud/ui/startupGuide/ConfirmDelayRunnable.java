/*
 * Starts the main settings screen in a new task when the service switch screen is in startup guide
 * mode, and does nothing otherwise.
 */
package com.huawei.android.hicloud.ui.startupGuide;

import android.content.Intent;

import com.huawei.android.hicloud.ui.activity.NewHiSyncSettingActivity;

/**
 * Runs shortly after the services were confirmed in the startup guide (not from the account
 * screen's HWID mode): leads on into the main screen.
 */
final class ConfirmDelayRunnable implements Runnable {
    final ServiceSwitchActivity activity;

    ConfirmDelayRunnable(ServiceSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.isStartupGuide()) {
            // The application context is used here, and starting an activity from a non-activity
            // context needs FLAG_ACTIVITY_NEW_TASK, hence the flag on the next line.
            Intent intent = new Intent(this.activity.getApplicationContext(), NewHiSyncSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.getApplicationContext().startActivity(intent);
        }
    }
}
