/*
 * Cancels, checks and replaces cloud album tasks by walking the task lists of two schedulers:
 * uploads in TaskScheduler and downloads in SysThreadPool. Each list entry is a map whose
 * FIXED_BASECALLABLE_KEY value is an AbsCloudTask carrying a FileInfo. Queued tasks
 * (getCallableList) are removed from their list, while executing tasks (getCallableExecList) are
 * cancelled, with upload helpers aborted first. Uploads are matched by album, limited to the two
 * default albums, and by the media code from CloudAlbumUtil.uploadTypeCode; downloads by album or
 * share id, hash and thumb type. All methods are static synchronized, so two of them never run at
 * once; exceptions are caught and logged when info logging is on.
 */
package com.huawei.android.cg.config;

import android.content.Context;

import com.huawei.android.cg.task.AbsCloudTask;
import com.huawei.android.cg.task.SysThreadPool;
import com.huawei.android.cg.task.TaskScheduler;
import com.huawei.android.cg.util.FileUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.cloud.file.AbsUploadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class UploadTaskManager {
    private static String TAG = (UploadTaskManager.class.getSimpleName() + "[v1.3.0]");

    /**
     * cancelType 0 removes or cancels every upload of the two default albums; a code from 1 to 3
     * affects only tasks whose upload type name maps to it. Tasks of other albums are never
     * touched. Example: cancelType 2 affects only tasks whose FileInfo upload type is
     * "cloudVideo".
     */
    public static synchronized void cancelUploadTasks(int cancelType) {
        try {
            Vector<Map<String, Object>> callableList = TaskScheduler.getInstance().getCallableList();
            if (callableList != null) {
                Iterator<Map<String, Object>> resultIt = callableList.iterator();
                while (resultIt.hasNext()) {
                    AbsCloudTask uploadTaskTmp = (AbsCloudTask) resultIt.next().get("FIXED_BASECALLABLE_KEY");
                    if (uploadTaskTmp != null) {
                        FileInfo cancelFileInfoTmp = (FileInfo) uploadTaskTmp.getData();
                        if ("default-album-1".equals(cancelFileInfoTmp.getAlbumID()) || "default-album-2".equals(cancelFileInfoTmp.getAlbumID())) {
                            if (cancelType == 0) {
                                // Removing through the iterator keeps the walk valid; queued tasks
                                // have not started, so taking them off the list is all that is
                                // done.
                                resultIt.remove();
                            } else if (cancelType == CloudAlbumUtil.uploadTypeCode(cancelFileInfoTmp.getFileUploadType())) {
                                resultIt.remove();
                            }
                        }
                    }
                }
            }
            Vector<Map<String, Object>> callableExecList = TaskScheduler.getInstance().getCallableExecList();
            if (callableExecList != null) {
                Iterator<Map<String, Object>> resultIt = callableExecList.iterator();
                while (resultIt.hasNext()) {
                    AbsCloudTask uploadTaskTmp = (AbsCloudTask) resultIt.next().get("FIXED_BASECALLABLE_KEY");
                    if (uploadTaskTmp != null) {
                        FileInfo cancelFileInfoTmp = (FileInfo) uploadTaskTmp.getData();
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(TAG, "cancelUploadTask type:" + cancelFileInfoTmp.getFileType() + ";fileName:" + cancelFileInfoTmp.getFileName());
                        }
                        if ("default-album-1".equals(cancelFileInfoTmp.getAlbumID()) || "default-album-2".equals(cancelFileInfoTmp.getAlbumID())) {
                            if (cancelType == 0) {
                                // For a running task, the transfer helper is aborted before the
                                // task itself is cancelled; a task without a helper is only
                                // cancelled.
                                AbsUploadHelper absUploadHelper = cancelFileInfoTmp.getAbsUploadHelper();
                                if (absUploadHelper != null) {
                                    absUploadHelper.abort();
                                }
                                uploadTaskTmp.cancel();
                            } else if (cancelType == CloudAlbumUtil.uploadTypeCode(cancelFileInfoTmp.getFileUploadType())) {
                                AbsUploadHelper absUploadHelper = cancelFileInfoTmp.getAbsUploadHelper();
                                if (absUploadHelper != null) {
                                    absUploadHelper.abort();
                                }
                                uploadTaskTmp.cancel();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.isInfoEnabled()) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Reports whether any queued or executing upload of the two default albums matches fileType,
     * where 0 means any media type. Queued tasks are checked first and the first match returns
     * true; an error counts as not running.
     */
    public static synchronized boolean isAutoUploadTaskRunning(int fileType) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "isAutoUploadTaskInThread(int fileType)!fileType:" + fileType);
        }
        try {
            Vector<Map<String, Object>> callableList = TaskScheduler.getInstance().getCallableList();
            if (callableList != null) {
                for (Map<String, Object> map : callableList) {
                    AbsCloudTask uploadTaskTmp = (AbsCloudTask) map.get("FIXED_BASECALLABLE_KEY");
                    if (uploadTaskTmp != null) {
                        FileInfo cancelFileInfoTmp = (FileInfo) uploadTaskTmp.getData();
                        if ("default-album-1".equals(cancelFileInfoTmp.getAlbumID()) || "default-album-2".equals(cancelFileInfoTmp.getAlbumID())) {
                            if (fileType == 0) {
                                return true;
                            }
                            if (fileType == CloudAlbumUtil.uploadTypeCode(cancelFileInfoTmp.getFileUploadType())) {
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug(TAG, "isAutoUploadTaskInThread(int fileType)!exist queue in task,fileUploadType:" + fileType + ", fileName:" + cancelFileInfoTmp.getFileName());
                                }
                                return true;
                            }
                        }
                    }
                }
            }
            Vector<Map<String, Object>> callableExecList = TaskScheduler.getInstance().getCallableExecList();
            if (callableExecList != null) {
                for (Map<String, Object> map2 : callableExecList) {
                    AbsCloudTask uploadTaskTmp = (AbsCloudTask) map2.get("FIXED_BASECALLABLE_KEY");
                    if (uploadTaskTmp != null) {
                        FileInfo cancelFileInfoTmp = (FileInfo) uploadTaskTmp.getData();
                        if ("default-album-1".equals(cancelFileInfoTmp.getAlbumID()) || "default-album-2".equals(cancelFileInfoTmp.getAlbumID())) {
                            if (fileType == 0) {
                                return true;
                            }
                            if (fileType == CloudAlbumUtil.uploadTypeCode(cancelFileInfoTmp.getFileUploadType())) {
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug(TAG, "isAutoUploadTaskInThread(int fileType)!exist exucting in task,fileUploadType:" + fileType + ", fileName:" + cancelFileInfoTmp.getFileName());
                                }
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.isInfoEnabled()) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }
        return false;
    }

    /**
     * Cancels the upload of one file, matched by album id and hash, with no restriction to the
     * default albums or to a media type. An executing match is tried first: its helper is aborted,
     * with any error ignored so the cancel still runs, and the result of cancel is returned.
     * Otherwise the first matching queued entry is removed and true returned; the result is false
     * when nothing matches or an error occurs.
     */
    public static synchronized boolean deleteFileUploadTask(FileInfo fileInfo) {
        try {
            Vector<Map<String, Object>> callableExecList = TaskScheduler.getInstance().getCallableExecList();
            if (callableExecList != null) {
                for (Map<String, Object> map : callableExecList) {
                    AbsCloudTask uploadTaskTmp = (AbsCloudTask) map.get("FIXED_BASECALLABLE_KEY");
                    if (uploadTaskTmp != null) {
                        FileInfo fileInfoTmp = (FileInfo) uploadTaskTmp.getData();
                        if (fileInfoTmp.getAlbumID().equals(fileInfo.getAlbumID()) && fileInfoTmp.getHash().equals(fileInfo.getHash())) {
                            if (Logger.isInfoEnabled()) {
                                Logger.info(TAG, "deleteFileUploadTaskInThread callableExecList the file fileName is:" + fileInfoTmp.getFileName() + ";albumId is:" + fileInfoTmp.getAlbumID());
                            }
                            try {
                                AbsUploadHelper absUploadHelper = fileInfoTmp.getAbsUploadHelper();
                                if (absUploadHelper != null) {
                                    absUploadHelper.abort();
                                }
                            } catch (Exception e) {
                            }
                            // Returns at the first executing match, so the queued list is not
                            // searched once a running task is found.
                            return uploadTaskTmp.cancel();
                        }
                    }
                }
            }
            Vector<Map<String, Object>> callableList = TaskScheduler.getInstance().getCallableList();
            if (callableList != null) {
                Iterator<Map<String, Object>> iterator = callableList.iterator();
                while (iterator.hasNext()) {
                    AbsCloudTask uploadTaskTmp2 = (AbsCloudTask) iterator.next().get("FIXED_BASECALLABLE_KEY");
                    if (uploadTaskTmp2 != null) {
                        FileInfo fileInfoTmp2 = (FileInfo) uploadTaskTmp2.getData();
                        if (fileInfoTmp2.getAlbumID().equals(fileInfo.getAlbumID()) && fileInfoTmp2.getHash().equals(fileInfo.getHash())) {
                            if (Logger.isInfoEnabled()) {
                                Logger.info(TAG, "deleteFileUploadTaskInThread callableList the fileName is:" + fileInfoTmp2.getFileName() + ";albumId is:" + fileInfoTmp2.getAlbumID());
                            }
                            iterator.remove();
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e2) {
            if (Logger.isInfoEnabled()) {
                Logger.error(TAG, e2.getMessage(), e2);
            }
        }
        return false;
    }

    /**
     * Hands fileList to a downloader at downloadThumbType, preempting the executing download when
     * it serves none of those files. Files match a running task by album id (or share id when
     * shareDownTag is set), hash and thumb type. Without a match, the executing file is handed
     * over again with its own thumb type, fileList follows, and the running task is cancelled: 0
     * when cancel succeeds, 1 otherwise. With nothing executing, or with a match, fileList is only
     * handed over and 0 returned; any exception gives 1.
     */
    public static synchronized int dealDownloadExecTask(Context context, ArrayList<FileInfo> fileList, int downloadThumbType, boolean shareDownTag) {
        boolean needCancel = true;
        boolean haveExecting = false;
        AbsCloudTask downloadPhotoTask = null;
        Thread currentThread = Thread.currentThread();
        int executeResult;
        try {
            Vector<Map<String, Object>> callableExecList = SysThreadPool.getInstance().getCallableExecList();
            if (callableExecList != null) {
                Iterator<Map<String, Object>> it = callableExecList.iterator();
                while (it.hasNext()) {
                    // downloadPhotoTask ends as the task of the last entry walked, and that is the
                    // one preempted below; haveExecting becomes true for any entry that holds a
                    // task.
                    downloadPhotoTask = (AbsCloudTask) it.next().get("FIXED_BASECALLABLE_KEY");
                    if (downloadPhotoTask != null) {
                        FileInfo fileInfoTmp = (FileInfo) downloadPhotoTask.getData();
                        if (fileList != null && fileList.size() > 0) {
                            for (FileInfo fileInfoTmp1 : fileList) {
                                // A single match with any requested file is enough to keep the
                                // running task, since needCancel never goes back to true.
                                if (!shareDownTag && fileInfoTmp1.getAlbumID() != null && fileInfoTmp1.getHash() != null && fileInfoTmp1.getAlbumID().equals(fileInfoTmp.getAlbumID()) && fileInfoTmp1.getHash().equals(fileInfoTmp.getHash()) && downloadPhotoTask.getThumbType() == downloadThumbType) {
                                    needCancel = false;
                                } else if (shareDownTag && fileInfoTmp1.getShareID() != null && fileInfoTmp1.getHash() != null && fileInfoTmp1.getShareID().equals(fileInfoTmp.getShareID()) && fileInfoTmp1.getHash().equals(fileInfoTmp.getHash()) && downloadPhotoTask.getThumbType() == downloadThumbType) {
                                    needCancel = false;
                                }
                            }
                        }
                        haveExecting = true;
                    }
                }
            }
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "dealDownloadExecTask haveExecting:" + haveExecting + ";needCancel:" + needCancel + "!currentThread id:" + currentThread.getId());
            }
            if (shareDownTag) {
                SharePhotoDownloader sharePhotoDownloader = new SharePhotoDownloader(context);
                if (haveExecting && needCancel && downloadPhotoTask != null) {
                    FileInfo fileInfo = (FileInfo) downloadPhotoTask.getData();
                    int thumbType = downloadPhotoTask.getThumbType();
                    ArrayList<FileInfo> exectingFileList = new ArrayList<>();
                    exectingFileList.add(fileInfo);
                    if (Logger.isDebugEnabled() && fileInfo.getFileName() != null) {
                        Logger.debug(TAG, "cancelShareDownloadExecTask fileInfo fileName:" + fileInfo.getFileName() + "!currentThread id:" + currentThread.getId());
                    }
                    // Share downloads of thumb type 2 pass false for both flags and other types
                    // pass true; the same rule is used for the executing file and for fileList.
                    if (thumbType == 2) {
                        sharePhotoDownloader.downloadSharePhotos(exectingFileList, thumbType, false, false);
                    } else {
                        sharePhotoDownloader.downloadSharePhotos(exectingFileList, thumbType, true, true);
                    }
                    if (downloadThumbType == 2) {
                        sharePhotoDownloader.downloadSharePhotos(fileList, downloadThumbType, false, false);
                    } else {
                        sharePhotoDownloader.downloadSharePhotos(fileList, downloadThumbType, true, true);
                    }
                    // Cancelled only after both lists are handed over, so the preempted file has
                    // already been requested again when its task stops.
                    executeResult = downloadPhotoTask.cancel() ? 0 : 1;
                } else if (downloadThumbType == 2) {
                    sharePhotoDownloader.downloadSharePhotos(fileList, downloadThumbType, false, false);
                    executeResult = 0;
                } else {
                    sharePhotoDownloader.downloadSharePhotos(fileList, downloadThumbType, true, true);
                    executeResult = 0;
                }
            } else {
                // Album downloads always pass true for both flags, whatever the thumb type.
                ThumbDownloader mDownloader = new ThumbDownloader(context);
                if (haveExecting && needCancel && downloadPhotoTask != null) {
                    FileInfo fileInfo = (FileInfo) downloadPhotoTask.getData();
                    int thumbType = downloadPhotoTask.getThumbType();
                    ArrayList<FileInfo> exectingFileList = new ArrayList<>();
                    exectingFileList.add(fileInfo);
                    if (Logger.isDebugEnabled() && fileInfo.getFileName() != null) {
                        Logger.debug(TAG, "cancelDownloadExecTask fileInfo fileName:" + fileInfo.getFileName() + "!currentThread id:" + currentThread.getId());
                    }
                    mDownloader.downloadPhotos(exectingFileList, thumbType, true, true);
                    mDownloader.downloadPhotos(fileList, downloadThumbType, true, true);
                    executeResult = downloadPhotoTask.cancel() ? 0 : 1;
                } else {
                    mDownloader.downloadPhotos(fileList, downloadThumbType, true, true);
                    executeResult = 0;
                }
            }
        } catch (Exception e) {
            if (Logger.isInfoEnabled()) {
                Logger.error(TAG, e.getMessage(), e);
            }
            executeResult = 1;
        }
        return executeResult;
    }

    /**
     * Cancels the download of one file at one thumb type and deletes its partial files. Returns 1
     * when the hash is null or the needed id is null (share id with shareDownTag, album id without
     * it). It also returns 1 when a matching executing task refuses to cancel, or on error.
     * Otherwise it returns 0, including when no task matched.
     */
    public static synchronized int cancelThumbTask(FileInfo cancelFileInfoTemp, int cancelThumbType, Context context, boolean shareDownTag) {
        if (shareDownTag) {
            if (cancelFileInfoTemp.getShareID() == null || cancelFileInfoTemp.getHash() == null) {
                return 1;
            }
        } else if (cancelFileInfoTemp.getAlbumID() == null || cancelFileInfoTemp.getHash() == null) {
            return 1;
        }
        String filePath;
        SettingsProp sp = SettingsUtil.loadSettings(context);
        Thread currentThread = Thread.currentThread();
        try {
            // Queued matches are removed from the SysThreadPool list; entries whose FileInfo is
            // null or lacks an id or hash are skipped.
            Vector<Map<String, Object>> callableList = SysThreadPool.getInstance().getCallableList();
            if (callableList != null) {
                Iterator<Map<String, Object>> it = callableList.iterator();
                while (it.hasNext()) {
                    AbsCloudTask downFileTask = (AbsCloudTask) it.next().get("FIXED_BASECALLABLE_KEY");
                    if (downFileTask != null) {
                        FileInfo fileInfoTmp = (FileInfo) downFileTask.getData();
                        if (shareDownTag) {
                            if (fileInfoTmp != null && fileInfoTmp.getShareID() != null && fileInfoTmp.getHash() != null && fileInfoTmp.getShareID().equals(cancelFileInfoTemp.getShareID()) && fileInfoTmp.getHash().equals(cancelFileInfoTemp.getHash()) && downFileTask.getThumbType() == cancelThumbType) {
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug(TAG, "canceled callableList the file ShareID is:" + fileInfoTmp.getShareID() + ";fileName is:" + fileInfoTmp.getFileName() + ";hash is:" + fileInfoTmp.getHash() + ";cancelThumbType:" + cancelThumbType + "!currentThread id:" + currentThread.getId());
                                }
                                it.remove();
                            }
                        } else if (fileInfoTmp != null && fileInfoTmp.getAlbumID() != null && fileInfoTmp.getHash() != null && fileInfoTmp.getAlbumID().equals(cancelFileInfoTemp.getAlbumID()) && fileInfoTmp.getHash().equals(cancelFileInfoTemp.getHash()) && downFileTask.getThumbType() == cancelThumbType) {
                            if (Logger.isDebugEnabled()) {
                                Logger.debug(TAG, "canceled callableList the file albumId is:" + fileInfoTmp.getAlbumID() + ";fileName is:" + fileInfoTmp.getFileName() + ";hash is:" + fileInfoTmp.getHash() + ";cancelThumbType:" + cancelThumbType + "!currentThread id:" + currentThread.getId());
                            }
                            it.remove();
                        }
                    }
                }
            }
            callableList = SysThreadPool.getInstance().getCallableExecList();
            if (callableList != null) {
                // needCancel changes only on a match, so the early return of 1 happens only after
                // a matching task's cancel returned false; entries that do not match leave it
                // true.
                boolean needCancel = true;
                Iterator<Map<String, Object>> it2 = callableList.iterator();
                while (it2.hasNext()) {
                    AbsCloudTask downFileTask = (AbsCloudTask) it2.next().get("FIXED_BASECALLABLE_KEY");
                    if (downFileTask != null) {
                        FileInfo fileInfoTmp = (FileInfo) downFileTask.getData();
                        if (shareDownTag) {
                            if (cancelFileInfoTemp.getShareID().equals(fileInfoTmp.getShareID()) && cancelFileInfoTemp.getHash().equals(fileInfoTmp.getHash()) && downFileTask.getThumbType() == cancelThumbType) {
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug(TAG, "canceled callableExecList the file ShareID is:" + fileInfoTmp.getShareID() + "fileName is:" + fileInfoTmp.getFileName() + ";hash is:" + fileInfoTmp.getHash() + ";cancelThumbType:" + cancelThumbType + "!currentThread id:" + currentThread.getId());
                                }
                                needCancel = downFileTask.cancel();
                            }
                        } else if (cancelFileInfoTemp.getAlbumID().equals(fileInfoTmp.getAlbumID()) && cancelFileInfoTemp.getHash().equals(fileInfoTmp.getHash()) && downFileTask.getThumbType() == cancelThumbType) {
                            if (Logger.isDebugEnabled()) {
                                Logger.debug(TAG, "canceled callableExecList the file albumId is:" + fileInfoTmp.getAlbumID() + "fileName is:" + fileInfoTmp.getFileName() + ";hash is:" + fileInfoTmp.getHash() + ";cancelThumbType:" + cancelThumbType + "!currentThread id:" + currentThread.getId());
                            }
                            needCancel = downFileTask.cancel();
                        }
                        if (!needCancel) {
                            return 1;
                        }
                    }
                }
            }
            // Picks the cache folder by thumb type: 1 uses the LCD cache path from settings and 2
            // the thumb cache path, each with an internal default when unset; 0 uses the share
            // download folder.
            String thumbCacheDefaultPath = "";
            if (cancelThumbType == 1) {
                if (sp.getLcd_cache_path() != null) {
                    thumbCacheDefaultPath = sp.getLcd_cache_path();
                } else {
                    thumbCacheDefaultPath = "/storage/emulated/0/.photoShare/thumb/lcd";
                }
            } else if (cancelThumbType == 2) {
                if (sp.getThumb_cache_path() != null) {
                    thumbCacheDefaultPath = sp.getThumb_cache_path();
                } else {
                    thumbCacheDefaultPath = "/storage/emulated/0/.photoShare/thumb/thumb";
                }
            } else if (cancelThumbType == 0) {
                if (shareDownTag) {
                    thumbCacheDefaultPath = "/storage/emulated/0/.photoShare/thumb/photoShareDownload";
                } else {
                    thumbCacheDefaultPath = CloudAlbumUtil.getShareDownloadPath(context, cancelFileInfoTemp.getAlbumID());
                }
            }
            // Temporary names are the thumbnail name plus .tmp_h, matched as a prefix so names
            // that continue after it are deleted too. Example: "clip.mp4" of file type 4 at thumb
            // type 2 gives the prefix "clip_thumb.jpg.tmp_h".
            String scaleFileName = CloudAlbumUtil.getThumbFileName(cancelFileInfoTemp, cancelThumbType);
            String tmpScaleFileName = scaleFileName + ".tmp_h";
            // Partial files sit in a subfolder named after the share id or the album id, matching
            // the id used to find the task.
            if (shareDownTag) {
                filePath = thumbCacheDefaultPath + "/" + cancelFileInfoTemp.getShareID();
            } else {
                filePath = thumbCacheDefaultPath + "/" + cancelFileInfoTemp.getAlbumID();
            }
            if (filePath == null) {
                return 1;
            }
            // Remove the partially downloaded temporary files of the cancelled task.
            File dir = new File(filePath);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                // listFiles returns null on an I/O error, in which case the deletion is skipped.
                if (files != null) {
                    for (File f : files) {
                        String fileName = f.getName();
                        if (fileName.startsWith(tmpScaleFileName)) {
                            FileUtil.deleteFile(filePath + "/" + fileName);
                        }
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            if (Logger.isInfoEnabled()) {
                Logger.error(TAG, e.getMessage(), e);
            }
            return 1;
        }
    }
}
