/*
 * Runs on the main looper, so the code field can be written from messages posted by other threads.
 * Only message 1 with a non-null obj and an existing field does anything.
 */
package com.huawei.hwid.ui.common.checkid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Puts a code read from an incoming SMS (message 1, the code in obj) into the code field.
 */
final class SmsHandler extends Handler {
    final CheckIdentityActivity activity;

    SmsHandler(CheckIdentityActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && msg.obj != null && activity.verifyCodeEdit != null) {
            activity.verifyCodeEdit.setText(String.valueOf(msg.obj));
            // The cursor goes to the end of the inserted code, so further typing appends.
            activity.verifyCodeEdit.setSelection(activity.verifyCodeEdit.length());
        }
    }
}
