/*
 * Finishes one head-picture download submitted by SyncTask. When the result map's "code" is "0",
 * it deletes the receiver's other files next to the download, saves the receiver with its new
 * local path, and sends callback message 7021 with the album id, receiver id, local path and name.
 * Any other result saves nothing and sends no message.
 */
package com.huawei.android.cg.upload;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.persistence.dao.ShareReceiverDao;
import com.huawei.android.cg.request.task.HandleCallable;
import com.huawei.android.cg.vo.ShareReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

final class HeadPicDownloadCallback extends HandleCallable {
    final AlbumHeadPicSync headPicSync;
    private final String fileName;
    private final String localPath;
    private final ShareReceiver receiver;
    private final String shareId;

    HeadPicDownloadCallback(AlbumHeadPicSync albumHeadPicSync, Object caller, ShareReceiver receiver, String localPath, String fileName, String shareId) {
        super(caller);
        this.headPicSync = albumHeadPicSync;
        this.receiver = receiver;
        this.localPath = localPath;
        this.fileName = fileName;
        this.shareId = shareId;
    }

    @Override
    public final void handle(Object result) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(AlbumHeadPicSync.TAG, "download headPicture result:" + result + "!currentThread id:" + Thread.currentThread().getId());
        }
        // The result is cast to a HashMap of strings, so any other result type throws
        // ClassCastException.
        if (result != null) {
            Bundle bundle = new Bundle();
            HashMap<String, String> resultMap = (HashMap) result;
            // The code is compared as the string "0", not as a number.
            if (String.valueOf(0).equals(resultMap.get("code"))) {
                // remove older head pictures of this receiver, keeping the one just downloaded
                if (!TextUtils.isEmpty(this.localPath) && !TextUtils.isEmpty(this.fileName)) {
                    File localPathFile = new File(this.localPath);
                    if (localPathFile.exists()) {
                        // The parent is the per-receiver headPic/<id> directory that SyncTask
                        // builds; names that start with the receiver id are deleted unless they
                        // are the new file, so older <id>_<millis> copies go.
                        File[] files = localPathFile.getParentFile().listFiles();
                        if (files != null && files.length > 0) {
                            for (File file : files) {
                                String fileName = file.getName();
                                if (!(TextUtils.isEmpty(fileName) || !fileName.startsWith(this.receiver.getReceiverID()) || this.fileName.equals(fileName))) {
                                    FileUtils.deleteFile(file.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
                ShareReceiverDao receiverMetaHelper = new ShareReceiverDao();
                ArrayList<ShareReceiver> receiverLists = new ArrayList();
                receiverLists.add(this.receiver);
                // Saves the URL and name set by filterChangedReceivers together with the local
                // path set by SyncTask; until this point none of these had been saved.
                receiverMetaHelper.batchReplace(receiverLists);
                bundle.putInt("retCode", 0);
                bundle.putString("albumId", this.shareId);
                bundle.putString("receiverId", this.receiver.getReceiverID());
                bundle.putString("headLocalPath", this.receiver.getHeadPictureLocalPath());
                bundle.putString("receiverName", this.receiver.getReceiverName());
                CallbackSender.sendCallBackMsg(7021, bundle);
                return;
            }
            bundle.putInt("retCode", 1);
        }
    }
}
