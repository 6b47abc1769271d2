/*
 * Queues photo and thumbnail downloads on RequestManager and records their outcome in the album or
 * share file tables. downloadPhoto picks the local paths and URL for one thumbType (0 uses
 * getLocalRealPath and getFileUrl, 1 the big thumbnail path, 2 the thumbnail path), registers a
 * placeholder in the static downloadTasks map and routes the task to the matching queue.
 * handleDownloadResult then stores the saved path and sends callback 7006 with retCode 0, retries
 * on code "7", or records the failure and sends 7006 with retCode 1. The list methods instead hand
 * whole lists to a DownloadPhotoCallable, and ManualUpDownManager removes entries from
 * downloadTasks when downloads stop.
 */
package com.huawei.android.cg.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.PreferenceUtil;
import com.huawei.android.cg.persistence.dao.DownloadFileInfoDao;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.persistence.dao.ShareInfoOperator;
import com.huawei.android.cg.request.callable.DownloadPhotoCallable;
import com.huawei.android.cg.request.callable.DownloadTaskCallable;
import com.huawei.android.cg.request.task.BaseCallable;
import com.huawei.android.cg.request.task.RequestManager;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.ShareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint({"DefaultLocale"})
public class PhotoDownloadManager {
    static final String LOG_TAG = (PhotoDownloadManager.class.getSimpleName() + "[v2.0.0]");
    // Keyed by "albumId_hash_thumbType_"
    static final Map<String, Map<String, Object>> downloadTasks = new ConcurrentHashMap<>();
    // Used for path building and preference access, and passed into every callable this class
    // queues.
    Context context;

    public PhotoDownloadManager(Context context) {
        this.context = context;
    }

    // Re-queues thumbnail (type 2) downloads for the files FileInfoOperator reports without a
    // thumbnail, with all option flags false.
    public final void retryThumbDownloads() {
        downloadFilesWithOptions(new FileInfoOperator().queryWithoutThumb(), 2, false, false, false, false);
    }

    // Gathers unthumbnailed files from the default album first, then the other albums, skipping
    // null query results, and queues them as one type-2 list with omitExtraThumbs set; an empty
    // list is still queued.
    public final void downloadAllThumbs() {
        ShareFileInfoDao shareFileInfo = new ShareFileInfoDao();
        ArrayList<FileInfo> albumList = new ArrayList();
        ArrayList<FileInfo> defaultAlbumList = shareFileInfo.queryUnthumbnailedDefaultAlbum();
        if (defaultAlbumList != null) {
            albumList.addAll(defaultAlbumList);
        }
        ArrayList<FileInfo> nonDefaultAlbumList = shareFileInfo.queryUnthumbnailedNonDefaultAlbum();
        if (nonDefaultAlbumList != null) {
            albumList.addAll(nonDefaultAlbumList);
        }
        downloadFilesWithOptions(albumList, 2, false, false, true, false);
    }

    // Unlike downloadFilesWithOptions, this uses the isShare constructor of DownloadPhotoCallable
    // and a DownloadListCallback; both go to the same download-list queue, and the list is not
    // checked for null or emptiness here.
    public final void downloadFiles(ArrayList<FileInfo> fileList, int downType, boolean isShare) {
        DownloadPhotoCallable downloadPhotoCallable = new DownloadPhotoCallable(this.context, fileList, downType, isShare);
        DownloadListCallback downloadListCallback = new DownloadListCallback(this, "");
        RequestManager.getInstance().addDownloadListTask(downloadPhotoCallable, downloadListCallback);
    }

    public final void downloadFilesWithOptions(ArrayList<FileInfo> fileList, int downType, boolean shouldNotify, boolean supportRawData, boolean omitExtraThumbs, boolean deleteExisting) {
        DownloadPhotoCallable downloadPhotoCallable = new DownloadPhotoCallable(this.context, fileList, downType, shouldNotify, supportRawData, omitExtraThumbs, deleteExisting);
        DownloadPhotoCallback downloadListCallback = new DownloadPhotoCallback(this, "");
        RequestManager.getInstance().addDownloadListTask(downloadPhotoCallable, downloadListCallback);
    }

    // Each file gets its type-2 cache path written into localThumbPath, which downloadPhoto reads
    // back as the save path; files whose cache path is null are skipped. isExactSize true sends
    // them to the batch thumbnail queue and leaves them out of downloadTasks.
    public final void downloadThumbs(ArrayList<FileInfo> fileList, boolean isShare) {
        if (fileList != null && !fileList.isEmpty()) {
            Iterator thumbIter = fileList.iterator();
            while (thumbIter.hasNext()) {
                FileInfo cgFileInfo = (FileInfo) thumbIter.next();
                String disName = CloudAlbumUtils.getFileNameForType(cgFileInfo, 2);
                String downloadLocalPath = CloudAlbumUtils.getCachePath(this.context, 2, cgFileInfo.getAlbumID(), disName);
                if (downloadLocalPath != null) {
                    cgFileInfo.setLocalThumbPath(downloadLocalPath);
                    downloadPhoto(cgFileInfo, 2, false, false, isShare, true, 0);
                }
            }
        }
    }

    // Returns without queuing when the FileInfo or its albumID, hash or fileName is missing.
    // syncDownload is passed through to RequestManager and returnCode to DownloadTaskCallable.
    public final void downloadPhoto(FileInfo fileInfo, int thumbType, boolean syncDownload, boolean downloadCanceled, boolean isShare, boolean isExactSize, int returnCode) {
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getAlbumID()) || TextUtils.isEmpty(fileInfo.getHash()) || TextUtils.isEmpty(fileInfo.getFileName())) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(LOG_TAG, "downloadPhoto albumId or hash is null!");
            }
            return;
        }
        String savePath = null;
        String saveCachePath = null;
        String downloadURL = null;
        // A thumbType other than 0, 1 or 2 leaves both paths null, so the emptiness check below
        // queues nothing.
        if (thumbType == 1) {
            savePath = fileInfo.getLocalBigThumbPath();
            saveCachePath = fileInfo.getLocalBigThumbPath();
            downloadURL = fileInfo.getThumbUrl();
        } else if (thumbType == 2) {
            savePath = fileInfo.getLocalThumbPath();
            saveCachePath = fileInfo.getLocalThumbPath();
            downloadURL = fileInfo.getThumbUrl();
        } else if (thumbType == 0) {
            savePath = fileInfo.getLocalRealPath();
            // For originals the final path comes from the FileInfo while the cache path is
            // computed, and both must be non-empty to proceed.
            saveCachePath = CloudAlbumUtils.getSaveOrgPath(this.context, fileInfo.getAlbumID(), fileInfo.getFileName(), fileInfo.getSize(), isShare, 0, true);
            downloadURL = fileInfo.getFileUrl();
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(LOG_TAG, "downloadPhoto addDownloadPhotoThreadTask,savePath is:" + savePath + ",hash is:" + fileInfo.getHash() + ",saveCachePath is:" + saveCachePath + ",downloadURL is:" + downloadURL);
        }
        if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(saveCachePath)) {
            // Non-shared files are tagged "album"; shared files take the resource of the ShareInfo
            // found by albumID, falling back to "album" when that ShareInfo or its resource is
            // null.
            String type = "album";
            if (isShare) {
                ShareInfoOperator dbShareInfo = new ShareInfoOperator();
                ShareInfo shareInfoTemp = dbShareInfo.queryShareInfo(fileInfo.getAlbumID());
                if (!(shareInfoTemp == null || shareInfoTemp.getResource() == null)) {
                    type = shareInfoTemp.getResource();
                }
            }
            // Example: albumID "a1", hash "h9", thumbType 1 gives "a1_h9_1_"; the same key is
            // handed to DownloadResultHandler.
            String downloadTaskId = fileInfo.getAlbumID() + "_" + fileInfo.getHash() + "_" + thumbType + "_";
            DownloadTaskCallable downloadTaskCallable = new DownloadTaskCallable(this.context, savePath, downloadURL, true, fileInfo, saveCachePath, downloadCanceled, thumbType, type, returnCode);
            DownloadResultHandler downloadPhotoCallback = new DownloadResultHandler(this, "", thumbType, downloadTaskId, fileInfo, downloadCanceled, isShare, isExactSize, savePath);
            HashMap<String, Object> taskParam = new HashMap<>();
            // Exact-size requests are not registered; others get an empty placeholder that
            // addDownloadTask may later replace and isDownloadThumbTaskRunning can find or remove.
            if (!isExactSize) {
                downloadTasks.put(downloadTaskId, taskParam);
            }
            // Thumbnails go to the batch or single thumbnail queue depending on isExactSize,
            // originals to the original queue, and type 1 to the big-thumbnail queue.
            if (thumbType == 2) {
                if (isExactSize) {
                    RequestManager.getInstance().addBatchThumbTask(downloadTaskCallable, downloadPhotoCallback, syncDownload);
                    return;
                }
                RequestManager.getInstance().addThumbTask(downloadTaskCallable, downloadPhotoCallback, syncDownload);
            } else if (thumbType == 0) {
                // Originals are marked status 2 in the download table, and status 2 is announced,
                // before the task is queued.
                updateFileInfoStatus(fileInfo, thumbType, 2);
                RequestManager.getInstance().addOriginalTask(downloadTaskCallable, downloadPhotoCallback, syncDownload);
            } else {
                RequestManager.getInstance().addBigThumbTask(downloadTaskCallable, downloadPhotoCallback, syncDownload);
            }
        }
    }

    // Codes are compared as strings: "0" is success, "7" triggers a retry and any other value is a
    // failure.
    static void handleDownloadResult(PhotoDownloadManager manager, HashMap result, FileInfo fileInfo, int thumbType, boolean downloadCanceled, boolean isShare, boolean isExactSize, String savePath) {
        if (String.valueOf(0).equals(result.get("code"))) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(LOG_TAG, "download thumb success!download thumb savepath:" + savePath + ";download thumb file hash:" + fileInfo.getHash());
            }
            // Any success, including an original, resets the shared thumbnail failure counter to
            // 0.
            PreferenceUtil.setThumbDownloadFailCount(manager.context, 0);
            if (thumbType == 0) {
                // Originals also get status 16 and their leftover partial lcd files are removed,
                // whether or not the row update below happens.
                updateFileInfoStatus(fileInfo, thumbType, 16);
                TransferTaskManager.deleteDownloadTaskCache(fileInfo, 1, manager.context, false);
            }
            // Shared files are looked up by hash and shareID, others by hash and albumID; the path
            // is stored and the callback sent only if that row exists and savePath exists on disk,
            // so a missing row or file produces no 7006 message.
            if (isShare) {
                ArrayList<FileInfo> updateList = new ArrayList<>();
                ShareFileInfoDao shareFileInfo = new ShareFileInfoDao();
                FileInfo storedFileInfo = shareFileInfo.queryFirstByHashAndShareId(fileInfo.getHash(), fileInfo.getShareID());
                if (storedFileInfo != null && new File(savePath).exists()) {
                    // Only the path column for this thumbType changes; the one-element list is
                    // written, mirrored into CloudPhotoLogic and announced with the stored row's
                    // hash and albumID.
                    if (thumbType == 1) {
                        storedFileInfo.setLocalBigThumbPath(savePath);
                        updateList.add(storedFileInfo);
                        shareFileInfo.updateLocalBigThumbPath(updateList);
                    } else if (thumbType == 2) {
                        storedFileInfo.setLocalThumbPath(savePath);
                        updateList.add(storedFileInfo);
                        shareFileInfo.updateLocalThumbPath(updateList);
                    } else if (thumbType == 0) {
                        storedFileInfo.setLocalRealPath(savePath);
                        updateList.add(storedFileInfo);
                        shareFileInfo.updateLocalRealPath(updateList);
                    }
                    CloudPhotoLogic.updateCloudPhotoListPath(updateList, thumbType);
                    notifyDownloadResult(storedFileInfo, thumbType);
                }
            } else {
                ArrayList<FileInfo> updateList = new ArrayList<>();
                FileInfoOperator dbFileInfo = new FileInfoOperator();
                FileInfo storedFileInfo = dbFileInfo.queryLatestByHash(fileInfo.getHash(), fileInfo.getAlbumID());
                if (storedFileInfo != null && new File(savePath).exists()) {
                    if (thumbType == 1) {
                        storedFileInfo.setLocalBigThumbPath(savePath);
                        updateList.add(storedFileInfo);
                        dbFileInfo.updateLocalBigThumbPaths(updateList);
                    } else if (thumbType == 2) {
                        storedFileInfo.setLocalThumbPath(savePath);
                        updateList.add(storedFileInfo);
                        dbFileInfo.updateLocalThumbPaths(updateList);
                    } else if (thumbType == 0) {
                        storedFileInfo.setLocalRealPath(savePath);
                        updateList.add(storedFileInfo);
                        dbFileInfo.updateLocalRealPaths(updateList);
                    }
                    CloudPhotoLogic.updateCloudPhotoListPath(updateList, thumbType);
                    notifyDownloadResult(storedFileInfo, thumbType);
                }
            }
        } else if ("7".equals(result.get("code"))) {
            // Result code "7": download the file again
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(LOG_TAG, "download FileError,retry!fileHash:" + fileInfo.getHash() + ",thumbType:" + thumbType);
            }
            // Each "7" result issues one more request with syncDownload true and returnCode 1,
            // reusing the original flags.
            manager.downloadPhoto(fileInfo, thumbType, true, downloadCanceled, isShare, isExactSize, 1);
        } else {
            // Failed originals get status 4 for code "10" and 32 otherwise; failed thumbnails
            // instead raise the stored failure count by one, e.g. 3 becomes 4.
            if (thumbType == 0) {
                if ("10".equals(result.get("code"))) {
                    updateFileInfoStatus(fileInfo, thumbType, 4);
                } else {
                    updateFileInfoStatus(fileInfo, thumbType, 32);
                }
            } else {
                int failCount = PreferenceUtil.getThumbDownloadFailCount(manager.context) + 1;
                PreferenceUtil.setThumbDownloadFailCount(manager.context, failCount);
            }
            // The failure callback carries hash, albumID and thumbType with retCode 1, which
            // separates it from the success form of 7006.
            Bundle carrier = new Bundle();
            carrier.putInt("retCode", 1);
            carrier.putString("hash", fileInfo.getHash());
            carrier.putString("albumId", fileInfo.getAlbumID());
            carrier.putInt("thumbType", thumbType);
            CallbackSender.sendCallBackMsg(7006, carrier);
        }
    }

    // Only thumbType 0 touches the download table. Statuses 16 and 32 also record the current time
    // in milliseconds and localRealPath; other statuses write the status alone.
    private static void updateFileInfoStatus(FileInfo fileInfo, int useTetyp, int status) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(LOG_TAG, "updateFileInfoStatus,download fileName:" + fileInfo.getFileName() + ";fileHash:" + fileInfo.getHash() + ";fileShareId:" + fileInfo.getShareID() + ";thumbType:" + useTetyp + ";fileStatus:" + status);
        }
        if (useTetyp == 0) {
            DownloadFileInfoDao downloadFileInfoDao = new DownloadFileInfoDao();
            ArrayList<FileInfo> downloadFileList = new ArrayList();
            downloadFileList.add(fileInfo);
            // Rows with a null or empty shareID are updated by album, the rest by share.
            if (fileInfo.getShareID() == null || fileInfo.getShareID().isEmpty()) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(LOG_TAG, "batchUpdateByHashAndAlbumId,download fileName:" + fileInfo.getFileName() + ";fileHash:" + fileInfo.getHash() + ";fileAlbumId:" + fileInfo.getAlbumID() + ";thumbType:" + useTetyp + ";fileStatus:" + status);
                }
                if (status == 16 || status == 32) {
                    downloadFileInfoDao.updateFinishByAlbum(downloadFileList, String.valueOf(status), String.valueOf(System.currentTimeMillis()), fileInfo.getLocalRealPath());
                } else {
                    downloadFileInfoDao.updateStatusByAlbum(downloadFileList, String.valueOf(status));
                }
            } else {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(LOG_TAG, "batchUpdateByHashAndShareId,download fileName:" + fileInfo.getFileName() + ";fileHash:" + fileInfo.getHash() + ";fileShareId:" + fileInfo.getShareID() + ";thumbType:" + useTetyp + ";fileStatus:" + status + ";localRealPath:" + fileInfo.getLocalRealPath());
                }
                if (status == 16 || status == 32) {
                    downloadFileInfoDao.updateFinishByShare(downloadFileList, String.valueOf(status), String.valueOf(System.currentTimeMillis()), fileInfo.getLocalRealPath());
                } else {
                    downloadFileInfoDao.updateStatusByShare(downloadFileList, String.valueOf(status));
                }
            }
        }
        // Sent on every call, whatever the thumbType.
        CloudStatusNotifier.notifyFileStatusChanged(status);
    }

    // Persists local paths already set on each FileInfo, choosing the album or share DAO by
    // isShare and the column by downType; null or empty lists do nothing.
    public static void saveDownloadedFiles(ArrayList<FileInfo> list, int downType, boolean isShare) {
        if (list != null && list.size() > 0) {
            String albumId;
            if (!isShare) {
                FileInfoOperator dbFileInfo = new FileInfoOperator();
                if (downType == 1) {
                    dbFileInfo.updateLocalBigThumbPaths(list);
                } else if (downType == 2) {
                    dbFileInfo.updateLocalThumbPaths(list);
                } else if (downType == 0) {
                    dbFileInfo.updateLocalRealPaths(list);
                }
            } else {
                ShareFileInfoDao shareFileInfo = new ShareFileInfoDao();
                if (downType == 1) {
                    shareFileInfo.updateLocalBigThumbPath(list);
                } else if (downType == 2) {
                    shareFileInfo.updateLocalThumbPath(list);
                } else if (downType == 0) {
                    shareFileInfo.updateLocalRealPath(list);
                }
            }
            CloudPhotoLogic.updateCloudPhotoListPath(list, downType);
            // Thumbnails produce one 7006 message per distinct album, without hashes; e.g. five
            // thumbnails spread over albums "a1" and "a2" yield two messages. The map only removes
            // duplicates, and its iteration order is unspecified.
            if (downType == 2) {
                // One notification per album for thumbnails
                Map<String, String> albumIdMap = new HashMap<>();
                for (FileInfo fileInfo : list) {
                    if (isShare) {
                        albumId = fileInfo.getShareID();
                    } else {
                        albumId = fileInfo.getAlbumID();
                    }
                    albumIdMap.put(albumId, albumId);
                }
                for (Map.Entry<String, String> entry : albumIdMap.entrySet()) {
                    albumId = entry.getKey();
                    Bundle carrier = new Bundle();
                    carrier.putInt("retCode", 0);
                    carrier.putString("albumId", albumId);
                    carrier.putInt("thumbType", downType);
                    CallbackSender.sendCallBackMsg(7006, carrier);
                }
                return;
            }
            // For the other downTypes each file gets its own 7006 success message.
            for (FileInfo cloudFileInfoChild : list) {
                String localThumbPath;
                if (downType == 0) {
                    localThumbPath = cloudFileInfoChild.getLocalRealPath();
                } else {
                    localThumbPath = cloudFileInfoChild.getLocalBigThumbPath();
                }
                notifyDownloadResult(cloudFileInfoChild, downType);
            }
        }
    }

    // Looks up a key built from shareID (if isShare) or albumID plus hash and thumbType, and
    // removes it when shouldDelete is set; a null FileInfo returns false. The elapsed time is
    // measured only for the log line.
    public static boolean isDownloadThumbTaskRunning(FileInfo fileInfo, int thumbType, boolean isShare, boolean shouldDelete) {
        boolean isTaskRunning = false;
        if (fileInfo != null) {
            long startTime = System.currentTimeMillis();
            String albumId;
            if (isShare) {
                albumId = fileInfo.getShareID();
            } else {
                albumId = fileInfo.getAlbumID();
            }
            String downloadTaskId = new StringBuilder(albumId).append("_").append(fileInfo.getHash()).append("_").append(thumbType).append("_").toString();
            if (downloadTasks.containsKey(downloadTaskId)) {
                isTaskRunning = true;
                if (shouldDelete) {
                    downloadTasks.remove(downloadTaskId);
                }
            }
            long durationTime = System.currentTimeMillis() - startTime;
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(LOG_TAG, "isDownloadThumbTaskInThread result is:" + isTaskRunning + ";file albumId:" + albumId + ";file hash:" + fileInfo.getHash() + ";file name:" + fileInfo.getFileName() + ";thumbType:" + thumbType + ";isDelete:" + shouldDelete + ";total downloadSize:" + downloadTasks.size() + ";durationTime:" + durationTime);
            }
        }
        return isTaskRunning;
    }

    // Returns null when nothing is registered under the key.
    public static Map<String, Object> getDownloadTask(String downloadTaskId) {
        Map<String, Object> taskParamMap = null;
        if (downloadTasks.containsKey(downloadTaskId)) {
            taskParamMap = (Map) downloadTasks.get(downloadTaskId);
        }
        return taskParamMap;
    }

    // Registers the map only when it holds a BaseCallable under "FIXED_BASECALLABLE_KEY" whose
    // call param is a FileInfo. The key uses shareID when non-empty, else albumID; e.g. shareID
    // "s1", hash "h9", thumbType 0 gives "s1_h9_0_". An entry with the same key, such as
    // downloadPhoto's placeholder, is replaced.
    public static void addDownloadTask(Map<String, Object> taskParamMap) {
        if (taskParamMap != null) {
            if (taskParamMap.containsKey("FIXED_BASECALLABLE_KEY")) {
                BaseCallable taskParam = (BaseCallable) taskParamMap.get("FIXED_BASECALLABLE_KEY");
                if (!(taskParam == null || taskParam.getCallParam() == null)) {
                    FileInfo downLoadFile = (FileInfo) taskParam.getCallParam();
                    String downloadTaskId = downLoadFile.getShareID();
                    if (downLoadFile.getShareID() == null || downLoadFile.getShareID().isEmpty()) {
                        downloadTaskId = downLoadFile.getAlbumID();
                    }
                    downloadTaskId = new StringBuilder(downloadTaskId).append("_").append(downLoadFile.getHash()).append("_").append(taskParam.getThumbType()).append("_").toString();
                    downloadTasks.put(downloadTaskId, taskParamMap);
                }
            }
        }
    }

    // Removing while iterating is allowed because ConcurrentHashMap iterators are weakly
    // consistent and do not throw ConcurrentModificationException.
    public static void clearDownloadTasks() {
        for (Map.Entry<String, Map<String, Object>> entry : downloadTasks.entrySet()) {
            downloadTasks.remove(entry.getKey());
        }
    }

    // Success callback for one file: retCode 0 with its hash, albumID and download type.
    private static void notifyDownloadResult(FileInfo cloudFileInfoChild, int downType) {
        Bundle bundleResult = new Bundle();
        bundleResult.putInt("retCode", 0);
        bundleResult.putString("hash", cloudFileInfoChild.getHash());
        bundleResult.putString("albumId", cloudFileInfoChild.getAlbumID());
        bundleResult.putInt("thumbType", downType);
        CallbackSender.sendCallBackMsg(7006, bundleResult);
    }
}
