/*
 * Forwards every message unchanged to the activity, which holds all the handling logic.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread handler of NewHiSyncSettingActivity: hands each message to the activity's
 * handleMessage.
 */
final class MessageHandler extends Handler {
    final NewHiSyncSettingActivity activity;

    /**
     * No Looper is given, so the handler binds to the creating thread's looper and must be built
     * on the main thread.
     */
    MessageHandler(NewHiSyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.activity.handleMessage(msg);
    }
}
