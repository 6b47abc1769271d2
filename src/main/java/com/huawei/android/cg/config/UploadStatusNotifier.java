/*
 * Keeps the per-category upload state in CGStatusUtil and reports it to listeners through callback
 * 7016, with type 1 for photos, 2 for videos and 3 for screenshots. A stored status of 1 means
 * uploading, 0 means idle with a recorded last upload time, and -1 means idle with none. The
 * methods read and reset three static counters in CloudAlbumUtil, one per category, which decide
 * whether a success notice stamps a new last upload time. notifyTaskStart and notifyTaskStop send
 * callbacks 4011 and 4012.
 */
package com.huawei.android.cg.config;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.upload.CloudFileAPIManager;
import com.huawei.android.cg.util.CGStatusUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.FileInfo;

public class UploadStatusNotifier {
    private static final String TAG = (UploadStatusNotifier.class.getSimpleName() + "[v1.3.0]");

    /**
     * type 0 updates all three categories and sends three callbacks. A status other than 0 or 1
     * changes nothing but still reports the stored state.
     */
    public static void notifyUploadStatus(Context context, int type, int status) {
        Bundle bundle;
        if (type == 0 || 1 == type) {
            if (1 == status) {
                if (Logger.isLoggable()) {
                    Logger.log(TAG, "photo upload status notify:uploading!");
                }
                // Marks photos as uploading without touching the last upload time.
                CGStatusUtil.setPhotoUpStatus(1, context);
            } else if (status == 0) {
                if (Logger.isLoggable()) {
                    Logger.log(TAG, "photo upload status notify:success!");
                }
                // The last upload time is stamped only when pendingUploadCount is exactly 1; the
                // counter is reset to 0 after every photo notice.
                if (CloudAlbumUtil.pendingUploadCount == 1) {
                    CGStatusUtil.setPhotoLastUpTime(System.currentTimeMillis(), context);
                }
                // Settles to 0 if a photo upload has ever been timed, else to -1; e.g. a first
                // success with pendingUploadCount 0 and no earlier time reports -1.
                if (CGStatusUtil.getPhotoLastUpTime(context) != 0) {
                    CGStatusUtil.setPhotoUpStatus(0, context);
                } else {
                    CGStatusUtil.setPhotoUpStatus(-1, context);
                }
            }
            bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putInt("status", CGStatusUtil.getPhotoUpStatus(context));
            bundle.putLong("updatetime", CGStatusUtil.getPhotoLastUpTime(context));
            CallbackHelper.sendCallback(7016, bundle);
            // After this reset, the next success notice stamps no time unless the counter is set
            // to 1 again.
            CloudAlbumUtil.pendingUploadCount = 0;
        }
        if (type == 0 || 3 == type) {
            if (1 == status) {
                if (Logger.isLoggable()) {
                    Logger.log(TAG, "screenshot upload status notify:uploading!");
                }
                CGStatusUtil.setScreenShotUpStatus(1, context);
            } else if (status == 0) {
                if (Logger.isLoggable()) {
                    Logger.log(TAG, "screenshot upload status notify:success!");
                }
                // For screenshots, cloudAlbumState plays the same gating role and is reset to 0
                // after the callback.
                if (CloudAlbumUtil.cloudAlbumState == 1) {
                    CGStatusUtil.setScreenShotLastUpTime(System.currentTimeMillis(), context);
                }
                if (CGStatusUtil.getScreenShotLastUpTime(context) != 0) {
                    CGStatusUtil.setScreenShotUpStatus(0, context);
                } else {
                    CGStatusUtil.setScreenShotUpStatus(-1, context);
                }
            }
            bundle = new Bundle();
            bundle.putInt("type", 3);
            bundle.putInt("status", CGStatusUtil.getScreenShotUpStatus(context));
            bundle.putLong("updatetime", CGStatusUtil.getScreenShotLastUpTime(context));
            CallbackHelper.sendCallback(7016, bundle);
            CloudAlbumUtil.cloudAlbumState = 0;
        }
        if (type == 0 || 2 == type) {
            if (1 == status) {
                if (Logger.isLoggable()) {
                    Logger.log(TAG, "video upload status notify:uploading!");
                }
                CGStatusUtil.setVideoUpStatus(1, context);
            } else if (status == 0) {
                if (Logger.isLoggable()) {
                    Logger.log(TAG, "video upload status notify:success!");
                }
                // For videos, retryCount gates the timestamp in the same way.
                if (CloudAlbumUtil.retryCount == 1) {
                    CGStatusUtil.setVideoLastUpTime(System.currentTimeMillis(), context);
                }
                if (CGStatusUtil.getVideoLastUpTime(context) != 0) {
                    CGStatusUtil.setVideoUpStatus(0, context);
                } else {
                    CGStatusUtil.setVideoUpStatus(-1, context);
                }
            }
            bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putInt("status", CGStatusUtil.getVideoUpStatus(context));
            bundle.putLong("updatetime", CGStatusUtil.getVideoLastUpTime(context));
            CallbackHelper.sendCallback(7016, bundle);
            CloudAlbumUtil.retryCount = 0;
        }
    }

    /**
     * Reports a finished file upload. Files in "default-album-1" count as video when fileType is 4
     * and as photo otherwise, files in "default-album-2" count as screenshots, and files in other
     * albums are ignored.
     */
    public static void notifyFileUploaded(Context context, FileInfo fileInfo, boolean updateTime) {
        if ("default-album-1".equals(fileInfo.getAlbumID())) {
            if (4 != fileInfo.getFileType()) {
                if (Logger.isLoggable()) {
                    Logger.log(TAG, "photo upload status notify:success!");
                }
                // Zeroing the counter means a later notifyUploadStatus success for photos will not
                // stamp another time.
                CloudAlbumUtil.pendingUploadCount = 0;
                // With updateTime false, the last upload time stays as stored, so the status
                // settles from the earlier time.
                if (updateTime) {
                    CGStatusUtil.setPhotoLastUpTime(System.currentTimeMillis(), context);
                }
                // While an auto-upload task of this category is running, the status and callback
                // are left alone, so the uploading state is kept; only the time is updated.
                if (!UploadTaskManager.isAutoUploadTaskRunning(1)) {
                    if (CGStatusUtil.getPhotoLastUpTime(context) != 0) {
                        CGStatusUtil.setPhotoUpStatus(0, context);
                    } else {
                        CGStatusUtil.setPhotoUpStatus(-1, context);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putInt("status", CGStatusUtil.getPhotoUpStatus(context));
                    bundle.putLong("updatetime", CGStatusUtil.getPhotoLastUpTime(context));
                    CallbackHelper.sendCallback(7016, bundle);
                }
            } else {
                if (Logger.isLoggable()) {
                    Logger.log(TAG, "video upload status notify:success!");
                }
                CloudAlbumUtil.retryCount = 0;
                if (updateTime) {
                    CGStatusUtil.setVideoLastUpTime(System.currentTimeMillis(), context);
                }
                if (!UploadTaskManager.isAutoUploadTaskRunning(2)) {
                    if (CGStatusUtil.getVideoLastUpTime(context) != 0) {
                        CGStatusUtil.setVideoUpStatus(0, context);
                    } else {
                        CGStatusUtil.setVideoUpStatus(-1, context);
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 2);
                    bundle2.putInt("status", CGStatusUtil.getVideoUpStatus(context));
                    bundle2.putLong("updatetime", CGStatusUtil.getVideoLastUpTime(context));
                    CallbackHelper.sendCallback(7016, bundle2);
                }
            }
        } else if ("default-album-2".equals(fileInfo.getAlbumID())) {
            if (Logger.isLoggable()) {
                Logger.log(TAG, "screenshot upload status notify:success!");
            }
            // The same counter reset as for photos, here through cloudAlbumState.
            CloudAlbumUtil.cloudAlbumState = 0;
            if (updateTime) {
                CGStatusUtil.setScreenShotLastUpTime(System.currentTimeMillis(), context);
            }
            if (!UploadTaskManager.isAutoUploadTaskRunning(3)) {
                if (CGStatusUtil.getScreenShotLastUpTime(context) != 0) {
                    CGStatusUtil.setScreenShotUpStatus(0, context);
                } else {
                    CGStatusUtil.setScreenShotUpStatus(-1, context);
                }
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 3);
                bundle3.putInt("status", CGStatusUtil.getScreenShotUpStatus(context));
                bundle3.putLong("updatetime", CGStatusUtil.getScreenShotLastUpTime(context));
                CallbackHelper.sendCallback(7016, bundle3);
            }
        }
    }

    /**
     * Clears all three counters, then settles to 0 or -1 any category still marked uploading (1)
     * that has no running auto-upload task, and reports it; categories in other states send
     * nothing.
     */
    public static void syncUploadStatus(Context context, int type) {
        Bundle bundle;
        // The counters are cleared before any checks, even when no category ends up settled.
        CloudAlbumUtil.pendingUploadCount = 0;
        CloudAlbumUtil.retryCount = 0;
        CloudAlbumUtil.cloudAlbumState = 0;
        int status = CGStatusUtil.getPhotoUpStatus(context);
        // type limits which category is settled; e.g. type 3 only checks screenshots, while type 0
        // checks all three.
        if (!UploadTaskManager.isAutoUploadTaskRunning(1) && status == 1 && (type == 0 || type == 1)) {
            if (CGStatusUtil.getPhotoLastUpTime(context) != 0) {
                CGStatusUtil.setPhotoUpStatus(0, context);
            } else {
                CGStatusUtil.setPhotoUpStatus(-1, context);
            }
            bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putInt("status", CGStatusUtil.getPhotoUpStatus(context));
            bundle.putLong("updatetime", CGStatusUtil.getPhotoLastUpTime(context));
            CallbackHelper.sendCallback(7016, bundle);
        }
        status = CGStatusUtil.getScreenShotUpStatus(context);
        if (!UploadTaskManager.isAutoUploadTaskRunning(3) && status == 1 && (type == 0 || type == 3)) {
            if (CGStatusUtil.getScreenShotLastUpTime(context) != 0) {
                CGStatusUtil.setScreenShotUpStatus(0, context);
            } else {
                CGStatusUtil.setScreenShotUpStatus(-1, context);
            }
            bundle = new Bundle();
            bundle.putInt("type", 3);
            bundle.putInt("status", CGStatusUtil.getScreenShotUpStatus(context));
            bundle.putLong("updatetime", CGStatusUtil.getScreenShotLastUpTime(context));
            CallbackHelper.sendCallback(7016, bundle);
        }
        status = CGStatusUtil.getVideoUpStatus(context);
        if (!UploadTaskManager.isAutoUploadTaskRunning(2) && status == 1 && (type == 0 || type == 2)) {
            if (CGStatusUtil.getVideoLastUpTime(context) != 0) {
                CGStatusUtil.setVideoUpStatus(0, context);
            } else {
                CGStatusUtil.setVideoUpStatus(-1, context);
            }
            bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putInt("status", CGStatusUtil.getVideoUpStatus(context));
            bundle.putLong("updatetime", CGStatusUtil.getVideoLastUpTime(context));
            CallbackHelper.sendCallback(7016, bundle);
        }
    }

    /**
     * Resets the cloud file API and cancels all tasks before announcing 4011; ShareListLoader
     * calls this on a 401 reply.
     */
    public static void notifyTaskStart() {
        CloudFileAPIManager.resetCloudFileAPI();
        CloudAlbumUtil.cancelAllTasks();
        CallbackHelper.sendCallback(4011, new Bundle());
    }

    /**
     * Only announces 4012; unlike notifyTaskStart, it cancels nothing.
     */
    public static void notifyTaskStop() {
        CallbackHelper.sendCallback(4012, new Bundle());
    }
}
