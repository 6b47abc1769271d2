/*
 * Completion callback for one photo download. It removes its taskKey from
 * PhotoDownloadManager.downloadTasks, then, for a non-null result, passes the result and the
 * download parameters it was built with to PhotoDownloadManager.handleDownloadResult.
 */
package com.huawei.android.cg.upload;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.request.task.HandleCallable;
import com.huawei.android.cg.vo.FileInfo;

import java.util.HashMap;

final class DownloadResultHandler extends HandleCallable
{
    final PhotoDownloadManager manager;

    private final int downloadType;

    private final String taskKey;

    private final FileInfo fileInfo;

    private final boolean isSharedFile;

    private final boolean isFirstDownload;

    private final boolean isCancelable;

    private final String albumId;

    DownloadResultHandler( PhotoDownloadManager manager, Object handleWhom, int downloadType, String taskKey, FileInfo fileInfo, boolean isSharedFile, boolean isFirstDownload, boolean isCancelable, String albumId )
    {
        super( handleWhom );
        this.manager = manager;
        this.downloadType = downloadType;
        this.taskKey = taskKey;
        this.fileInfo = fileInfo;
        this.isSharedFile = isSharedFile;
        this.isFirstDownload = isFirstDownload;
        this.isCancelable = isCancelable;
        this.albumId = albumId;
    }

    @Override
    public final void handle( Object result )
    {
        Thread currentThread = Thread.currentThread();
        if ( CgLogger.isInfoLoggable() )
        {
            CgLogger.logInfo( PhotoDownloadManager.LOG_TAG, "download type is:" + downloadType + ";download result:" + result + "!currentThread id:" + currentThread.getId() );
        }

        // The key is freed even when the result is null, so a null result ends the download with
        // no further handling.
        if ( PhotoDownloadManager.downloadTasks.containsKey( taskKey ) )
        {
            PhotoDownloadManager.downloadTasks.remove( taskKey );
        }

        if ( result != null )
        {
            // The result must be a HashMap of String to Object; any other type throws
            // ClassCastException here.
            HashMap<String, Object> hashMap = (HashMap<String, Object>) result;
            PhotoDownloadManager.handleDownloadResult( manager, hashMap, fileInfo, downloadType, isSharedFile, isFirstDownload,
                    isCancelable, albumId );
        }
    }
}
