/*
 * Receives callbacks from the remote backup service over Binder and forwards each one as a Message
 * to the BaseActivity handler. The reply is then handled on that handler's thread rather than on
 * the Binder thread that delivered it.
 */
package com.huawei.android.hicloud.backup.activity;

import android.os.Bundle;
import android.os.Message;

import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;

final class BaseRemoteCallback extends com.huawei.android.hicloud.backup.backupRemoteService.IRemoteServiceCallback$Stub {
    final BaseActivity activity;

    BaseRemoteCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void callback(int what, int arg1, int arg2, String text, Bundle bundle, IRemoteClientCallback client, ModuleRst moduleRst) {
        Message message;
        // When moduleRst is present it becomes obj in place of text; what, arg1 and arg2 stay what,
        // arg1 and arg2.
        if (moduleRst != null) {
    message = this.activity.handler.obtainMessage(what, arg1, arg2, moduleRst);
        } else {
    message = this.activity.handler.obtainMessage(what, arg1, arg2, text);
        }
        // The Bundle travels as the message's data, so the handler can read its extras alongside
        // obj.
        message.setData(bundle);
    this.activity.handler.sendMessage(message);
    }
    }
