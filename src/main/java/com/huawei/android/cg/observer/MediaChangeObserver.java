/*
 * Watches a content URI and turns media database changes into per-category upload flags. onChange
 * throttles bursts with a 3-second timestamp kept in DelayCache and hands off to a
 * DelayedChangeTask thread. That task calls processChangedPath for each new row, which marks the
 * camera, screenshot or matching app upload type as changed in CloudAlbumUtils.taskFileStatus. The
 * handler passed in receives both the change callbacks and the task's delayed message.
 */
package com.huawei.android.cg.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.huawei.android.cg.config.MediaConfig;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.DelayCache;
import com.huawei.android.cg.log.FileMetaHelper;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.ConfManager;
import com.huawei.android.cg.vo.AppConf;

import java.util.ArrayList;

public class MediaChangeObserver extends ContentObserver
{
    static final String TAG = MediaChangeObserver.class.getSimpleName() + "[v2.0.0]";
    Handler handler = null;
    Context context = null;
    Uri uri = null;

    public MediaChangeObserver(Context context, Handler handler, Uri uri)
    {
        super(handler);
        this.context = context;
        this.handler = handler;
        this.uri = uri;
    }

    @Override
    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        CgLogger.logInfo(TAG, "database is changed!------------------------------------------");
        // Changes within 3000 ms of the last accepted one are dropped; because the time is stored
        // in SharedPreferences, the window also holds across process restarts.
        if (!DelayCache.isIntervalElapsed("MediaDatabaseChangeLastTime", 3000L))
        {
            CgLogger.logError(TAG, "too frequently, ignore");
        } else
        {
            long timestamp = System.currentTimeMillis();
            // The timestamp is saved before the thread starts, so callbacks in the next 3000 ms
            // are ignored.
            DelayCache.saveTimestamp("MediaDatabaseChangeLastTime", System.currentTimeMillis());
            DelayedChangeTask delayedChangeTask = new DelayedChangeTask(this, timestamp);
            Thread thread = new Thread(delayedChangeTask);
            thread.start();
        }
    }

    static void processChangedPath(String path)
    {
        if (path == null)
        {
            CgLogger.logError(TAG, "change path is null");
            return;
        }
        else if (path.contains(MediaConfig.cameraDirectoryPath))
        {
            // -1: unknown type, 4: video
            int fileType = FileMetaHelper.getFileType(path);
            // Unknown types set no flag; camera paths return here either way, so they never reach
            // the screenshot or app checks.
            if (fileType != -1)
            {
                if (fileType == 4)
                {
                    CloudAlbumUtils.taskFileStatus.setFileUploadTypeChange("cloudVideo", true);
                } else
                {
                    CloudAlbumUtils.taskFileStatus.setFileUploadTypeChange("cloudPhoto", true);
                }
            }
            return;
        }
        if (path.contains("/Pictures/Screenshots/"))
        {
            CloudAlbumUtils.taskFileStatus.setFileUploadTypeChange("cloudScreen", true);
            return;
        }
        // Every configuration whose local upload path occurs in the path and that has a package
        // name is flagged, so several apps can match one path.
        ArrayList<AppConf> confList = (ArrayList<AppConf>) ConfManager.loadAllConfs();
        if (confList != null)
        {
            for (AppConf conf : confList)
            {
                if ((path.contains(conf.getLocalUploadPath())) && conf.getPkgName() != null)
                {
                    CloudAlbumUtils.taskFileStatus.setFileUploadTypeChange(conf.getPkgName(), true);
                }
            }
        }
    }
}
