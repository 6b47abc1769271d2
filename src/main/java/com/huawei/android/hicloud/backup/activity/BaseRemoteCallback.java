package com.huawei.android.hicloud.backup.activity;

import android.os.Bundle;
import android.os.Message;

import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;

/**
 * Remote callback that forwards each result to the activity handler as a message.
 */
final class BaseRemoteCallback extends com.huawei.android.hicloud.backup.backupRemoteService.IRemoteServiceCallback$Stub {
    final BaseActivity activity;

    BaseRemoteCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void callback(int i, int i2, int i3, String str, Bundle bundle, IRemoteClientCallback iRemoteClientCallback, ModuleRst moduleRst) {
        Message obtainMessage;
        // When moduleRst is present it becomes obj in place of str; i, i2 and i3 become what, arg1
        // and arg2.
        if (moduleRst != null) {
    obtainMessage = this.activity.handler.obtainMessage(i, i2, i3, moduleRst);
        } else {
    obtainMessage = this.activity.handler.obtainMessage(i, i2, i3, str);
        }
        // The bundle travels as message data alongside obj.
        obtainMessage.setData(bundle);
    this.activity.handler.sendMessage(obtainMessage);
    }
    }
