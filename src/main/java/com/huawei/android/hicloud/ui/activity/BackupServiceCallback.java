/*
 * Forwards each backup-service callback to the activity's handler, so it is handled on the
 * handler's thread rather than the calling one. The message carries callbackFor as what,
 * successOrFail and percentage as arg1 and arg2, and the Bundle as data.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.os.Message;

import com.huawei.android.hicloud.backup.serviceAIDL.IBackupServiceCallback$Stub;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;

final class BackupServiceCallback extends IBackupServiceCallback$Stub {
    final BaseActivity activity;

    BackupServiceCallback(BaseActivity activity) {
        this.activity = activity;
    }

    public final void callback(int callbackFor, int successOrFail, int percentage, String failCause, Bundle data, ModuleRst rst) {
        Message msg;
        // obj holds the ModuleRst when one is given and otherwise the fail cause string, which may
        // be null, so the receiver sees one of two types in obj.
        if (rst != null) {
            msg = this.activity.handler.obtainMessage(callbackFor, successOrFail, percentage, rst);
        } else {
            msg = this.activity.handler.obtainMessage(callbackFor, successOrFail, percentage, failCause);
        }
        msg.setData(data);
        this.activity.handler.sendMessage(msg);
    }
}
