/*
 * Runnable whose run calls closeConnect on the DownloadTaskCallable it was constructed with, so
 * closing can be handed to another thread.
 */
package com.huawei.android.cg.request.callable;

final class CloseConnectRunnable implements Runnable {
    final DownloadTaskCallable mDownloadPhotoTask;

    CloseConnectRunnable(DownloadTaskCallable task) {
        this.mDownloadPhotoTask = task;
    }

    @Override
    public final void run() {
        this.mDownloadPhotoTask.closeConnect();
    }
}
