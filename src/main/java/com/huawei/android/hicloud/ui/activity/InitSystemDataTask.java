/*
 * Only posts the refresh to the activity's UI thread, so run may be called from any thread.
 */
package com.huawei.android.hicloud.ui.activity;

/**
 * Submitted once the dashboard is bound: reloads the stored account photo and nickname on the
 * screen's thread.
 */
final class InitSystemDataTask implements Runnable {
    final NewHiSyncSettingActivity activity;

    InitSystemDataTask(NewHiSyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // runOnUiThread runs the code at once when already on the UI thread, and queues it
        // otherwise.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NewHiSyncSettingActivity.refreshUserInfo(InitSystemDataTask.this.activity);
            }
        });
    }
}
