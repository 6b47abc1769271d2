/*
 * Timer task that, on each run, asks the DownloadTaskCallable for the bytes written to localPath
 * and reports progress through callback 7005. The message carries the file's hash and albumId, the
 * thumbType, the total size and the current size. It cancels its own schedule when the size reads
 * -1 or reaches totalSize, and stops sending once the download is cancelled or fileInfo is null.
 */
package com.huawei.android.cg.upload;

import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.request.callable.DownloadTaskCallable;
import com.huawei.android.cg.vo.FileInfo;

import java.util.TimerTask;

public final class DownloadProgressTimerTask extends TimerTask
{
    private final String logTag = new StringBuilder( String.valueOf( getClass().getSimpleName() ) ).append( "[v2.0.0]" ).toString();

    private FileInfo fileInfo;

    private DownloadTaskCallable downloadTask;

    private long totalSize = 0;

    private String localPath;

    private int thumbType;

    private boolean isShared = false;

    public DownloadProgressTimerTask(DownloadTaskCallable downloadTask, FileInfo fileInfo, long totalSize, String localPath, int thumbType, boolean isShared )
    {
        this.downloadTask = downloadTask;
        this.fileInfo = fileInfo;
        this.totalSize = totalSize;
        this.localPath = localPath;
        this.thumbType = thumbType;
        this.isShared = isShared;
    }

    @Override
    public final void run()
    {
        long currentSize = downloadTask.getCurrentSize( localPath, isShared );

        CgLogger.logInfo( logTag, "currentSize is :" + currentSize + ";totalSize is:" + totalSize );

        // Cancelling here only stops future runs; this run still sends one last message unless the
        // task was cancelled. For example, total 500 and current 500 cancels and then reports 500
        // of 500.
        if ( ( currentSize == -1 ) || ( currentSize >= totalSize ) )
        {
            CgLogger.logInfo( logTag, "currentSize>=totalSize,download finish" );
            super.cancel();
        }

        // A cancelled download or missing file info ends the schedule with no message.
        if ( downloadTask.isCancel() || fileInfo == null )
        {
            super.cancel();
            return;
        }
        else
        {
            // -1 counts as finished above, but is reported as 0 bytes.
            if ( currentSize == -1 )
            {
                currentSize = 0;
            }

            Bundle b = new Bundle();
            b.putInt( "retCode", 0 );
            b.putString( "hash", fileInfo.getHash() );
            b.putString( "albumId", fileInfo.getAlbumID() );
            b.putInt( "thumbType", thumbType );
            b.putLong( "totalSize", totalSize );
            b.putLong( "currentSize", currentSize );
            CallbackSender.sendCallBackMsg( 7005, b );
        }
    }
}
