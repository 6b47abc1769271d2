/*
 * Timer task that reports download progress by polling the size of the file being written. Each
 * run reads the file length and cancels itself once the file is missing or has reached totalSize.
 * It then either stops the download through the listener, when the owning DownloadTask is marked
 * cancelled, or posts a progress bundle through CallbackHelper with event code 7005.
 */
package com.huawei.android.cg.upload;

import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.share.ResumeDownloadRequest;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.FileInfo;

import java.io.File;
import java.util.TimerTask;

final class DownloadProgressTask extends TimerTask
{
    final DownloadTask owner;
    private FileInfo fileInfo = new FileInfo();
    private long totalSize = 0L;
    private String filePath = "";
    private ResumeDownloadRequest listener = null;

    DownloadProgressTask(DownloadTask owner, FileInfo fileInfo, long totalSize, String filePath, ResumeDownloadRequest listener)
    {
        this.owner = owner;
        this.fileInfo = fileInfo;
        this.totalSize = totalSize;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        File file = new File(this.filePath);
        // -1 marks a file that does not exist yet; in that case it is also sent as currentSize.
        long length = -1L;
        if (file.exists())
            length = file.length();
        if ((length == -1L) || (length >= this.totalSize))
        {
            if (Logger.isDebugEnabled())
                Logger.debug(DownloadTask.TAG, "currentSize>=totalSize,download finish");
            // TimerTask.cancel only stops later runs, so this run still goes on and sends one more
            // callback, either progress or abort.
            super.cancel();
        }
        if (Logger.isDebugEnabled())
            Logger.debug(DownloadTask.TAG, "currentSize is :" + length + ";totalSize is:" + this.totalSize);
        // After the owner is cancelled, the timer stops and the listener gets abort() followed by
        // shutdownConnection(), in that order.
        if (this.owner.cancelled)
        {
            if (Logger.isDebugEnabled())
                Logger.debug(DownloadTask.TAG, "DownloadProgressTask canceled!");
            super.cancel();
            if (this.listener != null)
            {
                this.listener.abort();
                this.listener.shutdownConnection();
            }
        }
        else
        {
            Bundle bundle = new Bundle();
            bundle.putInt("retCode", 0);
            bundle.putString("hash", this.fileInfo.getHash());
            bundle.putString("albumId", this.fileInfo.getAlbumID());
            bundle.putInt("thumbType", this.owner.thumbType);
            bundle.putLong("totalSize", this.totalSize);
            // Example: with totalSize 1000 and 400 bytes on disk, the bundle carries currentSize
            // 400 and the task keeps running.
            bundle.putLong("currentSize", length);
            CallbackHelper.sendCallback(7005, bundle);
        }
    }
}
