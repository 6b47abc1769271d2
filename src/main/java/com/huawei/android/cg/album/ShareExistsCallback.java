/*
 * Reports whether a share record exists locally for one album id: when handled, it ignores the
 * passed result, looks the id up through ShareInfoOperator and sends callback message 7017
 * carrying the album id and a retCode.
 */
package com.huawei.android.cg.album;

import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.persistence.dao.ShareInfoOperator;
import com.huawei.android.cg.request.task.HandleCallable;

final class ShareExistsCallback extends HandleCallable {
    final ShareManager owner;
    private final String albumId;

    ShareExistsCallback(ShareManager shareManager, String albumId) {
        super(null);
        this.owner = shareManager;
        this.albumId = albumId;
    }

    @Override
    public final void handle(Object result) {
        // retCode 0 means a share record was found for the album id; 1 means the lookup returned
        // null.
        if (new ShareInfoOperator().queryShareInfo(this.albumId) != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("retCode", 0);
            bundle.putString("albumId", this.albumId);
            CallbackSender.sendCallBackMsg(7017, bundle);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("retCode", 1);
        bundle.putString("albumId", this.albumId);
        CallbackSender.sendCallBackMsg(7017, bundle);
    }
}
