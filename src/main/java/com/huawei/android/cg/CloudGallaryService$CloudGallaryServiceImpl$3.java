/*
 * Callback that looks up a share record by the given album id and reports the result to clients as
 * callback code 7017, in a Bundle holding retCode and albumId.
 */
package com.huawei.android.cg;

import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.database.ShareInfoTable;
import com.huawei.android.cg.task.HandleCallable;

class CloudGallaryService$CloudGallaryServiceImpl$3 extends HandleCallable {
    final CloudGallaryService$CloudGallaryServiceImpl impl;
    private final String albumId;

    CloudGallaryService$CloudGallaryServiceImpl$3(CloudGallaryService$CloudGallaryServiceImpl impl, String albumId) {
        super(null);
        this.impl = impl;
        this.albumId = albumId;
    }

    @Override
    public void handle(Object o) {
        ShareInfoTable shareDB = new ShareInfoTable();
        boolean found = shareDB.queryByShareId(this.albumId) != null;
        Bundle data = new Bundle();
        // Both branches send the same code and albumId; only retCode differs, 0 when
        // queryByShareId returned a record and 1 when it returned null.
        if (found) {
            data.putInt("retCode", 0);
            data.putString("albumId", this.albumId);
            CallbackHelper.sendCallback(7017, data);
            return;
        }
        data.putInt("retCode", 1);
        data.putString("albumId", this.albumId);
        CallbackHelper.sendCallback(7017, data);
    }
}
