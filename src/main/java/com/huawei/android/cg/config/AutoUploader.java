/*
 * Uploads pending local files to the cloud album and keeps shared upload state in step. Auto mode
 * reads pending entries from PreFileInfoTable and filters them by type; manual mode takes a
 * caller-supplied list. execUpload drops entries whose local file is gone or that match a FileDao
 * record, submits a FileUploadTask with an AutoUploadCallback for each remaining entry, and then
 * deletes the dropped entries in one call. Along the way it writes the static CloudAlbumUtil
 * counters and the persisted CGStatusUtil statuses for photo (1), video (2) and screenshot (3),
 * and sends callback 7016 whenever a status goes from 1 to 0.
 */
package com.huawei.android.cg.config;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.database.PreFileInfoTable;
import com.huawei.android.cg.task.TaskScheduler;
import com.huawei.android.cg.upload.FileUploadTask;
import com.huawei.android.cg.util.CGStatusUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class AutoUploader {
    /**
     * Package-visible because AutoUploadCallback logs under this same tag.
     */
    String logTag = new StringBuilder(String.valueOf(AutoUploader.class.getSimpleName())).append("[").append("v1.3.0").append("]").toString();
    /**
     * Package-visible because AutoUploadCallback passes it to UploadStatusNotifier.
     */
    Context context = null;

    public AutoUploader(Context context) {
        this.context = context;
    }

    /**
     * Manual path: isManualUpload true makes every surviving file submit regardless of type and
     * makes failures reported. The -1 type matches none of the photo, video or screenshot status
     * checks, so statuses are left untouched.
     */
    public final void uploadFileList(ArrayList<FileInfo> fileInfoList) {
        execUpload(fileInfoList, true, -1);
    }

    /**
     * fileUpType 0 selects every pending entry; 1, 2 or 3 select only entries whose uploadTypeCode
     * equals it.
     */
    public final void autoUpload(int fileUpType) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.logTag, "autoUploadToCloud(int fileUpType)!" + "fileUpType:" + fileUpType);
        }
        ArrayList<FileInfo> preFileList = new PreFileInfoTable().queryAll();
        ArrayList<FileInfo> targetList = new ArrayList();
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.logTag, "autoUpload query local preFileList end!");
        }
        // A null or empty pending table skips execUpload and goes to the counter and stop handling
        // at the end of the method.
        if (preFileList != null && preFileList.size() > 0) {
            Iterator it = preFileList.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                int uptype = CloudAlbumUtil.uploadTypeCode(fileInfo.getFileUploadType());
                // For example, fileUpType 2 keeps only entries whose upload type code is 2, while
                // 0 keeps all of them.
                if (fileUpType == 0) {
                    targetList.add(fileInfo);
                } else if (fileUpType == uptype) {
                    targetList.add(fileInfo);
                }
            }
            // When nothing matches, type 0 or 1 sets pendingUploadCount, 3 sets cloudAlbumState
            // and 2 sets retryCount to 1. stopUpload then zeroes all three counters and clears the
            // matching statuses.
            if (targetList.size() <= 0) {
                if (fileUpType != 0 && fileUpType != 1) {
                    if (fileUpType != 0 && fileUpType != 3) {
                        if (fileUpType == 0 || fileUpType == 2) {
                            CloudAlbumUtil.retryCount = 1;
                        }
                    } else {
                        CloudAlbumUtil.cloudAlbumState = 1;
                    }
                } else {
                    CloudAlbumUtil.pendingUploadCount = 1;
                }
                stopUpload(fileUpType);
                return;
            }
            // The filtered list is passed on, and execUpload removes the entries it finds already
            // uploaded from it.
            execUpload(targetList, false, fileUpType);
            return;
        }
        // Same handling as the no-match case above, reached when the pending table is null or
        // empty.
        if (fileUpType != 0 && fileUpType != 1) {
            if (fileUpType != 0 && fileUpType != 3) {
                if (fileUpType == 0 || fileUpType == 2) {
                    CloudAlbumUtil.retryCount = 1;
                }
            } else {
                CloudAlbumUtil.cloudAlbumState = 1;
            }
        } else {
            CloudAlbumUtil.pendingUploadCount = 1;
        }
        stopUpload(fileUpType);
    }

    /**
     * Mutates preFileList by removing entries already present in FileDao. A null or empty list
     * does nothing: no submissions, no status reset and no deletion.
     */
    private void execUpload(ArrayList<FileInfo> preFileList, boolean isManualUpload, int fileUpType) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(this.logTag, "execUpload verify prefileList exist in local file start!");
        }
        ArrayList<FileInfo> delList = new ArrayList();
        if (preFileList != null && preFileList.size() > 0) {
            FileDao fileDB = new FileDao();
            ArrayList<FileInfo> allList = fileDB.queryAll();
            if (Logger.isDebugEnabled()) {
                Logger.debug(this.logTag, "preFileList length is " + preFileList.size());
            }
            // These flags record whether a default-album file of each type was submitted in this
            // pass. A status is reset after the loop only when its flag stays false.
            boolean isUploadPhotoAlbum = false;
            boolean isUploadVideoAlbum = false;
            boolean isUploadScreenShot = false;
            Iterator<FileInfo> it = preFileList.iterator();
            while (it.hasNext()) {
                boolean exist = false;
                FileInfo fileInfo = it.next();
                String fileName = fileInfo.getLocalRealPath();
                // entries whose local file is gone or which are already uploaded are removed from the pending table
                if (!new File(fileName).exists()) {
                    // The pending entry itself is queued for deletion, and continue skips the
                    // FileDao matching, so the entry stays in preFileList.
                    delList.add(fileInfo);
                    continue;
                }
                if (allList != null && allList.size() > 0) {
                    Iterator it2 = allList.iterator();
                    while (it2.hasNext()) {
                        FileInfo file = (FileInfo) it2.next();
                        // With no album id, a match needs only equal hash and file name. Every
                        // matching FileDao row is added to delList, so one entry can add several
                        // rows.
                        if (fileInfo.getAlbumID() == null || fileInfo.getAlbumID().isEmpty()) {
                            if (fileInfo.getHash().equals(file.getHash()) && fileInfo.getFileName().equals(file.getFileName())) {
                                exist = true;
                                delList.add(file);
                            }
                        } else if (fileInfo.getHash().equals(file.getHash()) && fileInfo.getAlbumID().equals(file.getAlbumID()) && fileInfo.getFileName().equals(file.getFileName())) {
                            exist = true;
                            delList.add(file);
                        }
                    }
                }
                if (exist) {
                    // Removal goes through the iterator so the loop keeps running without a
                    // ConcurrentModificationException.
                    it.remove();
                }
                if (!exist) {
                    // For example, an entry in "default-album-1" with type code 1 clears
                    // pendingUploadCount and marks the photo flag. Code 2 clears retryCount and
                    // marks the video flag. Screenshots count only in "default-album-2" with code
                    // 3.
                    if ("default-album-1".equals(fileInfo.getAlbumID())) {
                        if (1 == CloudAlbumUtil.uploadTypeCode(fileInfo.getFileUploadType())) {
                            CloudAlbumUtil.pendingUploadCount = 0;
                            isUploadPhotoAlbum = true;
                        } else if (2 == CloudAlbumUtil.uploadTypeCode(fileInfo.getFileUploadType())) {
                            CloudAlbumUtil.retryCount = 0;
                            isUploadVideoAlbum = true;
                        }
                    } else if ("default-album-2".equals(fileInfo.getAlbumID()) && 3 == CloudAlbumUtil.uploadTypeCode(fileInfo.getFileUploadType())) {
                        isUploadScreenShot = true;
                        CloudAlbumUtil.cloudAlbumState = 0;
                    }
                    boolean isAutoUpload = false;
                    // Only auto-mode files in one of the two default albums are checked against
                    // fileUpType below. Files in other albums are submitted unconditionally.
                    if (!isManualUpload && ("default-album-1".equals(fileInfo.getAlbumID()) || "default-album-2".equals(fileInfo.getAlbumID()))) {
                        isAutoUpload = true;
                    }
                    if (Logger.isInfoEnabled()) {
                        Logger.info(this.logTag, "filename is " + fileInfo.getLocalRealPath());
                    }
                    FileUploadTask uploadTask = new FileUploadTask(this.context, fileInfo);
                    // The empty tag and isManualUpload become the callback's tag and notifyUser
                    // flag.
                    AutoUploadCallback callback = new AutoUploadCallback(this, "", fileInfo, isManualUpload);
                    if (!isAutoUpload) {
                        // The manual flag is also passed to the scheduler as the third argument.
                        TaskScheduler.getInstance().submit(uploadTask, callback, isManualUpload);
                    } else if (fileUpType == 0) {
                        TaskScheduler.getInstance().submit(uploadTask, callback, isManualUpload);
                    } else if (fileUpType == CloudAlbumUtil.uploadTypeCode(fileInfo.getFileUploadType())) {
                        TaskScheduler.getInstance().submit(uploadTask, callback, isManualUpload);
                    }
                }
            }
            // For each type covered by fileUpType whose status is 1 and whose flag stayed false,
            // the status is set to 0. The bundle reads the stored values back after they are
            // written.
            int photoUpStatus = CGStatusUtil.getPhotoUpStatus(this.context);
            if (((fileUpType == 0 || 1 == fileUpType) && !isUploadPhotoAlbum) && photoUpStatus == 1) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(this.logTag, "my gallary photo auto upload stopped!");
                }
                CloudAlbumUtil.pendingUploadCount = 0;
                // The timestamp is written before the status, so the bundle's updatetime is the
                // moment the status was cleared.
                CGStatusUtil.setPhotoLastUpTime(System.currentTimeMillis(), this.context);
                CGStatusUtil.setPhotoUpStatus(0, this.context);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putInt("status", CGStatusUtil.getPhotoUpStatus(this.context));
                bundle.putLong("updatetime", CGStatusUtil.getPhotoLastUpTime(this.context));
                CallbackHelper.sendCallback(7016, bundle);
            }
            int screenShotUpStatus = CGStatusUtil.getScreenShotUpStatus(this.context);
            // Screenshot check: runs for fileUpType 0 or 3 when no default-album screenshot was
            // submitted and the stored status is 1.
            if (((fileUpType == 0 || 3 == fileUpType) && !isUploadScreenShot) && screenShotUpStatus == 1) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(this.logTag, "my gallary screen auto upload stopped!");
                }
                CloudAlbumUtil.cloudAlbumState = 0;
                CGStatusUtil.setScreenShotLastUpTime(System.currentTimeMillis(), this.context);
                CGStatusUtil.setScreenShotUpStatus(0, this.context);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                bundle.putInt("status", CGStatusUtil.getScreenShotUpStatus(this.context));
                bundle.putLong("updatetime", CGStatusUtil.getScreenShotLastUpTime(this.context));
                CallbackHelper.sendCallback(7016, bundle);
            }
            int videoUpStatus = CGStatusUtil.getVideoUpStatus(this.context);
            // Video check: runs for fileUpType 0 or 2 when no default-album video was submitted
            // and the stored status is 1.
            if (((fileUpType == 0 || 2 == fileUpType) && !isUploadVideoAlbum) && videoUpStatus == 1) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(this.logTag, "my gallary video auto upload stopped!");
                }
                CloudAlbumUtil.retryCount = 0;
                CGStatusUtil.setVideoLastUpTime(System.currentTimeMillis(), this.context);
                CGStatusUtil.setVideoUpStatus(0, this.context);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putInt("status", CGStatusUtil.getVideoUpStatus(this.context));
                bundle.putLong("updatetime", CGStatusUtil.getVideoLastUpTime(this.context));
                CallbackHelper.sendCallback(7016, bundle);
            }
            if (delList.size() > 0) {
                // One call deletes both missing-file pending entries and matched FileDao rows,
                // keyed by hash and album.
                new PreFileInfoTable().deleteByHashAndAlbum(delList);
            }
        }
    }

    /**
     * Logs according to the type, zeroes all three CloudAlbumUtil counters whatever the type, then
     * clears each stored status in scope that equals 1. For example, type 0 clears photo,
     * screenshot and video, while type 2 clears only video.
     */
    private void stopUpload(int fileUpType) {
        if (fileUpType == 0) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(this.logTag, "my gallary photo and video auto upload stopped!");
            }
        } else if (fileUpType == 1) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(this.logTag, "my gallary photo auto upload stopped!");
            }
        } else if (fileUpType == 2) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(this.logTag, "my gallary video auto upload stopped!");
            }
        } else if (fileUpType == 3 && Logger.isDebugEnabled()) {
            Logger.debug(this.logTag, "my gallary screenshot auto upload stopped!");
        }
        CloudAlbumUtil.pendingUploadCount = 0;
        CloudAlbumUtil.retryCount = 0;
        CloudAlbumUtil.cloudAlbumState = 0;
        int photoUpStatus = CGStatusUtil.getPhotoUpStatus(this.context);
        // Each status block writes the time, sets the status to 0, and sends 7016 with the type
        // and the values read back.
        if ((fileUpType == 0 || 1 == fileUpType) && photoUpStatus == 1) {
            CGStatusUtil.setPhotoLastUpTime(System.currentTimeMillis(), this.context);
            CGStatusUtil.setPhotoUpStatus(0, this.context);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putInt("status", CGStatusUtil.getPhotoUpStatus(this.context));
            bundle.putLong("updatetime", CGStatusUtil.getPhotoLastUpTime(this.context));
            CallbackHelper.sendCallback(7016, bundle);
        }
        int screenShotUpStatus = CGStatusUtil.getScreenShotUpStatus(this.context);
        if ((fileUpType == 0 || 3 == fileUpType) && screenShotUpStatus == 1) {
            CGStatusUtil.setScreenShotLastUpTime(System.currentTimeMillis(), this.context);
            CGStatusUtil.setScreenShotUpStatus(0, this.context);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("type", 3);
            bundle2.putInt("status", CGStatusUtil.getScreenShotUpStatus(this.context));
            bundle2.putLong("updatetime", CGStatusUtil.getScreenShotLastUpTime(this.context));
            CallbackHelper.sendCallback(7016, bundle2);
        }
        int videoUpStatus = CGStatusUtil.getVideoUpStatus(this.context);
        if ((fileUpType == 0 || 2 == fileUpType) && videoUpStatus == 1) {
            CGStatusUtil.setVideoLastUpTime(System.currentTimeMillis(), this.context);
            CGStatusUtil.setVideoUpStatus(0, this.context);
            Bundle bundle3 = new Bundle();
            bundle3.putInt("type", 2);
            bundle3.putInt("status", CGStatusUtil.getVideoUpStatus(this.context));
            bundle3.putLong("updatetime", CGStatusUtil.getVideoLastUpTime(this.context));
            CallbackHelper.sendCallback(7016, bundle3);
        }
    }
}
