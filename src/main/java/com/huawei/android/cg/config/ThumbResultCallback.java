/*
 * Handles the result of a download started by startDownloadTask. When the result code is "0", it
 * stores the saved path and sends the ready event. Otherwise it sends the same callback with
 * retCode 1, so listeners also hear about failures.
 */
package com.huawei.android.cg.config;

import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.task.HandleCallable;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.FileInfo;

import java.util.HashMap;

final class ThumbResultCallback extends HandleCallable {
    final SharePhotoDownloader owner;
    private final FileInfo fileInfo;
    private final String savePath;
    private final int thumbType;

    ThumbResultCallback(SharePhotoDownloader sharePhotoDownloader, Object data, int thumbType, String savePath, FileInfo fileInfo) {
        super(data);
        this.owner = sharePhotoDownloader;
        this.thumbType = thumbType;
        this.savePath = savePath;
        this.fileInfo = fileInfo;
    }

    @Override
    public final void handle(Object result) {
        if (result != null) {
            Thread currentThread = Thread.currentThread();
            if (Logger.isLogEnabled()) {
                Logger.log(SharePhotoDownloader.TAG, "download type is:" + this.thumbType + ";download result:" + result.toString() + "!currentThread id:" + currentThread.getId());
            }
            if (String.valueOf(0).equals(((HashMap) result).get("code"))) {
                // The path is recorded for the FileInfo taken from the result, while the event
                // uses the entry given when the task was built.
                FileInfo fileInfo = (FileInfo) ((HashMap) result).get("fileInfo");
                if (Logger.isLogEnabled()) {
                    Logger.log(SharePhotoDownloader.TAG, "download thumb success!download thumb savepath:" + this.savePath + ";download thumb file hash:" + fileInfo.getHash() + "!currentThread id:" + currentThread.getId());
                }
                SharePhotoDownloader.updateLocalPath(fileInfo, this.savePath, this.thumbType);
                SharePhotoDownloader.sendThumbReadyEvent(this.fileInfo, this.savePath, this.thumbType);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("retCode", 1);
            bundle.putString("hash", this.fileInfo.getHash());
            bundle.putString("albumId", this.fileInfo.getAlbumID());
            bundle.putInt("thumbType", this.thumbType);
            CallbackHelper.sendCallback(7006, bundle);
        }
    }
}
