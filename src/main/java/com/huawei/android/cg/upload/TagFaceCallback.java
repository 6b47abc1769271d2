/*
 * Handles the result of one queued face download for TagDownloadManager, using the tag entry and
 * save path captured when the task was queued.
 */
package com.huawei.android.cg.upload;

import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.request.task.HandleCallable;
import com.huawei.android.cg.vo.TagFileInfo;

import java.util.HashMap;

final class TagFaceCallback extends HandleCallable {
    final TagDownloadManager owner;
    private final TagFileInfo tagFileInfo;
    private final String savePath;

    TagFaceCallback(TagDownloadManager manager, Object srcMsgId, TagFileInfo tagFileInfo, String savePath) {
        super(srcMsgId);
        this.owner = manager;
        this.tagFileInfo = tagFileInfo;
        this.savePath = savePath;
    }

    @Override
    public final void handle(Object taskResult) {
        Bundle carrier;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(this.owner.LOG_TAG, "download facePhoto result:" + String.valueOf(taskResult));
        }
        // A null result is ignored. Code "0" records savePath as thumbUrl and publishes it; code
        // "7" re-runs downloadTagFileInfo with retryTimes 1, which checks the file and fetches the
        // URL again; any other code sends 7034 with retCode 1 and no faceLocalPath.
        if (taskResult != null) {
            HashMap<String, Object> result = (HashMap) taskResult;
            if (String.valueOf(0).equals(result.get("code"))) {
                this.tagFileInfo.setThumbUrl(this.savePath);
                TagDownloadManager.sendTagFileResult(this.tagFileInfo);
            } else if ("7".equals(result.get("code"))) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError(this.owner.LOG_TAG, "download FaceError,retry!fileHash:" + this.tagFileInfo.getHash());
                }
                this.owner.downloadTagFileInfo(this.tagFileInfo, 1);
            } else {
                carrier = new Bundle();
                carrier.putInt("retCode", 1);
                carrier.putString("tagId", this.tagFileInfo.getTagId());
                carrier.putString("categoryId", this.tagFileInfo.getCategoryId());
                carrier.putString("hash", this.tagFileInfo.getHash());
                carrier.putString("faceId", this.tagFileInfo.getFaceId());
                CallbackSender.sendCallBackMsg(7034, carrier);
            }
        }
    }
}
