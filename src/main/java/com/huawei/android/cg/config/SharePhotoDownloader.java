/*
 * Checks, for each shared photo, whether a local copy of the requested size is already on disk,
 * and otherwise builds a download task and hands it to the shared thread pool. downloadSharePhotos
 * looks the entry up in the share file table. It then either reports the existing file through
 * sendThumbReadyEvent or calls one of the two start methods. Those two differ only in the task's
 * mode argument, the pool submission call and the callback class. The callbacks call back into the
 * static updateLocalPath and sendThumbReadyEvent when a download finishes. The static cancel and
 * lookup methods scan the pool's running list and waiting list for a task with the same share ID,
 * hash and type.
 */
package com.huawei.android.cg.config;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.database.ShareDownloadFileTable;
import com.huawei.android.cg.database.ShareFileTable;
import com.huawei.android.cg.database.ShareInfoTable;
import com.huawei.android.cg.task.AbsCloudTask;
import com.huawei.android.cg.task.SysThreadPool;
import com.huawei.android.cg.upload.DownloadTask;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.FileTypeResolver;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class SharePhotoDownloader {
    /**
     * Log tag shared with the two callback classes in this package, built once in the static block
     * from the simple class name plus a suffix.
     */
    static String TAG;
    private Context context;
    /**
     * Holds each submitted task under the key hash_shareId_type, e.g. "ab12_s9_2"; a later start
     * with the same three values replaces the earlier entry.
     */
    private HashMap<String, AbsCloudTask> taskMap;

    static {
        TAG = new StringBuilder(String.valueOf(SharePhotoDownloader.class.getSimpleName())).append("[v1.3.0]").toString();
    }

    /**
     * The context is kept so that settings and account info can be loaded again each time a task
     * is started.
     */
    public SharePhotoDownloader(Context context) {
        this.taskMap = new HashMap();
        this.context = context;
    }

    /**
     * thumbType picks which stored path is checked and which cache folder is used: 1 the big thumb
     * path, 2 the thumb path, 0 the full file. Any other type finds no local path and goes
     * straight to download. sign picks startDownloadTask when true and startDownloadTaskQueued
     * when false, and isDeskTop is passed on as the pool's drop flag.
     */
    public final void downloadSharePhotos(ArrayList<FileInfo> fileInfoList, int thumbType, boolean isDeskTop, boolean sign) {
        if (fileInfoList == null || fileInfoList.size() <= 0) {
            if (Logger.isLogEnabled()) {
                Logger.log(TAG, "downloadPhoto list is null");
            }
            return;
        }
        if (Logger.isLogEnabled()) {
            Logger.log(TAG, "DownloadSharePhoto size:" + fileInfoList.size());
        }
        for (FileInfo fileInfo : fileInfoList) {
            // An entry without a share ID or hash is skipped. An empty list or null returns at once.
            if (fileInfo.getShareID() == null || "".equals(fileInfo.getShareID())) {
                if (Logger.isLogEnabled()) {
                    Logger.log(TAG, "downloadPhoto shareId is null,hash is:" + fileInfo.getHash());
                }
                continue;
            } else if (fileInfo.getHash() == null || "".equals(fileInfo.getHash())) {
                if (Logger.isLogEnabled()) {
                    Logger.log(TAG, "downloadPhoto hash is null,shareId is:" + fileInfo.getShareID());
                }
                continue;
            } else {
                // Looks up the stored record by hash and share; when there is no record, the file
                // is downloaded.
                FileInfo localFile = new ShareFileTable().queryByHashAndShare(fileInfo.getHash(), fileInfo.getShareID());
                if (localFile != null) {
                    String localPath = null;
                    if (thumbType == 1) {
                        localPath = localFile.getLocalBigThumbPath();
                    } else if (thumbType == 2) {
                        localPath = localFile.getLocalThumbPath();
                    } else if (thumbType == 0) {
                        localPath = localFile.getLocalRealPath();
                    }
                    // A record with no path for this type means the file was never fetched at this
                    // size.
                    if (localPath == null) {
                        if (sign) {
                            startDownloadTask(fileInfo, thumbType, isDeskTop);
                        } else {
                            startDownloadTaskQueued(fileInfo, thumbType, isDeskTop);
                        }
                    } else {
                        File localFile2 = new File(localPath);
                        // A stored path counts only if a regular file is still there; a deleted
                        // file or a directory at that path leads to a fresh download instead of
                        // the ready event.
                        if (localFile2.exists() && localFile2.isFile()) {
                            Logger.log(TAG, "downloadPhoto fileId exist :" + localPath);
                            // The event is sent with the stored record, so its hash and album ID
                            // come from the table rather than from the caller's entry.
                            sendThumbReadyEvent(localFile, localPath, thumbType);
                        } else if (sign) {
                            startDownloadTask(fileInfo, thumbType, isDeskTop);
                        } else {
                            startDownloadTaskQueued(fileInfo, thumbType, isDeskTop);
                        }
                    }
                } else if (sign) {
                    startDownloadTask(fileInfo, thumbType, isDeskTop);
                } else {
                    startDownloadTaskQueued(fileInfo, thumbType, isDeskTop);
                }
            }
        }
    }

    /**
     * Collects every share file record whose thumb path is empty or points at a missing file, then
     * queues a type 2 download for each with the drop flag off. For example, records with a null
     * path, a deleted file and an existing file give two queued downloads.
     */
    public final void downloadMissingThumbs() {
        ArrayList<FileInfo> missingList = new ArrayList();
        ArrayList<FileInfo> allFileList = new ShareFileTable().queryAll();
        if (allFileList != null && allFileList.size() > 0) {
            Iterator it = allFileList.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                String thumbFilePath = fileInfo.getLocalThumbPath();
                if (thumbFilePath == null || thumbFilePath.isEmpty()) {
                    missingList.add(fileInfo);
                } else {
                    File thumbFile = new File(thumbFilePath);
                    if (!thumbFile.exists()) {
                        missingList.add(fileInfo);
                    }
                }
            }
            if (missingList.size() > 0) {
                it = missingList.iterator();
                while (it.hasNext()) {
                    startDownloadTaskQueued((FileInfo) it.next(), 2, false);
                }
            }
        }
    }

    /**
     * Every row of the download queue table is fetched as a full file (type 0) through the direct
     * path with the drop flag set; updateLocalPath removes each row once its download succeeds.
     */
    public final void downloadAllSharePhotos() {
        ArrayList<FileInfo> downloadQueue = new ShareDownloadFileTable().queryAll();
        if (downloadQueue != null && downloadQueue.size() > 0) {
            downloadSharePhotos(downloadQueue, 0, true, true);
        }
    }

    /**
     * Builds the target from the cache folder for the type, the share ID and the name from
     * getThumbFileName, then submits a mode 1 task with a ThumbResultCallback, which also reports
     * failures. Settings may supply the big and small thumb folders, but full files use the fixed
     * folder. Example: type 2 with no thumb setting, share s1 and clip.mp4 gives
     * /storage/emulated/0/.photoShare/thumb/thumb/s1/clip_thumb.jpg.
     */
    private void startDownloadTask(FileInfo fileInfo, int photoType, boolean isDrop) {
        SettingsProp sp = SettingsUtil.loadSettings(this.context);
        String defaultPath = "";
        String thumbFileName = getThumbFileName(fileInfo, photoType);
        String shareId = fileInfo.getShareID();
        if (photoType == 1) {
            defaultPath = sp.getLcd_cache_path() != null ? sp.getLcd_cache_path() : "/storage/emulated/0/.photoShare/thumb/lcd";
        } else if (photoType == 2) {
            defaultPath = sp.getThumb_cache_path() != null ? sp.getThumb_cache_path() : "/storage/emulated/0/.photoShare/thumb/thumb";
        } else if (photoType == 0) {
            defaultPath = "/storage/emulated/0/.photoShare/thumb/photoShareDownload";
        }
        String toSavePath = new StringBuilder(String.valueOf(defaultPath)).append("/").append(shareId).append("/").append(thumbFileName).toString();
        // If the share ID or file name takes the path out of the folder, for example through "..",
        // nothing is submitted and no event is sent.
        if (isUnderDir(defaultPath, toSavePath)) {
            // An empty album ID is filled in with the share ID on the caller's FileInfo, which the
            // task and the callback then carry.
            if (fileInfo.getAlbumID() == null || fileInfo.getAlbumID().isEmpty()) {
                fileInfo.setAlbumID(fileInfo.getShareID());
            }
            // The owner defaults to the signed-in user and is replaced by the share's owner when
            // that share is stored locally.
            String ownerID = AccountInfoUtil.getAccountInfo(this.context).getUserID();
            ShareInfoTable shareInfoTable = new ShareInfoTable();
            ShareInfo shareInfo = shareInfoTable.queryByShareId(fileInfo.getShareID());
            if (shareInfo != null) {
                ownerID = shareInfo.getOwnerID();
            }
            DownloadTask downloadPhotoTask = new DownloadTask(this.context, toSavePath, fileInfo, photoType, 1, ownerID);
            this.taskMap.put(new StringBuilder(fileInfo.getHash()).append("_").append(fileInfo.getShareID()).append("_").append(photoType).toString(), downloadPhotoTask);
            // The callback gets the same path and entry, so on success it records and reports
            // exactly where this task saved the file.
            SysThreadPool.getInstance().submit(downloadPhotoTask, new ThumbResultCallback(this, "", photoType, toSavePath, fileInfo), isDrop);
        }
    }

    /**
     * Uses the same path, album and owner steps as startDownloadTask, but the task gets mode 2,
     * goes through submitQueued and uses ThumbSuccessCallback, which stays silent when the
     * download fails.
     */
    private void startDownloadTaskQueued(FileInfo fileInfo, int photoType, boolean isDrop) {
        SettingsProp sp = SettingsUtil.loadSettings(this.context);
        String defaultPath = "";
        String thumbFileName = getThumbFileName(fileInfo, photoType);
        String shareId = fileInfo.getShareID();
        if (photoType == 1) {
            defaultPath = sp.getLcd_cache_path() != null ? sp.getLcd_cache_path() : "/storage/emulated/0/.photoShare/thumb/lcd";
        } else if (photoType == 2) {
            defaultPath = sp.getThumb_cache_path() != null ? sp.getThumb_cache_path() : "/storage/emulated/0/.photoShare/thumb/thumb";
        } else if (photoType == 0) {
            defaultPath = "/storage/emulated/0/.photoShare/thumb/photoShareDownload";
        }
        String toSavePath = new StringBuilder(String.valueOf(defaultPath)).append("/").append(shareId).append("/").append(thumbFileName).toString();
        if (isUnderDir(defaultPath, toSavePath)) {
            if (fileInfo.getAlbumID() == null || fileInfo.getAlbumID().isEmpty()) {
                fileInfo.setAlbumID(fileInfo.getShareID());
            }
            String ownerID = AccountInfoUtil.getAccountInfo(this.context).getUserID();
            ShareInfoTable shareInfoTable = new ShareInfoTable();
            ShareInfo shareInfo = shareInfoTable.queryByShareId(fileInfo.getShareID());
            if (shareInfo != null) {
                ownerID = shareInfo.getOwnerID();
            }
            DownloadTask downloadPhotoTask = new DownloadTask(this.context, toSavePath, fileInfo, photoType, 2, ownerID);
            this.taskMap.put(new StringBuilder(fileInfo.getHash()).append("_").append(fileInfo.getShareID()).append("_").append(photoType).toString(), downloadPhotoTask);
            SysThreadPool.getInstance().submitQueued(downloadPhotoTask, new ThumbSuccessCallback(this, "", photoType, toSavePath, fileInfo), isDrop);
        }
    }

    /**
     * Returns true only when the canonical form of path starts with the canonical base followed by
     * a separator. So "/a/b/../c" resolves to "/a/c" and does not count as under "/a/b". An
     * IOException from resolving either path yields false.
     */
    private static boolean isUnderDir(String baseDir, String path) {
        try {
            String base = new File(baseDir + "/").getCanonicalPath();
            // getCanonicalPath drops the trailing separator, so it is added back; otherwise
            // "/a/bc/x" would match the base "/a/b".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Full files (type 0) keep their name. For other types, the extension becomes "_thumb.jpg"
     * when the entry has a video thumb ID, when the file type is 4, or when the extension is mp4.
     * For example, a.mov with type 4 gives a_thumb.jpg, while a.jpg stays a.jpg. A name with no
     * dot, or whose only dot is the first character, is kept as it is.
     */
    private static String getThumbFileName(FileInfo fileInfo, int type) {
        String thumbFileName = fileInfo.getFileName();
        if (type != 0) {
            int fileType = -1;
            // A stored type of -1 or 0 is treated as unknown and resolved from the local file path
            // instead.
            if (-1 == fileInfo.getFileType() || fileInfo.getFileType() == 0) {
                fileType = FileTypeResolver.getFileType(fileInfo.getLocalRealPath());
            } else {
                fileType = fileInfo.getFileType();
            }
            int index;
            if ((fileInfo.getVideoThumbId() != null && !"".equals(fileInfo.getVideoThumbId())) || 4 == fileType) {
                index = fileInfo.getFileName().lastIndexOf(".");
                if (index > 0) {
                    thumbFileName = new StringBuilder(String.valueOf(fileInfo.getFileName().substring(0, index))).append("_thumb.jpg").toString();
                }
            } else {
                index = fileInfo.getFileName().lastIndexOf(".");
                if (index > 0) {
                    String extName = fileInfo.getFileName().substring(index + 1);
                    if ("mp4".equals(extName)) {
                        thumbFileName = new StringBuilder(String.valueOf(fileInfo.getFileName().substring(0, index))).append("_thumb.jpg").toString();
                    }
                }
            }
        }
        return thumbFileName;
    }

    /**
     * Cancels a running task or removes a waiting one for the given file and type.
     * Returns 0 on success, 1 otherwise.
     */
    public static int cancelTaskIfPending(FileInfo fileInfo, int mType) {
        boolean isSuccess = false;
        Thread thread = Thread.currentThread();
        boolean hasFindCallableTask = false;
        // Running tasks are checked first: every match is cancelled, and the first one whose
        // cancel fails makes the method return 1 at once.
        Vector<Map<String, Object>> callableTasks = SysThreadPool.getInstance().getCallableExecList();
        if (callableTasks != null) {
            Iterator it = callableTasks.iterator();
            while (it.hasNext()) {
                // Each list entry is a map holding its task under FIXED_BASECALLABLE_KEY, and the
                // cast expects a DownloadTask there.
                DownloadTask uploadFileToCloud = (DownloadTask) ((Map) it.next()).get("FIXED_BASECALLABLE_KEY");
                if (uploadFileToCloud != null) {
                    FileInfo fileInfoTmp = (FileInfo) uploadFileToCloud.getData();
                    // A task matches on equal share ID, equal hash and the same type; equals is
                    // called on the listed task's values, so those must be non-null.
                    if (fileInfoTmp.getShareID().equals(fileInfo.getShareID()) && fileInfoTmp.getHash().equals(fileInfo.getHash()) && uploadFileToCloud.getThumbType() == mType) {
                        if (Logger.isLogEnabled()) {
                            Logger.log(TAG, "pause callableExecList the file ShareID is:" + fileInfoTmp.getShareID() + ";hash is:" + fileInfoTmp.getHash() + "!currentThread id:" + thread.getId());
                        }
                        isSuccess = uploadFileToCloud.cancel();
                        if (isSuccess) {
                            hasFindCallableTask = true;
                            continue;
                        }
                        return 1;
                    }
                }
            }
        }
        // The waiting list is searched only when no running task was cancelled; the first match
        // there is removed from the list and 0 is returned.
        if (!hasFindCallableTask) {
            Vector<Map<String, Object>> queueTasks = SysThreadPool.getInstance().getCallableList();
            if (queueTasks != null) {
                Iterator it2 = queueTasks.iterator();
                while (it2.hasNext()) {
                    DownloadTask uploadFileToCloud2 = (DownloadTask) ((Map) it2.next()).get("FIXED_BASECALLABLE_KEY");
                    if (uploadFileToCloud2 != null) {
                        FileInfo fileInfoTmp2 = (FileInfo) uploadFileToCloud2.getData();
                        if (fileInfoTmp2.getShareID().equals(fileInfo.getShareID()) && fileInfoTmp2.getHash().equals(fileInfo.getHash()) && uploadFileToCloud2.getThumbType() == mType) {
                            if (Logger.isLogEnabled()) {
                                Logger.log(TAG, "pause callableList the fileName is:" + fileInfoTmp2.getFileName() + ";hash is:" + fileInfoTmp2.getHash() + "!currentThread id:" + thread.getId());
                            }
                            it2.remove();
                            return 0;
                        }
                    }
                }
            }
        }
        // Reached when nothing waiting was removed: 0 if a running task was cancelled, 1 if no
        // matching task was found.
        if (isSuccess) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns 0 when a task for the given file and type is running or waiting, 1 otherwise.
     */
    public static int isTaskExisting(FileInfo fileInfo, int mType) {
        // Uses the same share ID, hash and type match as cancelTaskIfPending, checks running tasks
        // before waiting ones, and changes neither list.
        Vector<Map<String, Object>> callableTasks = SysThreadPool.getInstance().getCallableExecList();
        if (callableTasks != null) {
            Iterator it = callableTasks.iterator();
            while (it.hasNext()) {
                DownloadTask uploadFileToCloud = (DownloadTask) ((Map) it.next()).get("FIXED_BASECALLABLE_KEY");
                if (uploadFileToCloud != null) {
                    FileInfo fileInfoTmp = (FileInfo) uploadFileToCloud.getData();
                    if (fileInfoTmp.getShareID().equals(fileInfo.getShareID()) && fileInfoTmp.getHash().equals(fileInfo.getHash()) && uploadFileToCloud.getThumbType() == mType) {
                        return 0;
                    }
                }
            }
        }
        Vector<Map<String, Object>> queueTasks = SysThreadPool.getInstance().getCallableList();
        if (queueTasks != null) {
            Iterator it2 = queueTasks.iterator();
            while (it2.hasNext()) {
                DownloadTask uploadFileToCloud2 = (DownloadTask) ((Map) it2.next()).get("FIXED_BASECALLABLE_KEY");
                if (uploadFileToCloud2 != null) {
                    FileInfo fileInfoTmp2 = (FileInfo) uploadFileToCloud2.getData();
                    if (fileInfoTmp2.getShareID().equals(fileInfo.getShareID()) && fileInfoTmp2.getHash().equals(fileInfo.getHash()) && uploadFileToCloud2.getThumbType() == mType) {
                        return 0;
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Stores the downloaded file's path in the share file table; a full download also
     * leaves the download queue table.
     */
    static void updateLocalPath(FileInfo fileInfo, String savePath, int thumbType) {
        ShareFileTable shareFileTable = new ShareFileTable();
        // The queue row is deleted before any other check, so a full download leaves the queue
        // even when the share record or the saved file is missing.
        if (thumbType == 0) {
            ShareDownloadFileTable shareDownloadFileTable = new ShareDownloadFileTable();
            ArrayList<FileInfo> arrayList = new ArrayList<>();
            arrayList.add(fileInfo);
            shareDownloadFileTable.deleteByHashAndShare(arrayList);
        }
        FileInfo queryByHashAndShare = shareFileTable.queryByHashAndShare(fileInfo.getHash(), fileInfo.getShareID());
        // Nothing is written when the table has no record or nothing exists at savePath.
        if (queryByHashAndShare != null && new File(savePath).exists()) {
            if (thumbType == 1) {
                String hash = queryByHashAndShare.getHash();
                String shareID = queryByHashAndShare.getShareID();
                // Hash and share ID come from the stored record; a null in any of the three values
                // skips the update.
                if (!(hash == null || shareID == null || savePath == null)) {
                    shareFileTable.execSQL("UPDATE sharefileinfo SET localBigThumbPath = ? WHERE hash = ? and shareId = ? ", new String[]{savePath, hash, shareID});
                }
            } else if (thumbType == 2) {
                String hash2 = queryByHashAndShare.getHash();
                String shareID2 = queryByHashAndShare.getShareID();
                if (!(hash2 == null || shareID2 == null || savePath == null)) {
                    shareFileTable.execSQL("UPDATE sharefileinfo SET localThumbPath = ? WHERE hash = ? and shareId = ? ", new String[]{savePath, hash2, shareID2});
                }
            } else if (thumbType == 0) {
                shareFileTable.updateLocalRealPath(queryByHashAndShare.getHash(), queryByHashAndShare.getShareID(), savePath);
            }
        }
    }

    /**
     * Sends callback 7006 with retCode 0 only when the saved file's parent folder exists; the file
     * itself is not checked. Hash and album ID come from the given entry.
     */
    static void sendThumbReadyEvent(FileInfo fileInfo, String savePath, int thumbType) {
        File saveFile = new File(savePath);
        File parentDir = saveFile.getParentFile();
        if (parentDir != null && parentDir.exists()) {
            Bundle params = new Bundle();
            params.putInt("retCode", 0);
            params.putString("hash", fileInfo.getHash());
            params.putString("albumId", fileInfo.getAlbumID());
            params.putInt("thumbType", thumbType);
            CallbackHelper.sendCallback(7006, params);
        }
    }
}
