/*
 * Runs on the main looper whatever thread creates it. Each message goes to the owning BaseActivity
 * first; only messages it declines by returning false fall through to Handler's default handling.
 */
package com.huawei.android.hicloud.backup.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The main-thread handler behind a backup screen's Messenger: the backup service's answers and
 * progress arrive here and go to the screen's handleMessage.
 */
final class ActivityHandler extends Handler {
    private final BaseActivity activity;

    ActivityHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!this.activity.handleMessage(msg)) {
            super.handleMessage(msg);
        }
    }
}
