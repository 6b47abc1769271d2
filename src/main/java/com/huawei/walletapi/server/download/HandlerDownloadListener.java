/*
 * Turns each listener callback into one message on the Handler, so the receiving code runs on that
 * Handler's Looper thread, whichever thread reported the event. Sizes travel in msg.obj as a boxed
 * Integer, not in arg1, so the receiver has to cast obj.
 */
package com.huawei.walletapi.server.download;

import android.os.Handler;

/**
 * 把下载进度转成消息交给DownloadActivity的Handler（20004文件大小，20001进度，20003完成，20002失败）。
 */
final class HandlerDownloadListener implements DownloadListener {

    final DownloadManager manager;

    final Handler handler;

    HandlerDownloadListener(DownloadManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public void onTotalSize(int totalSize) {
        handler.obtainMessage(20004, totalSize).sendToTarget();
    }

    @Override
    public void onProgress(int completedSize) {
        handler.obtainMessage(20001, completedSize).sendToTarget();
    }

    @Override
    public void onCompleted() {
        handler.sendEmptyMessage(20003);
    }

    @Override
    public void onFailed() {
        handler.sendEmptyMessage(20002);
    }
}
