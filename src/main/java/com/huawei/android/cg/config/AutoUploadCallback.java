/*
 * Handles the result of one upload task that AutoUploader submits to TaskScheduler for a single
 * file. A result equal to "0" counts as success: it sends callback 7008 with retCode 0, the hash
 * and an album id, and records success through UploadStatusNotifier. Any other result, including
 * null, records failure, and sends a retCode 1 callback only when notifyUser is set.
 */
package com.huawei.android.cg.config;

import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.task.HandleCallable;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.FileInfo;

final class AutoUploadCallback extends HandleCallable {
    /**
     * Package-visible so this callback can read the uploader's logTag and context.
     */
    final AutoUploader uploader;
    private final FileInfo fileInfo;
    /**
     * AutoUploader.execUpload passes its isManualUpload flag here, so only manual uploads report
     * failures through the callback.
     */
    private final boolean notifyUser;

    AutoUploadCallback(AutoUploader uploader, Object tag, FileInfo fileInfo, boolean notifyUser) {
        super(tag);
        this.uploader = uploader;
        this.fileInfo = fileInfo;
        this.notifyUser = notifyUser;
    }

    @Override
    public final void handle(Object result) {
        Thread thread = Thread.currentThread();
        if (Logger.isInfoEnabled()) {
            Logger.info(this.uploader.logTag, "upload finish !!" + "currentThread is:" + thread.getId() + "upload preFileInfo result:" + result);
        }
        Bundle bundle;
        if (result != null && result.equals("0")) {
            String albumId = this.fileInfo.getAlbumID();
            // A null or empty album id is reported as "default-album-1", so the success bundle
            // always carries a non-empty album id.
            if (this.fileInfo.getAlbumID() == null || "".equals(this.fileInfo.getAlbumID())) {
                albumId = "default-album-1";
            }
            bundle = new Bundle();
            bundle.putInt("retCode", 0);
            bundle.putString("hash", this.fileInfo.getHash());
            bundle.putString("albumId", albumId);
            CallbackHelper.sendCallback(7008, bundle);
            UploadStatusNotifier.notifyFileUploaded(this.uploader.context, this.fileInfo, true);
        } else {
            UploadStatusNotifier.notifyFileUploaded(this.uploader.context, this.fileInfo, false);
            if (this.notifyUser) {
                bundle = new Bundle();
                bundle.putInt("retCode", 1);
                bundle.putString("hash", this.fileInfo.getHash());
                // Unlike the success branch, the album id is sent exactly as stored, which may be
                // null or empty.
                bundle.putString("albumId", this.fileInfo.getAlbumID());
                CallbackHelper.sendCallback(7008, bundle);
            }
        }
    }
}
