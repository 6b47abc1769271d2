/*
 * Progress callback bound to a FileUploadTask: it writes byte counts to the debug log and, through
 * uploadCheck, lets the transfer continue only while uploads of the task's file type are allowed
 * in the task's context. It reports 500 ms both as the progress interval and as the check
 * interval.
 */
package com.huawei.android.cg.upload;

import android.util.Log;

import com.huawei.android.cg.config.CloudAlbumUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.cloud.file.ProgressListener;

public final class UploadTaskListener extends ProgressListener {
    /**
     * Source of the fileInfo and context read on each check.
     */
    final FileUploadTask task;

    public UploadTaskListener(FileUploadTask task) {
        this.task = task;
    }

    @Override
    public final long getProgressIntervalMs() {
        return 500;
    }

    @Override
    public final void onProgress(long progress, long total) {
        if (Logger.isDebugEnabled()) {
            Log.d(FileUploadTask.TAG, "total:" + total + ",bytes:" + progress);
        }
    }

    // The upload may continue only if uploading is allowed for the file's upload type.
    @Override
    public final boolean uploadCheck(long progress, long total) {
        // The same rule applies per code: 1 photo, 3 screenshot, 2 video. E.g. code 1 with photo
        // uploads off gives false, while code 5 always gives true.
        if ((CloudAlbumUtil.uploadTypeCode(this.task.fileInfo.getFileUploadType()) != 1 || CloudAlbumUtil.isPhotoUpAllowed(this.task.context)) && ((CloudAlbumUtil.uploadTypeCode(this.task.fileInfo.getFileUploadType()) != 3 || CloudAlbumUtil.isScreenShotUpAllowed(this.task.context)) && (CloudAlbumUtil.uploadTypeCode(this.task.fileInfo.getFileUploadType()) != 2 || CloudAlbumUtil.isVideoUpAllowed(this.task.context)))) {
            return true;
        }
        return false;
    }

    @Override
    public final long getUploadCheckMs() {
        return 500;
    }
}
