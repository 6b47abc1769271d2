/*
 * Turns upload and cloud events into callback messages sent through CallbackSender, keyed by
 * upload type (a built-in type or a configured package name). Every upload path funnels into
 * handleUploadType, which records a per-type status in CGStatusStore, optionally stores the last
 * upload time in the settings preferences, and then broadcasts message 7016 with type, status and
 * time read back from the store. Status other than 1 is reported only once the type's scan has
 * finished and no auto-upload task for it is running, so calls made during an active upload only
 * log.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.ContextHolder;
import com.huawei.android.cg.request.callable.CloudFileApiHolder;
import com.huawei.android.cg.vo.AppConf;
import com.huawei.android.cg.vo.FileInfo;

import java.util.List;

public class CloudStatusNotifier {
    private static final String TAG = (CloudStatusNotifier.class.getSimpleName() + "[v2.0.0]");

    /**
     * Type "0" fans out to the photo, video and screenshot types and to the package of every
     * enabled album mapping; any other value is handled alone.
     */
    public static void syncByType(Context context, String fileUpType, int status) {
        if ("0".equals(fileUpType)) {
            handleUploadType(context, "cloudPhoto", status, false);
            handleUploadType(context, "cloudVideo", status, false);
            handleUploadType(context, "cloudScreen", status, false);
            List<AppConf> confs = ConfManager.loadAllConfs();
            if (confs != null && confs.size() > 0) {
                // Runs once per returned conf, not once per distinct package, and skips confs
                // without a package name.
                for (AppConf conf : confs) {
                    if (!(conf == null || conf.getPkgName() == null || conf.getPkgName().isEmpty())) {
                        handleUploadType(context, conf.getPkgName(), status, false);
                    }
                }
                return;
            }
            return;
        }
        handleUploadType(context, fileUpType, status, false);
    }

    public static void onUploadFinish(Context context, FileInfo fileInfo, boolean uptimeupdate) {
        if (fileInfo != null) {
            String fileUpType = fileInfo.getFileUploadType();
            CgLogger.logInfo(TAG, "uploadFinishHandle upload status notify:success!fileUpType:" + fileUpType);
            // Passes status 0, so the report still waits for the scan and upload-task checks in
            // handleUploadType; uptimeupdate decides whether the finish time is stored.
            handleUploadType(context, fileUpType, 0, uptimeupdate);
        }
    }

    public static void onUploadError(Context context, String fileUpType) {
        CgLogger.logInfo(TAG, "uploadErrorHandle upload status notify:error!fileUpType:" + fileUpType);
        // Unlike a finish, an error never writes a new last upload time.
        handleUploadType(context, fileUpType, 0, false);
    }

    /**
     * Status 1 is stored and reported at once; any other status goes on only when the scan status
     * for the type is 2 and no auto-upload task is running.
     */
    private static void handleUploadType(Context context, String fileUpType, int uploadStatus, boolean uptimeupdate) {
        if (1 == uploadStatus) {
            CGStatusStore.setAppUpStatus(context, fileUpType, 1);
            notifyUploadStatus(context, fileUpType);
        } else if (CloudAlbumUtils.taskFileStatus.getFileUploadScanStatus(fileUpType) != 2) {
            CgLogger.logInfo(TAG, "uploadCommonHandleByType status notify,exist photoScanTask in Thread!fileUpType:" + fileUpType);
        } else {
            if (uptimeupdate) {
                long uploadUpdateTime = System.currentTimeMillis();
                // The key is the type followed by "appUpLastTime", e.g. "cloudPhotoappUpLastTime".
                SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
                editor.putLong(fileUpType + "appUpLastTime", uploadUpdateTime);
                editor.apply();
            }
            if (TransferTaskManager.isAutoUploadTaskRunning(fileUpType)) {
                CgLogger.logInfo(TAG, "uploadCommonHandleByType status notify,exist fileUploadTask in Thread!fileUpType:" + fileUpType);
                return;
            }
            CgLogger.logInfo(TAG, "uploadCommonHandleByType upload status notify,status:" + uploadStatus + "!fileUpType:" + fileUpType);
            // Only status 0 is rewritten, from getUploadResult; other non-1 statuses broadcast
            // whatever was stored before.
            if (uploadStatus == 0) {
                CGStatusStore.setAppUpStatus(context, fileUpType, getUploadResult(context, fileUpType));
            }
            notifyUploadStatus(context, fileUpType);
            int syncStatus = CloudAlbumUtils.getCloudSwitchStatus(context);
            // When the cloud switch reads 0, a second 7016 message with type "0" carries the
            // newest cloud time and the notification is cancelled, but only if that time is
            // positive.
            if (syncStatus == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "0");
                bundle.putInt("status", syncStatus);
                long syncTime = CloudAlbumUtils.getMaxCloudTime(context);
                if (syncTime > 0) {
                    bundle.putLong("updatetime", syncTime);
                    CallbackSender.sendCallBackMsg(7016, bundle);
                    CloudAlbumUtils.cancelNotification(context);
                }
            }
        }
    }

    /**
     * Returns -1 when no last upload time is stored for the type (read as 0) and 0 otherwise.
     */
    public static int getUploadResult(Context context, String fileUpType) {
        if (CGStatusStore.getAppUpLastTime(context, fileUpType) == 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Status and time are read back from CGStatusStore rather than passed in, so the message
     * reflects whatever was stored last.
     */
    private static void notifyUploadStatus(Context context, String fileType) {
        Bundle bundle = new Bundle();
        bundle.putString("type", fileType);
        bundle.putInt("status", CGStatusStore.getAppUpStatus(context, fileType));
        bundle.putLong("updatetime", CGStatusStore.getAppUpLastTime(context, fileType));
        CallbackSender.sendCallBackMsg(7016, bundle);
    }

    public static void onCloudReady() {
        // The file API release and state reset both happen before message 4011 is sent.
        CloudFileApiHolder.releaseCloudFileAPI();
        CloudAlbumUtils.resetCloudState(ContextHolder.getAppContext());
        CallbackSender.sendCallBackMsg(4011, new Bundle());
    }

    public static void onCloudLogout() {
        CallbackSender.sendCallBackMsg(4012, new Bundle());
    }

    /**
     * Sends 7022 with retCode 0; notifyFileStatusChanged builds the same bundle but sends 7023.
     */
    public static void notifyFileStatus(int fileStatus) {
        Bundle callBackBundle = new Bundle();
        callBackBundle.putInt("retCode", 0);
        callBackBundle.putInt("fileStatus", fileStatus);
        CallbackSender.sendCallBackMsg(7022, callBackBundle);
    }

    public static void notifyFileStatusChanged(int fileStatus) {
        Bundle callBackBundle = new Bundle();
        callBackBundle.putInt("retCode", 0);
        callBackBundle.putInt("fileStatus", fileStatus);
        CallbackSender.sendCallBackMsg(7023, callBackBundle);
    }
}
