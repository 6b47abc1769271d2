/*
 * Completion handler that PhotoDownloadManager.downloadFiles pairs with a DownloadPhotoCallable on
 * the download-list queue; it keeps the owning manager.
 */
package com.huawei.android.cg.upload;

import com.huawei.android.cg.request.task.HandleCallable;

final class DownloadListCallback extends HandleCallable {
    final PhotoDownloadManager owner;

    DownloadListCallback(PhotoDownloadManager manager, Object srcMsgId) {
        super(srcMsgId);
        this.owner = manager;
    }

    @Override
    public final void handle(Object obj) {
    }
}
