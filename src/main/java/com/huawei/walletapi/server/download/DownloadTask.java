/*
 * Holds the shared state of one multi-block download and runs its worker threads.
 * inlineDownloadBody fills blockProgress with one entry per block, numbered from 1, and starts a
 * BlockDownloader for each unfinished block. It then polls every 900 ms until all workers are done
 * or the task has failed, reporting completedSize on each poll. Workers write blockProgress and
 * completedSize at the same time, which is why the map is concurrent and append is synchronized.
 * cancelDownload and abort stop the workers through their cancelled flags; abort also marks the
 * task failed and calls onFailed at most once per cancel.
 */
package com.huawei.walletapi.server.download;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 此类用于实现多线程下载策略。 会为每一个URL进行下载，记录一个DownloadTask对象。
 * 
 */
public final class DownloadTask {

    String saveDir;

    File outputFile;

    /**
     * Fixed at five by the constructor. The array's length sets the block count, and a slot stays
     * null for a block that needs no worker.
     */
    BlockDownloader[] workers;

    /**
     * Keys are block numbers 1 to workers.length, and values are the bytes each block already
     * holds. The raw type is why reads need Integer casts.
     */
    Map blockProgress;

    int completedSize;

    int totalSize;

    int blockSize;

    boolean finished;

    boolean cancelled;

    /**
     * Set only by abort. It ends the polling loop without waiting for the workers, unlike
     * cancelled, which only the workers react to.
     */
    boolean failed;

    DownloadListener listener;

    /**
     * 下载任务的构造函数。
     * 
     */
    public DownloadTask() {

        saveDir = Environment.getExternalStorageDirectory() + File.separator + "HwWallet/app";
        completedSize = 0;
        totalSize = 0;
        workers = new BlockDownloader[5];
        blockProgress = new ConcurrentHashMap();
        finished = false;
        cancelled = false;
        failed = false;
    }

    protected final synchronized void append(int size) {

        // Synchronized because every worker adds its chunk sizes here at the same time.
        completedSize += size;
    }

    protected final synchronized void notifyProgress() {
    }

    public final void abort() {
        // failed is set first, so the polling loop stops even when the task was already cancelled.
        // onFailed is skipped in that case, so a user cancel followed by a worker error reports no
        // failure.
        failed = true;
        // 新开线程下载文件过程中出现错误时，需要调用此方法，终结下载过程。
        if (!cancelled) {
            cancelDownload();
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * 取消下载时，调用此方法，主要是针对新开多线程下载，所以需要逐个取消下载线程。
     * 
     */
    public final void cancelDownload() {
        // The sizes are zeroed here. Workers check their flag only between reads, so each one
        // finishes its current read before it stops.
        completedSize = 0;
        totalSize = 0;
        cancelled = true;
        BlockDownloader workerArray[] = workers;
        int count = workerArray.length;
        for (int index = 0; index < count; index++) {
            BlockDownloader worker = workerArray[index];
            if (worker != null) {
                worker.cancelled = true;
            }
        }
    }

    /**
     * 下载任务开始的方法，方法会同步进行。
     * 
     * @param task 要执行的下载任务
     */
    static void inlineDownloadBody(DownloadTask task) throws InterruptedException {

        try {
            // 根据Http Range细分下载区域进行拆分下载。
            URL url = new URL(DownloadTask.walletUrl());
            // A map without one entry per block is reset to zeros. A full map from an earlier run
            // is kept, so the workers resume at their recorded offsets.
            if (task.blockProgress.size() != task.workers.length) {
                task.blockProgress.clear();
                // 初始化，每条下载文件的进度。
                for (int i = 0; i < task.workers.length; i++) {
                    task.blockProgress.put(i + 1, 0);
                }
            }
            for (int i = 0; i < task.workers.length; i++) {
                // 当前块已下载的大小小于每块的大小，且整个文件尚未下载完成时，才开启线程下载此块。
                int block = (Integer) task.blockProgress.get(i + 1);
                // With five blocks of 201 bytes and block 3 already at 201, block 3 gets no worker
                // and its slot is set to null, which the polling loop treats as finished.
                if (block < task.blockSize && task.completedSize < task.totalSize) {
                    task.workers[i] = new BlockDownloader(task, url, task.outputFile,
                            task.blockSize, (Integer) task.blockProgress.get(i + 1), i + 1);
                    // 设置此线程的优先级。
                    task.workers[i].setPriority(7);
                    task.workers[i].start();
                }
                else {
                    task.workers[i] = null;
                }
            }

            // 检测下载线程工作状态，直到全部下载完成或者下载失败。
            while (!task.finished && !task.failed) {
                Thread.sleep(900);
                // 假设，所有下载线程都已下载完成
                task.finished = true;
                for (int i = 0; i < task.workers.length; i++) {
                    // 如果某条下载线程没有完成，继续等待。
                    if (task.workers[i] != null && !task.workers[i].done) {
                        task.finished = false;
                    }
                }
                // 通知目前下载的进度。
                if (task.listener != null) {
                    // Progress is reported once per poll rather than per chunk, so the listener
                    // gets at most one update every 900 ms.
                    task.listener.onProgress(task.completedSize);
                }
            }

            // 确定文件是否下载完成。
            if (task.finished && !task.failed && !task.cancelled && task.listener != null) {
                // A cancelled download also ends the loop once all workers stop, but completion is
                // reported only when nothing was cancelled and nothing failed.
                task.listener.onCompleted();
            }
        }
        catch (MalformedURLException e) {
            task.abort();
            throw new RuntimeException("occur malformat url exception.");
        }
        catch (RuntimeException e) {
            // abort runs here and again in DownloadStarter's catch, which receives the rethrown
            // exception. Only the first call reports onFailed.
            task.abort();
            throw new RuntimeException("file download fail");
        }
    }

    /**
     * 发送URL请求，并获取下载文件的名称。
     * 
     * @param url 下载文件的URL。
     * @return 下载文件名称。
     */
    /** 钱包安装包的下载地址，设置walletapi.download.url可改。 */
    static String walletUrl() {
        // The system property, when set, replaces the built-in address. Both DownloadStarter
        // requests and every worker use this same value.
        return System.getProperty("walletapi.download.url", "http://downloads.example/appdl/APP_ID");
    }

    static String fetchFileName(String url) {

        int length = url.length();
        // An empty URL yields an empty name without opening a connection.
        if (length <= 0) {
            return "";
        }

        String fileName = "";
        HttpURLConnection conn = null;
        try {
            URL path = new URL(url);
            conn = (HttpURLConnection) path.openConnection();
            conn.connect();
            // 得到响应结果
            conn.getResponseCode();
            // getResponseCode before this line forces the response, so the headers are available
            // below. After a redirect, this URL is the address the connection ended up at, which
            // can differ from url.
            URL location = conn.getURL();
            // 第一步，尝试直接从HEAD中直接获得文件名称，
            fileName = getFileNameFromHeader(conn);
            if (!TextUtils.isEmpty(fileName)) {
                Log.i("WalletManager", "file name is = " + fileName);
                return fileName;
            }

            // 第二步，尝试使用Content-Disposition的值。
            String header = conn.getHeaderField("Content-Disposition");
            if (header != null && header.length() > 0) {
                // Here the whole header value is returned as the name, without the filename=
                // parsing that getFileNameFromHeader does.
                return header;
            }
            // As a last resort, the name is the path and query part of that final URL, leading
            // slash included.
            fileName = location.getFile();
        }
        // 在IOException中，Malformed,Protocol,Unknown Host等异常边捕获
        catch (MalformedURLException e) {
            Log.w("WalletManager", "MalformedURLException in download");
        }
        catch (IOException e) {
            Log.w("WalletManager", "IOException in download");
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Empty when the request failed before any step set a name.
        return fileName;
    }

    private static String getFileNameFromHeader(HttpURLConnection conn) {

        // Header index 0 is usually the status line, whose key is null. The loop ends at the first
        // index that has no value.
        for (int i = 0;; i++) {
            String header = conn.getHeaderField(i);
            if (header == null) {
                break;
            }
            // The key comparison is case-sensitive.
            if ("Content-Disposition".equals(conn.getHeaderFieldKey(i))) {
                // The greedy prefix takes the text after the last filename=. So attachment;
                // filename="w.apk" gives "w.apk", which becomes w.apk once the quotes are
                // stripped.
                Pattern p = Pattern.compile(".*filename=(.*)");
                Matcher m = p.matcher(header);
                if (m.find()) {
                    String returnFileName = m.group(1);
                    String temp = (returnFileName.length() >= 2 && returnFileName.startsWith("\"")
                            && returnFileName.endsWith("\""))
                            ? returnFileName.substring(1, returnFileName.length() - 1) : returnFileName;
                    Log.i("WalletManager", "matches, name is " + temp);
                    return temp;
                }
            }
        }

        return "";
    }
}
