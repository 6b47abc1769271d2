/*
 * Sends a group ID to the cloud server through CloudSyncClient.sendDeviceInfo2 on its own thread,
 * so the network call stays off the caller's thread. It does nothing when the ID is null or empty.
 */
package com.huawei.android.hicloud.sync.change;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.protocol.CloudSyncClient;

public final class GroupChangeThread extends Thread {
    private String groupId;
    private Context context;

    public GroupChangeThread(Context pContext, String groupId) {
        super("GroupChangeThread");
        this.groupId = groupId;
        this.context = pContext;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        new CloudSyncClient(context).sendDeviceInfo2(groupId);
    }
}
