/*
 * Downloads one numbered slice of the remote file over an HTTP Range request on its own thread,
 * and writes it into the shared output file at that slice's offset.
 * DownloadTask.inlineDownloadBody builds one instance for each unfinished block, passing the block
 * size and the bytes already fetched, then starts it and polls done. The worker reports each chunk
 * through task.blockProgress and task.append, and calls task.abort on an I/O error. Cancelling is
 * cooperative: task.cancelDownload sets cancelled, and the read loop checks that flag between
 * chunks.
 */
package com.huawei.walletapi.server.download;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件的某一部分的线程类，每个线程只下载文件的某一块，写入同一个文件的对应位置。
 *
 */
public final class BlockDownloader extends Thread {

    /**
     * 此线程所属的下载任务。
     */
    private DownloadTask task;

    /**
     * 当前块下载文件的URL。
     */
    private URL url;

    /**
     * 下载文件存放的路径。
     */
    private File file;

    /**
     * 每个只负责其中的一块的区域。
     */
    private int blockSize;

    /**
     * 每个线程只负责自己的那一块，而downloaded成员用于记录此线程已经下载的大小。
     */
    private int downloaded;

    /**
     * 当前线程下载文件的那一个块的编号，从1开始。
     */
    private int blockIndex = -1;

    /**
     * Set by run when its read loop ends, either at end of stream or after a cancel. The task's
     * polling loop counts a worker as finished only once this is true.
     */
    boolean done = false;

    /**
     * Written from another thread by DownloadTask.cancelDownload, and by run itself on an I/O
     * error. The read loop checks it after each read and before the write.
     */
    boolean cancelled = false;

    /**
     * 设置下载开始，并设置缓存文件存放的目录、文件名字、下载地址等参数。
     * 
     * @param task 此执行线程，隶属于一个下载任务。
     * @param url 下载文件的URL路径。
     * @param outputFile 下载此文件名的文件。
     * @param blockSize 每条线程下载的大小。
     * @param downloadLength 上次下载的长度，之所以要记录此参数，是防止网络连接中断、各种下载异常等，然后重新开始下载，不至于从0开始进行下载，造成重复下载。
     * @param blockIndex 这一块下载数据的编号。
     */
    public BlockDownloader(DownloadTask task, URL url, File outputFile, int blockSize, int downloadLength,
            int blockIndex) {

        this.task = task;
        this.url = url;
        this.file = outputFile;
        this.blockSize = blockSize;
        // This is the resume offset inside this block, taken from blockProgress. It is 0 on a
        // fresh run.
        this.downloaded = downloadLength;
        this.blockIndex = blockIndex;
    }

    /**
     * 按Range请求下载此线程负责的块，并写入文件的对应位置。
     */
    @Override
    public final void run() {

        // When the block is already full, no request is made and done stays false.
        // inlineDownloadBody never starts such a worker, because it makes the same block <
        // blockSize test first.
        if (downloaded < blockSize) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                // 设置超时间为5秒
                conn.setConnectTimeout(5000);
                // 设置请求方法为GET
                conn.setRequestMethod("GET");
                // 设置http 可接受的返回内容类型。
                conn.setRequestProperty(
                        "Accept",
                        "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                // 设置http 的返回内容语言，此设置主要是告诉服务器，我想要的语言是中文。
                conn.setRequestProperty("Accept-Language", "zh-CN");
                // 设置http 的访问路径
                conn.setRequestProperty("Referer", url.toString());
                conn.setRequestProperty("Charset", "UTF-8");
                // 配置一下线程开始下载时，目前到哪一个进度，比如某个线程此次继续下载，需要从downloadLength开始。 例如downloadLenth=100,此线程下载区域为100-200，
                // 注意：bytes=100--200是指范围，头和尾都是闭距。
                int startPosition = blockSize * (blockIndex - 1) + downloaded;
                // Blocks are numbered from 1: block n covers bytes blockSize*(n-1) to
                // blockSize*n-1 inclusive, and startPosition skips what this block already holds.
                // With blockSize 201, block 2 and 50 bytes downloaded, the range is 251 to 401.
                int endPosition = blockSize * blockIndex - 1;
                // 针对最后一块的坐标处理。
                if (blockIndex == task.workers.length) {
                    // The last block's end is raised by one. With totalSize 1003 and five blocks
                    // of 201, block 5 asks for bytes 804 to 1005, while the file's last byte is
                    // 1002.
                    ++endPosition;
                }

                conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
                // 设置http 的请求参数
                conn.setRequestProperty(
                        "User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                // 设置代码进行长链接。
                conn.setRequestProperty("Connection", "Keep-Alive");
                // 设置从服务器返回的数据工程中获得返回值
                InputStream inStream = conn.getInputStream();
                byte[] buffer = new byte[65535];
                Log.i("WalletManager", "Thread " + blockIndex + " start download from position " + startPosition
                        + " end at " + endPosition);

                // Mode rwd writes every content update to storage synchronously. Each worker opens
                // its own handle on the same file and writes only inside its own byte range.
                RandomAccessFile threadfile = new RandomAccessFile(this.file, "rwd");
                // 设置进度块开始时文件存放的位置。
                threadfile.seek(startPosition);
                int len = 0;
                while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                    // The check runs after a read returns, so the chunk just read is neither
                    // written nor counted. After the break the code below still runs and sets
                    // done, which lets the task's polling loop end on a cancelled download.
                    if (cancelled) {
                        // 取消下载时，停止当前线程的下载。
                        Log.i("WalletManager", "Thread " + blockIndex + " is canel download = " + cancelled);
                        break;
                    }
                    threadfile.write(buffer, 0, len);
                    // 下载过程中，更新此下载块目前下载的位置，如果发生异常等，如果重新下载，此位置记录上次下载的结果。
                    downloaded += len;
                    // 将此线程区域内的进度记录在Map中，并累计下载的总大小。
                    task.blockProgress.put(blockIndex, downloaded);
                    task.notifyProgress();
                    // append adds the chunk to the task-wide completedSize under the task's lock,
                    // because five workers add at the same time. blockProgress keeps this block's
                    // own total, which a resumed worker restarts from.
                    task.append(len);

                }

                threadfile.close();
                inStream.close();
                Log.i("WalletManager", "Thread " + blockIndex + " download finish");
                // Reached both at end of stream and after a cancel break. An IOException skips
                // this line, so the polling loop ends through task.failed instead.
                done = true;
            }
            catch (IOException e) {
                Log.w("WalletManager", "occur ioexception in thread.");
                // abort sets failed. Unless the task was already cancelled, it also cancels every
                // worker and calls onFailed once.
                cancelled = true;
                task.abort();
            }
            finally {
                if (conn != null) {
                    // Runs on every path, including after an exception.
                    conn.disconnect();
                }
            }
        }
    }
}
