/*
 * Fetches face images for tag entries and publishes their local paths. downloadTagFiles walks a
 * list on a new thread through TagDownloadTask, which calls downloadTagFileInfo for each entry.
 * That method reuses an existing file, skips entries whose face task is already running, or asks
 * CloudPhotoLogic for a face URL and queues a DownloadTaskCallable with a TagFaceCallback.
 * Successful results end in sendTagFileResult, which stores the path and sends callback 7034.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.dao.TagFileInfoDao;
import com.huawei.android.cg.request.callable.DownloadTaskCallable;
import com.huawei.android.cg.request.task.RequestManager;
import com.huawei.android.cg.vo.TagFileInfo;

import java.io.File;
import java.util.ArrayList;

public final class TagDownloadManager {
    /**
     * Instance field that TagFaceCallback reads through its owner.
     */
    final String LOG_TAG = (getClass().getSimpleName() + "[v2.0.0]");
    Context context;

    public TagDownloadManager(Context context) {
        this.context = context;
    }

    /**
     * A null list starts no thread; otherwise each call starts its own thread and returns without
     * waiting.
     */
    public final void downloadTagFiles(ArrayList<TagFileInfo> videoListParam) {
        if (videoListParam != null) {
            new Thread(new TagDownloadTask(this, videoListParam)).start();
        }
    }

    void downloadTagFileInfo(TagFileInfo tagFileInfo, int retryTimes) {
        // Entries need categoryId, tagId and hash, and category "0" also needs a faceId; any other
        // entry is dropped without a message.
        if (tagFileInfo != null && tagFileInfo.getCategoryId() != null && tagFileInfo.getTagId() != null && tagFileInfo.getHash() != null && (!"0".equals(tagFileInfo.getCategoryId()) || tagFileInfo.getFaceId() != null)) {
            DownloadTaskCallable downloadFaceCallable;
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(this.LOG_TAG, "downloadTagFileInfo(TagFileInfo tagFileInfo)," + "tagFileInfo.getCategoryId():" + tagFileInfo.getCategoryId() + ",tagFileInfo.getTagId():" + tagFileInfo.getTagId() + ",tagFileInfo.getHash():" + tagFileInfo.getHash());
            }
            String savePath = CloudAlbumUtils.getTagFilePath(tagFileInfo);
            File downFile = new File(savePath);
            // A file already at the tag path counts as done and is published without a network
            // request.
            if (downFile.exists()) {
                tagFileInfo.setThumbUrl(savePath);
                sendTagFileResult(tagFileInfo);
            } else if (TransferTaskManager.isDownloadFaceTaskRunning(tagFileInfo)) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(this.LOG_TAG, "downloadFaceTaskInThread is true," + "tagFileInfo.getCategoryId():" + tagFileInfo.getCategoryId() + ",tagFileInfo.getTagId():" + tagFileInfo.getTagId() + ",tagFileInfo.getHash():" + tagFileInfo.getHash());
                }
            } else {
                // Nothing is queued when the lookup returns null or no face URL. savePath serves
                // as both target and cache path, and retryTimes goes to the callable.
                TagFileInfo result = CloudPhotoLogic.downloadTagFileInfo2(this.context, tagFileInfo);
                if (!(result == null || result.getFaceUrl() == null)) {
                    String downloadURL = result.getFaceUrl();
                    downloadFaceCallable = new DownloadTaskCallable(this.context, savePath, downloadURL, true, tagFileInfo, savePath, retryTimes);
                    TagFaceCallback tagFaceCallback = new TagFaceCallback(this, "", tagFileInfo, savePath);
                    RequestManager.getInstance().addFaceDownloadTask(downloadFaceCallable, tagFaceCallback);
                }
            }
        }
    }

    /**
     * Writes the tag's thumbUrl to the tag table, then sends 7034 with retCode 0 using thumbUrl as
     * faceLocalPath, so callers set thumbUrl to the saved path first.
     */
    static void sendTagFileResult(TagFileInfo tagFileInfo) {
        ArrayList<TagFileInfo> currentList = new ArrayList();
        currentList.add(tagFileInfo);
        new TagFileInfoDao().batchUpdateThumbUrl(currentList);
        Bundle carrier = new Bundle();
        carrier.putInt("retCode", 0);
        carrier.putString("tagId", tagFileInfo.getTagId());
        carrier.putString("categoryId", tagFileInfo.getCategoryId());
        carrier.putString("hash", tagFileInfo.getHash());
        carrier.putString("faceId", tagFileInfo.getFaceId());
        carrier.putString("faceLocalPath", tagFileInfo.getThumbUrl());
        CallbackSender.sendCallBackMsg(7034, carrier);
    }
}
