/*
 * Runs the setup and the whole download off the UI thread. It creates the save directory, reads
 * the file size from a first request and reports it, asks the server for a file name and keeps it
 * only if it resolves inside the save directory, and splits the size into equal blocks. It then
 * calls DownloadTask.inlineDownloadBody, which blocks until the workers finish. Any failure
 * becomes a RuntimeException and ends in task.abort, which reports onFailed to the listener.
 */
package com.huawei.walletapi.server.download;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载开始类，开启线程下载文件。 此类是防止网络请求放在主线程，造成ANR。
 * 
 */
final class DownloadStarter extends Thread {

    final DownloadTask task;

    private final DownloadListener listener;

    DownloadStarter(DownloadTask newTask, DownloadListener newListener) {

        task = newTask;
        listener = newListener;
    }

    /**
     * 在新开线程中，调用同步下载功能。
     */
    @Override
    public final void run() {

        // The listener is attached first, so abort and the progress callbacks can reach it from
        // here on.
        task.listener = listener;
        try {
            // 在下载开始前，设置取消标记为false。
            task.cancelled = false;

            final DownloadTask downloadTask = task;
            try {

                // 第一步，保存路径是否可用，如果不可用，则不开始下载。
                File savePath = new File(downloadTask.saveDir);
                if (!savePath.exists() && !savePath.mkdirs()) {
                    // After a directory failure the task is already failed and cancelled, and
                    // blockSize and totalSize stay 0. The inlineDownloadBody call below therefore
                    // starts no worker, skips its polling loop and reports nothing more.
                    downloadTask.abort();
                }
                else {
                    URL url = new URL(DownloadTask.walletUrl());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 获取文件的大小，并设置回调通知。
                    downloadTask.totalSize = conn.getContentLength();
                    // getContentLength gives -1 when the server sends no length, and without a
                    // known size the blocks cannot be computed.
                    if (downloadTask.totalSize <= 0) {
                        if (downloadTask.listener != null) {
                            downloadTask.abort();
                            throw new RuntimeException("Unkown file size ");
                        }
                    }
                    else {
                        if (downloadTask.listener != null) {
                            downloadTask.listener.onTotalSize(downloadTask.totalSize);
                        }
                    }

                    Log.i("WalletManager", "file name is = "
                            + DownloadTask.fetchFileName(DownloadTask.walletUrl()));

                    // fetchFileName opens its own connection on every call, so the name is
                    // requested once for the log line and again here.
                    File outputFile = new File(savePath,
                            DownloadTask.fetchFileName(DownloadTask.walletUrl()));
                    // Canonical paths resolve any ../ parts of the name the server gave. A name
                    // that lands outside saveDir stops the download.
                    if (!isInsideDir(savePath, outputFile)) {
                        Log.w("WalletManager", "download file name is invalid.");
                        throw new RuntimeException("invalid file name");
                    }
                    downloadTask.outputFile = outputFile;
                    // This is ceiling division. 1003 bytes over 5 workers gives 201 per block,
                    // with the last block holding only 199; 1000 bytes gives exactly 200.
                    if (0 == downloadTask.totalSize % downloadTask.workers.length) {
                        downloadTask.blockSize = downloadTask.totalSize / downloadTask.workers.length;
                    }
                    else {
                        downloadTask.blockSize = (downloadTask.totalSize / downloadTask.workers.length) + 1;
                    }

                    Log.i("WalletManager", "this.block == " + downloadTask.blockSize);

                    // Only a task whose progress map already holds all five block entries resumes.
                    // Their sum becomes completedSize, and the workers' appends continue from it.
                    if (downloadTask.blockProgress.size() == downloadTask.workers.length) {
                        for (int i = 0; i < downloadTask.workers.length; i++) {
                            downloadTask.completedSize += (Integer) downloadTask.blockProgress.get(i + 1);
                        }

                        Log.i("WalletManager", "completed download size is == " + downloadTask.completedSize);
                    }
                }
            }
            catch (MalformedURLException e) {
                Log.w("WalletManager", "occur MalformedURLException is scheduleTaskForChildThread.");
                throw new RuntimeException("Unkown file size ");
            }
            catch (IOException e) {
                Log.w("WalletManager", "occur IOException is scheduleTaskForChildThread.");
                throw new RuntimeException("Unkown file size ");
            }
            // 第二步，分块下载文件。
            DownloadTask.inlineDownloadBody(task);
        }
        catch (RuntimeException e) {
            Log.w("WalletManager", "occur runtime exception in helper.");
            // abort may run here a second time after an inner abort. The first call set cancelled,
            // so onFailed is reported only once.
            task.abort();
        }
        catch (InterruptedException e) {
            Log.w("WalletManager", "occur interrupted exception in helper.");
            task.abort();
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // A separator is appended so that a sibling such as app2 does not count as inside app.
        // With saveDir ending in HwWallet/app, the name ../x resolves to HwWallet/x and is
        // rejected.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
}
