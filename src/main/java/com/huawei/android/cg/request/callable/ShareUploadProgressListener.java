/*
 * Watches a ShareUploadCallable upload. Each progress report is logged and forwarded as callback
 * message 7025 carrying the hash, share id and byte counts. Its check follows only the
 * manual-upload setting, and both intervals are 500 ms. The upload host is the first entry of the
 * cloud address list.
 */
package com.huawei.android.cg.request.callable;

import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudApi;
import com.huawei.cloud.file.ProgressListener;

import org.json.JSONObject;

public final class ShareUploadProgressListener extends ProgressListener {
    final ShareUploadCallable owner;

    public ShareUploadProgressListener(ShareUploadCallable shareUploadCallable) {
        this.owner = shareUploadCallable;
    }

    @Override
    public final void onProgress(long lCurrentSize, long lTotalSize) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(ShareUploadCallable.TAG, "upload totalSize:" + lTotalSize + ",currentSize:" + lCurrentSize);
        }
        Bundle bundle = new Bundle();
        // retCode is always 0 here. The "albumId" key carries the file's share id, not its album
        // id.
        bundle.putInt("retCode", 0);
        bundle.putString("hash", this.owner.fileInfo.getHash());
        bundle.putString("albumId", this.owner.fileInfo.getShareID());
        bundle.putLong("totalSize", lTotalSize);
        bundle.putLong("currentSize", lCurrentSize);
        CallbackSender.sendCallBackMsg(7025, bundle);
    }

    @Override
    public final boolean uploadCheck(long lCurrentSize, long lTotalSize) {
        // Unlike FileUploadProgressListener, there is no album prefix test: turning off manual
        // upload affects every share upload.
        return CloudAlbumUtils.isManualUploadAllowed(this.owner.context);
    }

    @Override
    public final long getProgressIntervalMs() {
        return 500;
    }

    @Override
    public final long getUploadCheckMs() {
        return 500;
    }

    @Override
    public final String getUploadHostAddress() {
        // A null response, invalid JSON, a missing "uploadAddr" or an empty array all end in the
        // catch and give null.
        String response = CloudApi.getCloudUploadAddr(this.owner.context);
        // The whole answer comes back: the address is the first of its uploadAddr list.
        try {
            return new JSONObject(response).getJSONArray("uploadAddr").getString(0);
        } catch (Exception e) {
            return null;
        }
    }
}
