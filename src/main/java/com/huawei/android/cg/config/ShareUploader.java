/*
 * Uploads pending shared files: auto mode reads them from ShareFileInfoTable, and manual mode uses
 * the caller's list. Each entry whose local file is missing, or that matches a ShareFileTable row,
 * is collected in diffList. Every other entry gets a FileUploadTask2 that is recorded in
 * uploadingTasks and submitted with a ShareUploadCallback. Collected entries are deleted in one
 * call at the end. There is no type filtering and no status bookkeeping.
 */
package com.huawei.android.cg.config;

import android.content.Context;

import com.huawei.android.cg.database.ShareFileInfoTable;
import com.huawei.android.cg.database.ShareFileTable;
import com.huawei.android.cg.task.AbsCloudTask;
import com.huawei.android.cg.task.TaskScheduler;
import com.huawei.android.cg.upload.FileUploadTask2;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ShareUploader {
    String logTag = new StringBuilder(String.valueOf(ShareUploader.class.getSimpleName())).append("[").append("v1.3.0").append("]").toString();
    private Context context = null;
    /**
     * Keyed by file id; submitting a second file with the same id replaces the earlier task.
     */
    private HashMap<String, AbsCloudTask> uploadingTasks = new HashMap();

    public ShareUploader(Context context) {
        this.context = context;
    }

    public final void uploadFileList(ArrayList<FileInfo> fileInfoList) {
        // Manual mode: failures are reported and the flag is passed on to the scheduler.
        execUpload(fileInfoList, true);
    }

    public final void autoUpload() {
        ArrayList<FileInfo> preFileList = new ShareFileInfoTable().queryAll();
        // A null or empty table skips execUpload entirely.
        if (preFileList != null && preFileList.size() > 0) {
            execUpload(preFileList, false);
        }
    }

    /**
     * Mutates preFileList by removing entries found in ShareFileTable. Does nothing on a null or
     * empty list.
     */
    private void execUpload(ArrayList<FileInfo> preFileList, boolean isManualUpload) {
        ArrayList<FileInfo> diffList = new ArrayList();
        if (preFileList != null && preFileList.size() > 0) {
            ArrayList<FileInfo> realFileList = new ShareFileTable().queryAll();
            if (Logger.isDebugEnabled()) {
                Logger.debug(this.logTag, "preFileList length is " + preFileList.size());
            }
            Iterator it = preFileList.iterator();
            while (it.hasNext()) {
                boolean exist = false;
                FileInfo fileInfo = (FileInfo) it.next();
                String fileName = fileInfo.getLocalRealPath();
                // entries whose local file is gone or which are already uploaded are removed from the pending table
                if (!new File(fileName).exists()) {
                    // The missing-file pending entry itself is queued for deletion and stays in
                    // preFileList.
                    diffList.add(fileInfo);
                    continue;
                }
                if (realFileList != null && realFileList.size() > 0) {
                    Iterator it2 = realFileList.iterator();
                    while (it2.hasNext()) {
                        FileInfo file = (FileInfo) it2.next();
                        // With no share id, only hash and file name need to match.
                        if (fileInfo.getShareID() == null || "".equals(fileInfo.getShareID())) {
                            if (fileInfo.getHash().equals(file.getHash()) && fileInfo.getFileName().equals(file.getFileName())) {
                                // The exist guard calls it.remove at most once per entry, since a
                                // second remove without next would throw IllegalStateException
                                // when several rows match.
                                if (!exist) {
                                    it.remove();
                                }
                                exist = true;
                                // The matched ShareFileTable row, not the pending entry, is queued
                                // for deletion; every matching row is added.
                                diffList.add(file);
                            }
                        } else if (fileInfo.getHash().equals(file.getHash()) && fileInfo.getShareID().equals(file.getShareID()) && fileInfo.getFileName().equals(file.getFileName())) {
                            if (!exist) {
                                it.remove();
                            }
                            exist = true;
                            diffList.add(file);
                        }
                    }
                }
                if (!exist) {
                    if (Logger.isInfoEnabled()) {
                        Logger.info(this.logTag, "filename is " + fileInfo.getLocalRealPath());
                    }
                    FileUploadTask2 uploadTask = new FileUploadTask2(this.context, fileInfo);
                    // The task is recorded before submission, under the file id.
                    this.uploadingTasks.put(fileInfo.getFileID(), uploadTask);
                    TaskScheduler.getInstance().submit(uploadTask, new ShareUploadCallback(this, "", fileInfo, isManualUpload), isManualUpload);
                }
            }
            if (diffList.size() > 0) {
                // One call removes missing-file pending entries together with the matched
                // ShareFileTable rows.
                new ShareFileInfoTable().deleteAll(diffList);
            }
        }
    }
}
