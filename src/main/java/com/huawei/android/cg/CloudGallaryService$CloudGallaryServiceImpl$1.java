/*
 * Handler of the service binder that relays each Message to every client callback registered in
 * the service's RemoteCallbackList, passing what, arg1, arg2 and obj cast to a Bundle.
 */
package com.huawei.android.cg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.cg.util.Logger;

class CloudGallaryService$CloudGallaryServiceImpl$1 extends Handler {
    final CloudGallaryService$CloudGallaryServiceImpl impl;

    CloudGallaryService$CloudGallaryServiceImpl$1(CloudGallaryService$CloudGallaryServiceImpl impl) {
        this.impl = impl;
    }

    @Override
    public void handleMessage(Message msg) {
        int N = this.impl.service.callbackList.beginBroadcast();
        if (Logger.isInfoEnabled()) {
            Logger.info(CloudGallaryService.LOG_TAG, "handleMessage Count:" + N);
        }
        for (int i = 0; i < N; i++) {
            try {
                if (Logger.isInfoEnabled()) {
                    Logger.info(CloudGallaryService.LOG_TAG, "handleMessage No:" + i + ";MSG content is:" + CloudGallaryService$CloudGallaryServiceImpl.describeMessage(msg));
                }
                // The Bundle cast and the remote call share one try, so a dead client or a
                // non-Bundle obj only skips that callback and the loop carries on with the rest.
                this.impl.service.callbackList.getBroadcastItem(i).handlerEventMsg(msg.what, msg.arg1, msg.arg2, (Bundle) msg.obj);
            } catch (Exception e) {
            }
        }
        // finishBroadcast must always follow beginBroadcast; a new broadcast cannot begin until it
        // has run.
        this.impl.service.callbackList.finishBroadcast();
        super.handleMessage(msg);
    }
}
