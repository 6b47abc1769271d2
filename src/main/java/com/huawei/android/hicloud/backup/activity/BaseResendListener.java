/*
 * A dialog button handler that posts message 1054 to the BaseActivity handler.
 * BaseRemoteServiceConnection sends the same message after binding, so the handler runs that path
 * again.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;
import android.os.Message;

final class BaseResendListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    BaseResendListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    Message msg = Message.obtain();
    msg.what = 1054;
    this.activity.handler.sendMessage(msg);
    }
}
