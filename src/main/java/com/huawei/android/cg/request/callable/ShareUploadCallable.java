/*
 * Runs a manual upload of one file into a share. call first writes status 1 for the file locally,
 * keyed by share id when one is set, and notifies listeners. It then checks the upload and
 * manual-upload gates and the upload status before calling performUpload. saveUploadedFile
 * registers the file under its share id, and onUploadFinished writes status 32 with a finish time,
 * removing the task only on success.
 */
package com.huawei.android.cg.request.callable;

import android.content.Context;
import android.os.Build;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.dao.FileInfoOperator2;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudFileCreator;
import com.huawei.android.cg.upload.CloudStatusNotifier;
import com.huawei.android.cg.upload.UploadTaskManager;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.cloud.file.ProgressListener;

import java.util.ArrayList;

public class ShareUploadCallable extends BaseUploadCallable {
    /**
     * Package-visible so ShareUploadProgressListener logs under the same tag.
     */
    static final String TAG = (ShareUploadCallable.class.getSimpleName() + "[v2.0.0]");

    public ShareUploadCallable(Context context, Object fileInfo) {
        super(fileInfo);
        this.context = context;
        this.fileInfo = (FileInfo) fileInfo;
    }

    @Override
    public Object call() {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "come into upload thread");
            CgLogger.logInfo(TAG, "updateFileInfoStatus,upload fileName:" + this.fileInfo.getFileName() + ";fileHash:" + this.fileInfo.getHash() + ";fileShareId:" + this.fileInfo.getShareID() + ";fileStatus:" + 1);
        }
        FileInfoOperator2 opt2 = new FileInfoOperator2();
        ArrayList<FileInfo> fileList = new ArrayList<>();
        fileList.add(this.fileInfo);
        // An empty share id selects the plain status update, otherwise the update keyed by share
        // id; onUploadFinished makes the same split.
        if (this.fileInfo.getShareID() == null || this.fileInfo.getShareID().isEmpty()) {
            opt2.updateFileStatus(fileList, String.valueOf(1));
        } else {
            opt2.updateFileStatusByShareId(fileList, String.valueOf(1));
        }
        // Status 1 is written before any gate, so a file that stops at a gate below keeps status
        // 1.
        CloudStatusNotifier.notifyFileStatus(1);

        if (!isUploadAllowed()) {
            return "1";
        }
        boolean fileAutoFlag = false;
        // Manual uploads depend only on the manual-upload setting; the auto-upload setting plays
        // no part here.
        if (CloudAlbumUtils.isManualUploadAllowed(this.context)) {
            fileAutoFlag = true;
        }
        if (!fileAutoFlag) {
            return "1";
        }
        if ("5".equals(getUploadStatus())) {
            return "5";
        }

        return performUpload();
    }

    @Override
    protected final String saveUploadedFile(String strfileId, String strSha256, String strhead) {
        this.fileInfo.setFileID(strfileId);
        this.fileInfo.setVideoThumbId(strhead);
        this.fileInfo.setSource(Build.MODEL);
        String strDefaultExpand = CloudAlbumUtils.buildUploadExpand(this.fileInfo, null);
        this.fileInfo.setExpand(strDefaultExpand);
        this.fileInfo.setOversion(0L);
        String shareId = this.fileInfo.getShareID();
        boolean isShareFlag = (shareId == null || shareId.isEmpty()) ? true : false;
        String strRet = String.valueOf(1);
        if (!isShareFlag) {
            this.fileInfo.setAlbumID(shareId);
            this.fileInfo.setShareID(shareId);
            boolean templateFlag = false;
            if ("cloudPhoto".equals(this.fileInfo.getFileUploadType()) || "cloudScreen".equals(this.fileInfo.getFileUploadType()) || "cloudVideo".equals(this.fileInfo.getFileUploadType())) {
                templateFlag = true;
            }
            // Passing the negated flag makes the last argument true only for types other than
            // cloudPhoto, cloudScreen and cloudVideo.
            strRet = CloudFileCreator.createFileInfoToCloud(this.context, this.fileInfo, strSha256, !templateFlag);
        }

        return strRet;
    }

    @Override
    protected final void onUploadFinished(boolean uploadSuccesFlag, String cause) {
        FileInfoOperator2 opt2 = new FileInfoOperator2();
        ArrayList<FileInfo> fileList = new ArrayList<>();
        fileList.add(this.fileInfo);
        if (this.fileInfo.getShareID() == null || this.fileInfo.getShareID().isEmpty()) {
            if (uploadSuccesFlag) {
                UploadTaskManager.cancelTask(this.fileInfo, false);
            }
            opt2.updateFileStatusAndFinishTime(fileList, String.valueOf(32), String.valueOf(System.currentTimeMillis()));
        } else {
            if (uploadSuccesFlag) {
                UploadTaskManager.cancelTask(this.fileInfo, true);
            }
            opt2.updateFileStatusAndFinishTimeByShareId(fileList, String.valueOf(32), String.valueOf(System.currentTimeMillis()));
        }
        CloudStatusNotifier.notifyFileStatus(32);
    }

    @Override
    protected final ProgressListener createProgressListener() {
        return new ShareUploadProgressListener(this);
    }
}
