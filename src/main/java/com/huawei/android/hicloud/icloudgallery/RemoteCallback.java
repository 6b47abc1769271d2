/*
 * Receives service events on a binder thread and reposts each one to the manager's handler,
 * keeping its id and arguments unchanged as what, arg1, arg2 and obj. Each event is then handled
 * on that handler's thread.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.os.Bundle;
import android.os.Message;

import com.huawei.android.cg.IRemoteServiceCallback;

final class RemoteCallback extends IRemoteServiceCallback.Stub {
    final CloudGalleryManager manager;

    RemoteCallback(CloudGalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handlerEventMsg(int msgId, int arg1, int arg2, Bundle extra) {
        Message message = this.manager.handler.obtainMessage(msgId, arg1, arg2, extra);
        this.manager.handler.sendMessage(message);
    }
}
