/*
 * Looks up, cancels and dispatches transfer tasks held in the shared queues of RequestExecutor,
 * which holds waiting and executing upload callables, and RequestManager, which holds original,
 * thumbnail and face download lists. Each queue entry is a map whose "FIXED_BASECALLABLE_KEY"
 * value is a callable carrying a FileInfo or TagFileInfo, and tasks are matched on fields of that
 * parameter. Every public method except deleteDownloadTaskCache is static synchronized on the
 * class, and the inner synchronized blocks re-enter that same lock. Download cancellation deletes
 * partial files, cancels the matching executing callables and removes the waiting entry.
 */
package com.huawei.android.cg.upload;

import android.content.Context;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.persistence.dao.DownloadFileInfoDao;
import com.huawei.android.cg.request.callable.DownloadTaskCallable;
import com.huawei.android.cg.request.task.BaseCallable;
import com.huawei.android.cg.request.task.RequestExecutor;
import com.huawei.android.cg.request.task.RequestManager;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.TagFileInfo;
import com.huawei.cloud.file.AbsUploadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class TransferTaskManager {
    /**
     * Also used as the log tag by CancelUploadThread.
     */
    static final String TAG = (TransferTaskManager.class.getSimpleName() + "[v2.0.0]");

    /**
     * Returns as soon as the thread is started, so matching tasks may still be queued or running
     * when the caller continues.
     */
    public static synchronized void cancelUploadTask(String fileUpType) {
        new CancelUploadThread(fileUpType).start();
    }

    /**
     * Reports whether an automatic upload of the given type is waiting or executing, using the
     * same match as CancelUploadThread: a non-null upload type, an album ID starting with
     * "default-album-", and either fileUpType "0" or an equal type. Returns false when neither
     * list matches or an exception is thrown.
     */
    public static synchronized boolean isAutoUploadTaskRunning(String fileUpType) {
        synchronized (TransferTaskManager.class) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "isAutoUploadTaskInThread(String fileUpType)!fileUpType:" + fileUpType);
            }
            try {
                // The waiting list is checked first, and a match there returns without scanning
                // the executing list.
                Vector<Map<String, Object>> queueList = RequestExecutor.getInstance().getCallableList();
                if (queueList != null) {
                    Iterator<Map<String, Object>> key = queueList.iterator();
                    while (key.hasNext()) {
                        Map mapKey = (Map) key.next();
                        Object fixedBaseCallableKey = mapKey.get("FIXED_BASECALLABLE_KEY");
                        if (!(fixedBaseCallableKey == null || ((BaseCallable) fixedBaseCallableKey) == null)) {
                            FileInfo fileInfo = (FileInfo) ((BaseCallable) fixedBaseCallableKey).getCallParam();
                            if (fileInfo.getFileUploadType() != null && fileInfo.getAlbumID().startsWith("default-album-")) {
                                // "0" matches any type, so the first default-album task that has
                                // an upload type is enough; e.g. a queued task of type "2" makes
                                // both "0" and "2" return true.
                                if ("0".equals(fileUpType)) {
                                    return true;
                                }
                                if (fileInfo.getFileUploadType().equals(fileUpType)) {
                                    if (CgLogger.isInfoLoggable()) {
                                        CgLogger.logInfo(TAG, "isAutoUploadTaskInThread(String fileType)!exist queue in task,fileUploadType:" + fileUpType + ", fileName:" + fileInfo.getFileName());
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                }
                queueList = RequestExecutor.getInstance().getCallableExecList();
                if (queueList != null) {
                    Iterator<Map<String, Object>> key = queueList.iterator();
                    while (key.hasNext()) {
                        Map mapKey = (Map) key.next();
                        Object fixedBaseCallableKey = mapKey.get("FIXED_BASECALLABLE_KEY");
                        if (!(fixedBaseCallableKey == null || ((BaseCallable) fixedBaseCallableKey) == null)) {
                            FileInfo fileInfo = (FileInfo) ((BaseCallable) fixedBaseCallableKey).getCallParam();
                            if (fileInfo.getFileUploadType() != null && fileInfo.getAlbumID().startsWith("default-album-")) {
                                if ("0".equals(fileUpType)) {
                                    return true;
                                }
                                if (fileInfo.getFileUploadType().equals(fileUpType)) {
                                    if (CgLogger.isInfoLoggable()) {
                                        CgLogger.logInfo(TAG, "isAutoUploadTaskInThread(String fileType)!exist exucting in task,fileUploadType:" + fileUpType + ", fileName:" + fileInfo.getFileName());
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure partway through, such as a parameter that is not a FileInfo, is logged
                // and reported as false.
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logErrorWithThrowable(TAG, e.getMessage(), e);
                }
            }
        }
        return false;
    }

    /**
     * Returns true if a face download with the same hash, face ID, tag ID and category ID as
     * tagFileInfo is in RequestManager's face executing list, and stops at the first match. A null
     * argument, a null list, or an exception gives false, and only getFaceExecList is searched.
     */
    public static synchronized boolean isDownloadFaceTaskRunning(TagFileInfo tagFileInfo) {
        boolean result = false;
        synchronized (TransferTaskManager.class) {
            if (tagFileInfo == null) {
            } else {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(TAG, "isDownloadFaceTaskInThread(TagFileInfo tagFileInfo)!hash:" + tagFileInfo.getHash());
                }
                try {
                    Vector<Map<String, Object>> faceExecList = RequestManager.getInstance().getFaceExecList();
                    if (faceExecList == null) {
                    } else {
                        Iterator<Map<String, Object>> it = faceExecList.iterator();
                        while (it.hasNext()) {
                            DownloadTaskCallable callable = (DownloadTaskCallable) ((Map) it.next()).get("FIXED_BASECALLABLE_KEY");
                            if (callable != null && callable.getCallParam() != null) {
                                TagFileInfo callParam = (TagFileInfo) callable.getCallParam();
                                // The queued parameter's four fields must all be non-null before
                                // the equals calls; null fields on tagFileInfo just fail to match.
                                if (!(callParam == null || callParam.getHash() == null || callParam == null || callParam.getFaceId() == null || callParam == null || callParam.getTagId() == null || callParam == null || callParam.getCategoryId() == null || !callParam.getHash().equals(tagFileInfo.getHash()) || !callParam.getFaceId().equals(tagFileInfo.getFaceId()) || !callParam.getTagId().equals(tagFileInfo.getTagId()) || !callParam.getCategoryId().equals(tagFileInfo.getCategoryId()))) {
                                    result = true;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (CgLogger.isErrorLoggable()) {
                        CgLogger.logError(TAG, "isDownloadFaceTaskInThread error,error message:" + e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Removes one upload of the given file, matched on album ID and hash. The executing list is
     * tried first, where a match is aborted and cancelled, and true is returned only if that
     * cancel succeeds; a failed cancel lets the scan go on. The waiting list comes next, where the
     * first match is removed. Returns false when nothing matches or an exception is thrown.
     */
    public static synchronized boolean deleteUploadTask(FileInfo fileInfo) {
        synchronized (TransferTaskManager.class) {
            try {
                Vector<Map<String, Object>> callableExecList = RequestExecutor.getInstance().getCallableExecList();
                if (callableExecList != null) {
                    Iterator<Map<String, Object>> it = callableExecList.iterator();
                    while (it.hasNext()) {
                        if (cancelUploadCallable(fileInfo, (Map) it.next())) {
                            return true;
                        }
                    }
                }
                Vector<Map<String, Object>> callableList = RequestExecutor.getInstance().getCallableList();
                if (callableList == null) {
                    return false;
                }
                Iterator<Map<String, Object>> it2 = callableList.iterator();
                while (it2.hasNext()) {
                    BaseCallable callableKey = (BaseCallable) ((Map) it2.next()).get("FIXED_BASECALLABLE_KEY");
                    if (callableKey != null) {
                        FileInfo fileParamInfo = (FileInfo) callableKey.getCallParam();
                        if (fileParamInfo.getAlbumID().equals(fileInfo.getAlbumID()) && fileParamInfo.getHash().equals(fileInfo.getHash())) {
                            if (CgLogger.isErrorLoggable()) {
                                CgLogger.logError(TAG, "deleteFileUploadTaskInThread callableList the fileName is:" + fileParamInfo.getFileName() + ";albumId is:" + fileParamInfo.getAlbumID());
                            }
                            // Removing through the iterator keeps the Vector's fail-fast iterator
                            // valid for this single removal before returning.
                            it2.remove();
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logErrorWithThrowable(TAG, e.getMessage(), e);
                }
            }
        }
        return false;
    }

    /**
     * For one executing-list entry, aborts and cancels the task when its FileInfo matches fileInfo
     * on album ID and hash, and returns the callable's cancel result. An entry without a callable,
     * or one for a different file, gives false.
     */
    private static boolean cancelUploadCallable(FileInfo fileInfo, Map<String, Object> mapCallableKey) {
        Object objectCallableKey = mapCallableKey.get("FIXED_BASECALLABLE_KEY");
        if (objectCallableKey == null) {
            return false;
        }
        BaseCallable callableKey = (BaseCallable) objectCallableKey;
        FileInfo fileParamInfo = (FileInfo) callableKey.getCallParam();
        if (!fileParamInfo.getAlbumID().equals(fileInfo.getAlbumID()) || !fileParamInfo.getHash().equals(fileInfo.getHash())) {
            return false;
        }
        if (CgLogger.isErrorLoggable()) {
            CgLogger.logError(TAG, "deleteFileUploadTaskInThread callableExecList the file fileName is:" + fileParamInfo.getFileName() + ";albumId is:" + fileParamInfo.getAlbumID());
        }
        // An abort failure is swallowed, so the callable is still cancelled.
        try {
            AbsUploadHelper presenter = fileParamInfo.getAbsUploadHelper();
            if (presenter != null) {
                presenter.abort();
            }
        } catch (Exception e) {
        }
        return callableKey.cancel();
    }

    /**
     * Hands a batch of downloads to PhotoDownloadManager. When a download of the same thumb type
     * is already executing, it also resubmits that running file with the last option set to true
     * and cancels the running callable. thumbType 0 uses the original-file executing list and 1
     * the thumbnail list; any other type finds no running task and only submits the batch. Returns
     * 1 for a null or empty batch, an exception or a failed cancel, and 0 otherwise.
     */
    public static synchronized int dealDownloadTasks(Context context, ArrayList<FileInfo> fileInfoArrayList, int thumbType, boolean isShare) {
        int result;
        synchronized (TransferTaskManager.class) {
            if (fileInfoArrayList == null || fileInfoArrayList.size() <= 0) {
                result = 1;
            } else {
                Thread currentThread = Thread.currentThread();
                Vector<Map<String, Object>> vector = null;
                try {
                    // For originals, any thumbnail (type 1) task for the same files is cancelled
                    // first and its partial files deleted. cancelDownloadTask takes the class lock
                    // again, which works because Java monitors are reentrant.
                    if (thumbType == 0) {
                        vector = RequestManager.getInstance().getOriginalExecList();
                        for (FileInfo fileInfo : fileInfoArrayList) {
                            cancelDownloadTask(context, fileInfo, 1, isShare, true);
                        }
                    } else if (thumbType == 1) {
                        vector = RequestManager.getInstance().getThumbExecList();
                    }
                    boolean isResults = false;
                    DownloadTaskCallable baseExecCallable = null;
                    if (vector != null) {
                        // Only the first entry that holds a callable is treated as the running
                        // task.
                        Iterator<Map<String, Object>> it = vector.iterator();
                        while (it.hasNext()) {
                            baseExecCallable = (DownloadTaskCallable) it.next().get("FIXED_BASECALLABLE_KEY");
                            if (baseExecCallable != null) {
                                isResults = true;
                                break;
                            }
                        }
                    }
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(TAG, "dealDownloadExecTask haveExecting:" + isResults + "!currentThread id:" + currentThread.getId());
                    }
                    PhotoDownloadManager photoDownloadManager = new PhotoDownloadManager(context);
                    // With no running task, or one without a parameter, only the batch is
                    // submitted, with the last option false.
                    if (baseExecCallable == null || baseExecCallable.getCallParam() == null || !isResults) {
                        photoDownloadManager.downloadFilesWithOptions(fileInfoArrayList, thumbType, true, true, isShare, false);
                    } else {
                        FileInfo sourceFileInfo = (FileInfo) baseExecCallable.getCallParam();
                        if (sourceFileInfo != null) {
                            ArrayList<FileInfo> fileInfoList = new ArrayList();
                            fileInfoList.add(sourceFileInfo);
                            if (CgLogger.isInfoLoggable() && sourceFileInfo != null) {
                                CgLogger.logInfo(TAG, "cancelShareDownloadExecTask fileInfo fileName:" + sourceFileInfo.getFileName());
                            }
                            // The new batch goes in first, then the running file with the last
                            // option true, and only after that is the running callable cancelled.
                            // A failed cancel leaves both submissions in place and returns 1.
                            photoDownloadManager.downloadFilesWithOptions(fileInfoArrayList, thumbType, true, true, isShare, false);
                            photoDownloadManager.downloadFilesWithOptions(fileInfoList, thumbType, true, true, isShare, true);
                            if (baseExecCallable.cancel()) {
                                // Only for originals is the cancelled file's stored status set to
                                // "2": by share when it has a non-empty share ID, otherwise by
                                // album.
                                if (thumbType == 0) {
                                    DownloadFileInfoDao downloadFiles = new DownloadFileInfoDao();
                                    if (sourceFileInfo.getShareID() == null || sourceFileInfo.getShareID().isEmpty()) {
                                        downloadFiles.updateStatusByAlbum(fileInfoList, String.valueOf(2));
                                    } else {
                                        downloadFiles.updateStatusByShare(fileInfoList, String.valueOf(2));
                                    }
                                }
                                return 0;
                            }
                            return 1;
                        }
                        photoDownloadManager.downloadFilesWithOptions(fileInfoArrayList, thumbType, true, true, isShare, false);
                    }
                    result = 0;
                } catch (Exception e) {
                    if (CgLogger.isErrorLoggable()) {
                        CgLogger.logError(TAG, "downloadPhotoTask error,error message:" + e.getMessage());
                    }
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * Deletes partial download files for one file and thumb type, meaning every entry in the
     * target folder whose name starts with the type's file name plus ".tmp_h". For example, a name
     * "a.jpg" gives the prefix "a.jpg.tmp_h", which also matches "a.jpg.tmp_h2". Type 0 uses the
     * parent folder of the original save path, and other types use the album or share cache path.
     * Returns 1 when no path is found or listing fails, and 0 otherwise, even when the folder does
     * not exist. Runs without the class lock.
     */
    public static int deleteDownloadTaskCache(FileInfo fileInfo, int cancelThumbType, Context context, boolean isShare) {
        String fileName = CloudAlbumUtils.getFileNameForType(fileInfo, cancelThumbType);
        String tmpName = fileName + ".tmp_h";
        String filePath = null;
        // isShare selects the share ID instead of the album ID as the folder key.
        String isALbumOrShareId = isShare ? fileInfo.getShareID() : fileInfo.getAlbumID();
        if (cancelThumbType == 0) {
            String originPhotoPath = CloudAlbumUtils.getSaveOrgPath(context, isALbumOrShareId, fileName, fileInfo.getSize(), isShare, 0, true);
            if (originPhotoPath == null) {
                return 1;
            }
            filePath = new File(originPhotoPath).getParentFile().getAbsolutePath();
        } else {
            filePath = CloudAlbumUtils.getCachePath(context, cancelThumbType, isALbumOrShareId, null);
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "deleteDownloadTaskCache destParentPath:" + filePath);
        }
        if (filePath != null) {
            File folder = new File(filePath);
            if (folder.exists() && folder.isDirectory()) {
                File[] fileList = folder.listFiles();
                if (fileList == null) {
                    return 1;
                }
                for (File file : fileList) {
                    String name = file.getName();
                    if (name.startsWith(tmpName)) {
                        FileUtils.deleteFile(filePath + "/" + name);
                    }
                }
            }
            return 0;
        }
        return 1;
    }

    /**
     * Cancels the download of one file and thumb type. The task is looked up in
     * PhotoDownloadManager, and only an existing, non-empty entry leads to
     * isDownloadThumbTaskRunning with its last flag true, the cancelling of matching executing
     * callables, and removal of the entry from the waiting list of the same type. Returns 0 only
     * when that waiting-list removal succeeds; otherwise it returns 1, as it does for a null
     * fileInfo.
     */
    public static synchronized int cancelDownloadTask(Context context, FileInfo fileInfo, int cancelThumbType, boolean isShare, boolean isNoNeedAlbumID) {
        int result = 1;
        synchronized (TransferTaskManager.class) {
            if (fileInfo == null) {
            } else {
                // When isNoNeedAlbumID is true, partial files are deleted first, whether or not a
                // task is then found.
                if (isNoNeedAlbumID) {
                    deleteDownloadTaskCache(fileInfo, cancelThumbType, context, isShare);
                }
                String isALbumOrShareId = isShare ? fileInfo.getShareID() : fileInfo.getAlbumID();
                // Key format is ID, hash and type joined by "_" with a trailing "_"; e.g. album
                // "A1", hash "h9" and type 1 give "A1_h9_1_".
                Map<String, Object> DownloadTaskCallableFixed = PhotoDownloadManager.getDownloadTask(new StringBuilder(isALbumOrShareId).append("_").append(fileInfo.getHash()).append("_").append(cancelThumbType).append("_").toString());
                if (DownloadTaskCallableFixed != null) {
                    if (DownloadTaskCallableFixed.size() > 0) {
                        // Its return value is not used here.
                        PhotoDownloadManager.isDownloadThumbTaskRunning(fileInfo, cancelThumbType, isShare, true);
                        // cancelMatchingDownloadTasks returns 1, so result stays 1 unless the
                        // waiting-list removal below succeeds.
                        result = cancelMatchingDownloadTasks(cancelThumbType == 0 ? RequestManager.getInstance().getOriginalExecList() : cancelThumbType == 1 ? RequestManager.getInstance().getThumbExecList() : null, fileInfo, cancelThumbType, isShare);
                        if (DownloadTaskCallableFixed.containsKey("FIXED_BASECALLABLE_KEY")) {
                            Vector<Map<String, Object>> execList = null;
                            if (cancelThumbType == 0) {
                                execList = RequestManager.getInstance().getOriginalWaitList();
                            } else if (cancelThumbType == 1) {
                                execList = RequestManager.getInstance().getThumbWaitList();
                            }
                            // Vector.remove compares with equals, so a waiting entry equal to the
                            // looked-up map is dropped. For thumb types other than 0 and 1 there
                            // is no list, and result stays 1.
                            if (!(execList == null || execList == null || !execList.remove(DownloadTaskCallableFixed))) {
                                result = 0;
                            }
                        }
                        if (CgLogger.isInfoLoggable()) {
                            CgLogger.logInfo(TAG, "cancelDownloadTask result is:" + result + ";cancelThumbType:" + cancelThumbType + "!currentThread id:" + Thread.currentThread().getId());
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Cancels every callable in callableExecList whose FileInfo has the same hash, the same share
     * or album ID (chosen by isShare) and the given thumb type; it does not stop at the first
     * match. It does nothing when the list, file, hash or ID is null, and an exception stops the
     * scan and is logged. The result is 1 in every case.
     */
    private static synchronized int cancelMatchingDownloadTasks(Vector<Map<String, Object>> callableExecList, FileInfo fileInfo, int cancelThumbType, boolean isShare) {
        synchronized (TransferTaskManager.class) {
            if (callableExecList != null && fileInfo != null) {
                DownloadTaskCallable DownloadTaskCallableKey = null;
                FileInfo fileParamInfo = null;
                String hash = fileInfo.getHash();
                String isALbumOrShareId = isShare ? fileInfo.getShareID() : fileInfo.getAlbumID();
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(TAG, "checkDownloadTask callableExecList the file albumId is:" + isALbumOrShareId + ",fileName is:" + fileInfo.getFileName() + ";hash is:" + hash + ";isCancel:true;thumbType:" + cancelThumbType + "!currentThread id:" + Thread.currentThread().getId());
                }
                if (!(hash == null || isALbumOrShareId == null)) {
                    try {
                        int i = 0;
                        while (true) {
                            if (i >= callableExecList.size()) {
                                break;
                            }
                            DownloadTaskCallableKey = (DownloadTaskCallable) ((Map) callableExecList.get(i)).get("FIXED_BASECALLABLE_KEY");
                            if (DownloadTaskCallableKey != null && DownloadTaskCallableKey.getCallParam() != null) {
                                fileParamInfo = (FileInfo) DownloadTaskCallableKey.getCallParam();
                                if (fileParamInfo != null) {
                                    String tempHash = fileParamInfo.getHash();
                                    // The equals calls are made on the caller's non-null ID and
                                    // hash, so a task whose own ID or hash is null simply fails to
                                    // match.
                                    if (isALbumOrShareId.equals(isShare ? fileParamInfo.getShareID() : fileParamInfo.getAlbumID()) && hash.equals(tempHash) && DownloadTaskCallableKey.getThumbType() == cancelThumbType) {
                                        DownloadTaskCallableKey.cancel();
                                    }
                                }
                            }
                            i += 1;
                        }
                    } catch (Exception e) {
                        if (CgLogger.isErrorLoggable()) {
                            CgLogger.logErrorWithThrowable(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        }
        return 1;
    }
}
