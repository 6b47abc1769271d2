/*
 * Handles the result of one share upload submitted by ShareUploader. A result of "0" sends
 * callback 7010 with retCode 0, the hash and an album id. Any other result sends retCode 1 only
 * when notifyUser is set. No UploadStatusNotifier call is made on either path.
 */
package com.huawei.android.cg.config;

import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.task.HandleCallable;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.FileInfo;

final class ShareUploadCallback extends HandleCallable {
    /**
     * Package-visible so the callback can use the uploader's logTag.
     */
    final ShareUploader uploader;
    private final FileInfo fileInfo;
    private final boolean notifyUser;

    ShareUploadCallback(ShareUploader uploader, Object tag, FileInfo fileInfo, boolean notifyUser) {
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
            // Starts from the share id and switches to "default-album-1" when the album id is
            // null, empty or already "default-album-1". For example, album "a" with share "s"
            // reports "s".
            String albumId = this.fileInfo.getShareID();
            if (this.fileInfo.getAlbumID() == null || "".equals(this.fileInfo.getAlbumID()) || "default-album-1".equals(this.fileInfo.getAlbumID())) {
                albumId = "default-album-1";
            }
            bundle = new Bundle();
            bundle.putInt("retCode", 0);
            bundle.putString("hash", this.fileInfo.getHash());
            bundle.putString("albumId", albumId);
            CallbackHelper.sendCallback(7010, bundle);
        } else if (this.notifyUser) {
            bundle = new Bundle();
            bundle.putInt("retCode", 1);
            bundle.putString("hash", this.fileInfo.getHash());
            // On failure the share id is reported as stored, with no default substitution.
            bundle.putString("albumId", this.fileInfo.getShareID());
            CallbackHelper.sendCallback(7010, bundle);
        }
    }
}
