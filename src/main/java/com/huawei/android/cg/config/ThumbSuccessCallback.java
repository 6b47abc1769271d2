/*
 * Success-only counterpart of ThumbResultCallback, used for queued downloads. When the code is
 * "0", it records the saved path and sends the ready event. For any other result it sends nothing.
 */
package com.huawei.android.cg.config;

import com.huawei.android.cg.task.HandleCallable;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.FileInfo;

import java.util.HashMap;

final class ThumbSuccessCallback extends HandleCallable {
    final SharePhotoDownloader owner;
    private final FileInfo fileInfo;
    private final String savePath;
    private final int thumbType;

    ThumbSuccessCallback(SharePhotoDownloader sharePhotoDownloader, Object data, int thumbType, String savePath, FileInfo fileInfo) {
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
                // The path is stored for the FileInfo taken from the result, while the event is
                // built from the entry captured at submit time.
                FileInfo fileInfo = (FileInfo) ((HashMap) result).get("fileInfo");
                if (Logger.isLogEnabled()) {
                    Logger.log(SharePhotoDownloader.TAG, "download thumb success!download thumb savepath:" + this.savePath + ";download thumb file hash:" + fileInfo.getHash() + "!currentThread id:" + currentThread.getId());
                }
                SharePhotoDownloader.updateLocalPath(fileInfo, this.savePath, this.thumbType);
                SharePhotoDownloader.sendThumbReadyEvent(this.fileInfo, this.savePath, this.thumbType);
            }
        }
    }
}
