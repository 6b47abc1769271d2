/*
 * Turns the result of a share or album sync into a message request for the subclass, which decides
 * how to send it.
 */
package com.huawei.android.cg.share.scheduler;

import android.os.Bundle;

import com.huawei.android.cg.task.HandleCallable;

/**
 * Handler of a share or album sync run by TaskScheduler. A sync that ended without error (result
 * 0) asks for MSGID_SHARE_UPDATE (7009) to be sent, so the client reloads the share data.
 */
public abstract class AlbumAsyncCallback extends HandleCallable {
    public AlbumAsyncCallback() {
        super(null);
    }

    @Override
    public void handle(Object o) {
        // Only an Integer 0 matches: a Long 0, the string "0" or null sends nothing.
        if (Integer.valueOf(0).equals(o)) {
            onNeedSendMessage(7009, new Bundle());
        }
    }

    public abstract void onNeedSendMessage(int messageType, Bundle bundle);
}
