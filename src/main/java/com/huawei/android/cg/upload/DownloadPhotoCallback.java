/*
 * Completion handler that PhotoDownloadManager.downloadFilesWithOptions pairs with a
 * DownloadPhotoCallable on the download-list queue, holding the owning manager.
 */
package com.huawei.android.cg.upload;

import com.huawei.android.cg.request.task.HandleCallable;

final class DownloadPhotoCallback extends HandleCallable {
    final PhotoDownloadManager owner;

    DownloadPhotoCallback(PhotoDownloadManager manager, Object srcMsgId) {
        super(srcMsgId);
        this.owner = manager;
    }

    @Override
    public final void handle(Object obj) {
    }
}
