/*
 * Static entry points that queue, start, pause, cancel, delete and query cloud album downloads,
 * for album files and for shared files. Every public method checks AccountInfoStore.isLogOn first,
 * and most then check CloudAlbumUtils.isCloudClientUseAllowed before touching anything. Queueing
 * methods copy the caller's FileInfo fields into fresh records with status 4, drop those already
 * in the download table by hash plus album ID or share ID, persist the rest through
 * DownloadFileInfoDao, sort them by name, and hand them to PhotoDownloadManager or
 * TransferTaskManager. Cancel and delete methods pass each file through
 * TransferTaskManager.cancelDownloadTask and then update or delete its rows. Query methods turn a
 * status bit mask into DAO query arguments and copy the rows into FileInfoDetail objects.
 */
package com.huawei.android.cg.album;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.config.MediaConfig;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.dao.DownloadFileInfoDao;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudStatusNotifier;
import com.huawei.android.cg.upload.ManualUpDownManager;
import com.huawei.android.cg.upload.PhotoDownloadManager;
import com.huawei.android.cg.upload.TaskLauncher;
import com.huawei.android.cg.upload.TransferTaskManager;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.FileInfoDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Download task operations. Result codes: 0 success, 1 failure or not allowed, 3 not logged on.
 */
public final class CloudDownloadTasks {
    /**
     * Tag built from the service class's simple name plus a fixed suffix, so log entries from this
     * class carry the service's tag rather than this class's name.
     */
    private static final String logTag = (CloudGallaryService.class.getSimpleName() + "[v2.0.0]");

    /**
     * Queues album files for full download. The log-on check runs before the null check, so a null
     * array returns 3 when logged off and 1 when logged on. An empty array passes both checks,
     * inserts nothing and returns 0. The result is 0 however many entries turn out to be
     * duplicates and are dropped.
     */
    public static int addDownloadTask(FileInfo[] fileList, Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "addDownloadTask(FileInfo[] fileList)");
        }
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false) || fileList == null) {
            return 1;
        }
        ArrayList<FileInfo> fileInfoList = new ArrayList();
        for (int i = 0; i < fileList.length; i++) {
            // Each entry is a fresh record rather than the caller's object. The share ID and all
            // three local paths are reset to empty, and the add time and status are set here, so
            // caller values for those fields are ignored.
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileID(fileList[i].getFileID());
            fileInfo.setFileName(fileList[i].getFileName());
            fileInfo.setCreateTime(fileList[i].getCreateTime());
            fileInfo.setAlbumID(fileList[i].getAlbumID());
            // An empty share ID is what cancelDownloadTask2 and deleteDownloadHistory2 use to sort
            // a file into the album list rather than the share list.
            fileInfo.setShareID("");
            fileInfo.setHash(fileList[i].getHash());
            fileInfo.setSize(fileList[i].getSize());
            fileInfo.setSource(fileList[i].getSource());
            fileInfo.setLocalThumbPath("");
            fileInfo.setLocalBigThumbPath("");
            fileInfo.setLocalRealPath("");
            // A null video thumb id is stored as an empty string, so the inserted row never holds
            // null for that field.
            if (fileList[i].getVideoThumbId() == null) {
                fileInfo.setVideoThumbId("");
            } else {
                fileInfo.setVideoThumbId(fileList[i].getVideoThumbId());
            }
            fileInfo.setFileType(fileList[i].getFileType());
            fileInfo.setExpand(fileList[i].getExpand());
            fileInfo.setAddTime(System.currentTimeMillis());
            fileInfo.setFileStatus(4);
            fileInfoList.add(fileInfo);
        }
        DownloadFileInfoDao dao = new DownloadFileInfoDao();
        // Duplicates are checked against every row the DAO returns from queryAllFiles, whatever
        // each row's status is.
        insertUniqueAndDownload(dao.queryAllFiles(), fileInfoList, dao, context);
        return 0;
    }

    // Drops files already queued (same album and hash), stores the rest and starts downloading them.
    private static void insertUniqueAndDownload(ArrayList<FileInfo> uploadingFiles, ArrayList<FileInfo> fileInfoList, DownloadFileInfoDao dao, Context context) {
        // For each existing row at most one new entry is removed, because of the break after the
        // first match. Example: with one existing row (A, h1) and new entries [(A,h1), (A,h1),
        // (B,h1)], only the first is removed and [(A,h1), (B,h1)] is inserted and downloaded.
        if (uploadingFiles != null && uploadingFiles.size() > 0) {
            for (FileInfo uploadingFile : uploadingFiles) {
                FileInfo f;
                Iterator it = fileInfoList.iterator();
                while (it.hasNext()) {
                    f = (FileInfo) it.next();
                    // Both fields must match, so the same hash in a different album is kept as a
                    // separate task.
                    if (f.getAlbumID().equals(uploadingFile.getAlbumID()) && f.getHash().equals(uploadingFile.getHash())) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        // The insert runs before the emptiness test, so it is also reached with an empty list
        // after every entry was dropped.
        dao.insertFileInfos(fileInfoList);
        if (fileInfoList != null && fileInfoList.size() > 0) {
            // The sort is in place and happens after the insert, so it orders the download
            // requests only, not the insert.
            Collections.sort(fileInfoList, CloudAlbumUtils.getFileNameComparator());
            // The album paths pass false as the fifth argument, where the share paths pass true.
            // Type 0 and false for the third argument match the thumbType 0 branch of
            // downloadPhotoThumb2.
            new PhotoDownloadManager(context).downloadFilesWithOptions(fileInfoList, 0, false, true, false, false);
        }
    }

    /**
     * Requests thumbnails or originals for album files. It does not call isCloudClientUseAllowed.
     * Only thumbType 0 records are deduplicated and stored; other types are built and dispatched
     * without touching the table. A downloadMethod other than 0 or 1 builds the list but starts
     * nothing, and the method still returns 0. A null or empty array returns 1.
     */
    public static int downloadPhotoThumb2(FileInfo[] fileList, int thumbType, int downloadMethod, Context context) {
        int resultCode = 0;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "downloadPhotoThumb(FileInfo[] fileInfo,int thumbType,int operationType)!thumbType:" + thumbType + ",operationType:" + downloadMethod);
        }
        if (AccountInfoStore.isLogOn(context)) {
            if (fileList == null || fileList.length <= 0) {
                resultCode = 1;
            } else {
                // Both lists hold the same record objects. originalFileList is deduplicated and
                // persisted, while fileInfoList keeps every entry and is the one dispatched, so
                // files already in the table are still sent for download.
                ArrayList<FileInfo> originalFileList = new ArrayList();
                ArrayList<FileInfo> fileInfoList = new ArrayList();
                int i;
                FileInfo fileInfo;
                if (thumbType == 0) {
                    for (i = 0; i < fileList.length; i++) {
                        fileInfo = new FileInfo();
                        fileInfo.setFileID(fileList[i].getFileID());
                        fileInfo.setFileName(fileList[i].getFileName());
                        fileInfo.setCreateTime(fileList[i].getCreateTime());
                        fileInfo.setAlbumID(fileList[i].getAlbumID());
                        fileInfo.setShareID("");
                        fileInfo.setHash(fileList[i].getHash());
                        fileInfo.setSize(fileList[i].getSize());
                        fileInfo.setSource(fileList[i].getSource());
                        // Unlike addDownloadTask, a non-empty local thumb path from the caller is
                        // kept; a null or empty one becomes an empty string.
                        if (fileList[i].getLocalThumbPath() == null || fileList[i].getLocalThumbPath().isEmpty()) {
                            fileInfo.setLocalThumbPath("");
                        } else {
                            fileInfo.setLocalThumbPath(fileList[i].getLocalThumbPath());
                        }
                        fileInfo.setLocalBigThumbPath("");
                        fileInfo.setLocalRealPath("");
                        if (fileList[i].getVideoThumbId() == null) {
                            fileInfo.setVideoThumbId("");
                        } else {
                            fileInfo.setVideoThumbId(fileList[i].getVideoThumbId());
                        }
                        fileInfo.setFileType(fileList[i].getFileType());
                        fileInfo.setExpand(fileList[i].getExpand());
                        fileInfo.setAddTime(System.currentTimeMillis());
                        fileInfo.setFileStatus(4);
                        originalFileList.add(fileInfo);
                        fileInfoList.add(fileInfo);
                    }
                    DownloadFileInfoDao dao = new DownloadFileInfoDao();
                    ArrayList<FileInfo> downloadingFiles = dao.queryAllFiles();
                    // Same first-match removal as insertUniqueAndDownload, but only
                    // originalFileList shrinks.
                    if (downloadingFiles != null && downloadingFiles.size() > 0) {
                        for (FileInfo downloadingFile : downloadingFiles) {
                            Iterator it = originalFileList.iterator();
                            while (it.hasNext()) {
                                fileInfo = (FileInfo) it.next();
                                if (downloadingFile.getHash().equals(fileInfo.getHash()) && downloadingFile.getAlbumID().equals(fileInfo.getAlbumID())) {
                                    it.remove();
                                    break;
                                }
                            }
                        }
                    }
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(logTag, "downloadPhoto originalType,insert size:" + originalFileList.size());
                    }
                    // Skipped when every entry was already in the table, so no empty insert is
                    // issued on this path.
                    if (originalFileList.size() > 0) {
                        dao.insertFileInfos(originalFileList);
                    }
                } else {
                    // Thumbnail types build the same records without deduplication or insertion,
                    // so fileInfoList is the only list filled here.
                    for (i = 0; i < fileList.length; i++) {
                        fileInfo = new FileInfo();
                        fileInfo.setFileID(fileList[i].getFileID());
                        fileInfo.setFileName(fileList[i].getFileName());
                        fileInfo.setCreateTime(fileList[i].getCreateTime());
                        fileInfo.setAlbumID(fileList[i].getAlbumID());
                        fileInfo.setShareID("");
                        fileInfo.setHash(fileList[i].getHash());
                        fileInfo.setSize(fileList[i].getSize());
                        fileInfo.setSource(fileList[i].getSource());
                        if (fileList[i].getLocalThumbPath() == null || fileList[i].getLocalThumbPath().isEmpty()) {
                            fileInfo.setLocalThumbPath("");
                        } else {
                            fileInfo.setLocalThumbPath(fileList[i].getLocalThumbPath());
                        }
                        fileInfo.setLocalBigThumbPath("");
                        fileInfo.setLocalRealPath("");
                        if (fileList[i].getVideoThumbId() == null) {
                            fileInfo.setVideoThumbId("");
                        } else {
                            fileInfo.setVideoThumbId(fileList[i].getVideoThumbId());
                        }
                        fileInfo.setFileType(fileList[i].getFileType());
                        fileInfo.setExpand(fileList[i].getExpand());
                        fileInfo.setAddTime(System.currentTimeMillis());
                        fileInfo.setFileStatus(4);
                        fileInfoList.add(fileInfo);
                    }
                }
                // This check runs after the thumbType 0 rows are inserted. A non-zero state is
                // returned as is, leaving those rows stored with no download started.
                int ret = CloudAlbumUtils.getAutoUploadState(context);
                if (ret != 0) {
                    return ret;
                }
                if (fileInfoList.size() > 0) {
                    // Sorted in place once, so both dispatch branches below receive the same name
                    // order.
                    Collections.sort(fileInfoList, CloudAlbumUtils.getFileNameComparator());
                    if (CgLogger.isInfoLoggable()) {
                        for (i = 0; i < fileInfoList.size(); i++) {
                            CgLogger.logInfo(logTag, "downloadPhotoThumb fileList sorted result============:i=" + i + ",fileName:" + fileInfoList.get(i).getFileName());
                        }
                    }
                }
                // downloadMethod selects the dispatcher. 1 hands the list and thumbType to
                // TransferTaskManager.dealDownloadTasks with the share flag false and logs the
                // time taken. 0 uses PhotoDownloadManager.
                if (downloadMethod == 1) {
                    long start = System.currentTimeMillis();
                    TransferTaskManager.dealDownloadTasks(context, fileInfoList, thumbType, false);
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(logTag, "downloadPhotoThumb duration:" + (System.currentTimeMillis() - start));
                    }
                } else if (downloadMethod == 0) {
                    PhotoDownloadManager mPhotoDownloadManager = new PhotoDownloadManager(context);
                    if (thumbType == 0) {
                        // thumbType 0 passes type 0 with false as the third argument, matching
                        // addDownloadTask. Any other thumbType passes that type with true.
                        mPhotoDownloadManager.downloadFilesWithOptions(fileInfoList, 0, false, true, false, false);
                    } else {
                        mPhotoDownloadManager.downloadFilesWithOptions(fileInfoList, thumbType, true, true, false, false);
                    }
                }
            }
        } else {
            resultCode = 3;
        }
        return resultCode;
    }

    /**
     * Despite its name, this cancels work. Each file goes through cancelDownloadTask with the
     * share flag false and the last flag true. The result is the code of the last call, or the
     * initial 1 when the array is empty.
     */
    public static int downloadPhoto(FileInfo[] fileList, int downloadMethod, Context context) {
        int resultCode = 1;
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return 1;
        }
        DownloadFileInfoDao dao = new DownloadFileInfoDao();
        ArrayList<FileInfo> originalFileList = new ArrayList();
        for (FileInfo f : fileList) {
            if (downloadMethod == 0) {
                originalFileList.add(f);
            }
            resultCode = TransferTaskManager.cancelDownloadTask(context, f, downloadMethod, false, true);
        }
        // Rows are collected only when downloadMethod is 0, so for other methods this call gets an
        // empty list. It runs only after every cancel call has been made.
        dao.deleteByHashAndShare(originalFileList);
        return resultCode;
    }

    /**
     * Pauses, then re-queues, album downloads one file at a time. Each file is cancelled with the
     * last flag false. A result of 0 re-queues that file alone, a result of 1 stops the loop and
     * returns 1, and any other code moves on to the next file. Example: codes 0, 2, 1 for three
     * files re-queue the first, skip the second and return 1 at the third; any later files are
     * left untouched. An empty array returns 1.
     */
    public static int pauseDownloadPhotoThumb2(FileInfo[] fileList, int downloadMethod, Context context) {
        int resultCode = 1;
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return 1;
        }
        for (FileInfo f : fileList) {
            resultCode = TransferTaskManager.cancelDownloadTask(context, f, downloadMethod, false, false);
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(logTag, "pauseDownloadPhotoThumb(FileInfo[] fileInfo,int thumbType),pause thumbType is:" + downloadMethod);
            }
            // Files handled before this point keep whatever was done to them, because nothing is
            // rolled back.
            if (resultCode == 1) {
                return resultCode;
            }
            if (resultCode == 0) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(logTag, "pauseDownloadPhotoThumb(FileInfo[] fileInfo,int thumbType),add thumbType is:" + downloadMethod);
                }
                ArrayList<FileInfo> mediaFileList = new ArrayList();
                mediaFileList.add(f);
                // downloadMethod is passed in the type argument, with the third and fourth flags
                // true and the share flag false.
                new PhotoDownloadManager(context).downloadFilesWithOptions(mediaFileList, downloadMethod, true, true, false, false);
            }
        }
        return resultCode;
    }

    /**
     * Returns 0 only when isDownloadThumbTaskRunning reports true for the album file with the last
     * flag false. A null fileInfo, or use not allowed, gives 1, the same code as a file that is
     * not found.
     */
    public static int checkFileExists(FileInfo fileInfo, int type, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false) || fileInfo == null) {
            return 1;
        }
        long start = System.currentTimeMillis();
        // Timed because the lookup runs on the calling thread; the duration is logged only at info
        // level.
        boolean result = PhotoDownloadManager.isDownloadThumbTaskRunning(fileInfo, type, false, false);
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "fileExistsInThread handle duration:" + (System.currentTimeMillis() - start));
        }
        if (result) {
            return 0;
        }
        return 1;
    }

    /**
     * Share counterpart of addDownloadTask. Records keep the share ID and clear the album ID,
     * duplicates are matched on hash plus share ID, and downloads start with the share flag true.
     * The nested ifs yield 3 when logged off, 1 when use is not allowed or the array is null, and
     * otherwise 0.
     */
    public static int addSharePhotoDownloadTask2(FileInfo[] fileList, Context context) {
        int resultCode = 0;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "addSharePhotoDownloadTask(FileInfo[] fileList)");
        }
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
                if (fileList != null) {
                    ArrayList<FileInfo> fileInfoList = new ArrayList();
                    for (int i = 0; i < fileList.length; i++) {
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.setFileID(fileList[i].getFileID());
                        fileInfo.setFileName(fileList[i].getFileName());
                        fileInfo.setCreateTime(fileList[i].getCreateTime());
                        // The album ID is cleared and the share ID copied, the reverse of the
                        // album path, so a non-empty share ID marks the row as shared for
                        // cancelDownloadTask2 and deleteDownloadHistory2.
                        fileInfo.setAlbumID("");
                        fileInfo.setShareID(fileList[i].getShareID());
                        fileInfo.setHash(fileList[i].getHash());
                        fileInfo.setSize(fileList[i].getSize());
                        fileInfo.setSource(fileList[i].getSource());
                        fileInfo.setLocalThumbPath("");
                        fileInfo.setLocalBigThumbPath("");
                        fileInfo.setLocalRealPath("");
                        if (fileList[i].getVideoThumbId() == null) {
                            fileInfo.setVideoThumbId("");
                        } else {
                            fileInfo.setVideoThumbId(fileList[i].getVideoThumbId());
                        }
                        fileInfo.setFileType(fileList[i].getFileType());
                        fileInfo.setExpand(fileList[i].getExpand());
                        fileInfo.setAddTime(System.currentTimeMillis());
                        fileInfo.setFileStatus(4);
                        fileInfoList.add(fileInfo);
                    }
                    DownloadFileInfoDao dao = new DownloadFileInfoDao();
                    ArrayList<FileInfo> downloadingFiles = dao.queryAllFiles();
                    if (downloadingFiles != null && downloadingFiles.size() > 0) {
                        // At most one new entry is removed per existing row, matched on hash and
                        // share ID. A repeated entry in the caller's array therefore survives once
                        // per matching row.
                        Iterator downloadingIterator = downloadingFiles.iterator();
                        while (downloadingIterator.hasNext()) {
                            FileInfo downloadingFile = (FileInfo) downloadingIterator.next();
                            Iterator it = fileInfoList.iterator();
                            while (it.hasNext()) {
                                FileInfo fileInfo2 = (FileInfo) it.next();
                                if (downloadingFile.getHash().equals(fileInfo2.getHash()) && downloadingFile.getShareID().equals(fileInfo2.getShareID())) {
                                    it.remove();
                                    break;
                                }
                            }
                        }
                    }
                    // Like insertUniqueAndDownload, the insert runs before the emptiness test and
                    // may receive an empty list.
                    dao.insertFileInfos(fileInfoList);
                    if (fileInfoList != null && fileInfoList.size() > 0) {
                        Collections.sort(fileInfoList, CloudAlbumUtils.getFileNameComparator());
                        // The fifth argument is true for shared files; the rest matches the album
                        // call in insertUniqueAndDownload.
                        new PhotoDownloadManager(context).downloadFilesWithOptions(fileInfoList, 0, false, true, true, false);
                    }
                } else {
                    resultCode = 1;
                }
            } else {
                resultCode = 1;
            }
        } else {
            resultCode = 3;
        }
        return resultCode;
    }

    /**
     * Share counterpart of downloadPhotoThumb2, with the same flow: thumbType 0 records are
     * deduplicated on hash plus share ID and stored, all records are dispatched, and the
     * auto-upload state is checked after the insert. It also skips isCloudClientUseAllowed and
     * returns 0 for an unknown downloadMethod.
     */
    public static int downloadSharePhotoThumb2(FileInfo[] fileList, int thumbType, int downloadMethod, Context context) {
        int resultCode = 0;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "downloadSharePhotoThumb(FileInfo[] fileInfo,int thumbType,int operationType)!thumbType:" + thumbType);
        }
        if (AccountInfoStore.isLogOn(context)) {
            if (fileList == null || fileList.length <= 0) {
                resultCode = 1;
            } else {
                // shareFileList is the deduplicated list that is persisted, and fileInfoList is
                // the full list that is dispatched; both hold the same record objects.
                ArrayList<FileInfo> shareFileList = new ArrayList();
                ArrayList<FileInfo> fileInfoList = new ArrayList();
                int i;
                FileInfo fileInfo;
                if (thumbType == 0) {
                    for (i = 0; i < fileList.length; i++) {
                        fileInfo = new FileInfo();
                        fileInfo.setFileID(fileList[i].getFileID());
                        fileInfo.setFileName(fileList[i].getFileName());
                        fileInfo.setCreateTime(fileList[i].getCreateTime());
                        fileInfo.setAlbumID("");
                        fileInfo.setShareID(fileList[i].getShareID());
                        fileInfo.setHash(fileList[i].getHash());
                        fileInfo.setSize(fileList[i].getSize());
                        fileInfo.setSource(fileList[i].getSource());
                        if (fileList[i].getLocalThumbPath() == null || fileList[i].getLocalThumbPath().isEmpty()) {
                            fileInfo.setLocalThumbPath("");
                        } else {
                            fileInfo.setLocalThumbPath(fileList[i].getLocalThumbPath());
                        }
                        fileInfo.setLocalBigThumbPath("");
                        fileInfo.setLocalRealPath("");
                        if (fileList[i].getVideoThumbId() == null) {
                            fileInfo.setVideoThumbId("");
                        } else {
                            fileInfo.setVideoThumbId(fileList[i].getVideoThumbId());
                        }
                        fileInfo.setFileType(fileList[i].getFileType());
                        fileInfo.setExpand(fileList[i].getExpand());
                        fileInfo.setAddTime(System.currentTimeMillis());
                        fileInfo.setFileStatus(4);
                        shareFileList.add(fileInfo);
                        fileInfoList.add(fileInfo);
                    }
                    DownloadFileInfoDao dao = new DownloadFileInfoDao();
                    ArrayList<FileInfo> downloadingFiles = dao.queryAllFiles();
                    if (downloadingFiles != null && downloadingFiles.size() > 0) {
                        // First-match removal on hash and share ID, affecting only shareFileList.
                        for (FileInfo downloadingFile : downloadingFiles) {
                            Iterator it = shareFileList.iterator();
                            while (it.hasNext()) {
                                fileInfo = (FileInfo) it.next();
                                if (downloadingFile.getHash().equals(fileInfo.getHash()) && downloadingFile.getShareID().equals(fileInfo.getShareID())) {
                                    it.remove();
                                    break;
                                }
                            }
                        }
                    }
                    if (shareFileList.size() > 0) {
                        dao.insertFileInfos(shareFileList);
                    }
                } else {
                    for (i = 0; i < fileList.length; i++) {
                        fileInfo = new FileInfo();
                        fileInfo.setFileID(fileList[i].getFileID());
                        fileInfo.setFileName(fileList[i].getFileName());
                        fileInfo.setCreateTime(fileList[i].getCreateTime());
                        fileInfo.setAlbumID("");
                        fileInfo.setShareID(fileList[i].getShareID());
                        fileInfo.setHash(fileList[i].getHash());
                        fileInfo.setSize(fileList[i].getSize());
                        fileInfo.setSource(fileList[i].getSource());
                        if (fileList[i].getLocalThumbPath() == null || fileList[i].getLocalThumbPath().isEmpty()) {
                            fileInfo.setLocalThumbPath("");
                        } else {
                            fileInfo.setLocalThumbPath(fileList[i].getLocalThumbPath());
                        }
                        fileInfo.setLocalBigThumbPath("");
                        fileInfo.setLocalRealPath("");
                        if (fileList[i].getVideoThumbId() == null) {
                            fileInfo.setVideoThumbId("");
                        } else {
                            fileInfo.setVideoThumbId(fileList[i].getVideoThumbId());
                        }
                        fileInfo.setFileType(fileList[i].getFileType());
                        fileInfo.setExpand(fileList[i].getExpand());
                        fileInfo.setAddTime(System.currentTimeMillis());
                        fileInfo.setFileStatus(4);
                        fileInfoList.add(fileInfo);
                    }
                }
                // A non-zero state returns with any thumbType 0 rows already inserted and no
                // download started.
                int ret = CloudAlbumUtils.getAutoUploadState(context);
                if (ret != 0) {
                    return ret;
                }
                if (fileInfoList.size() > 0) {
                    Collections.sort(fileInfoList, CloudAlbumUtils.getFileNameComparator());
                    if (CgLogger.isInfoLoggable()) {
                        for (i = 0; i < fileInfoList.size(); i++) {
                            CgLogger.logInfo(logTag, "downloadPhotoThumb fileList sorted result============:i=" + i + ",fileName:" + fileInfoList.get(i).getFileName());
                        }
                    }
                }
                if (downloadMethod == 1) {
                    // Passes true as the share flag and does not log the elapsed time, unlike the
                    // album path.
                    TransferTaskManager.dealDownloadTasks(context, fileInfoList, thumbType, true);
                } else if (downloadMethod == 0) {
                    PhotoDownloadManager mPhotoDownloadManager = new PhotoDownloadManager(context);
                    if (thumbType == 0) {
                        // Both calls pass true as the fifth argument to mark shared files;
                        // otherwise they match the album branches.
                        mPhotoDownloadManager.downloadFilesWithOptions(fileInfoList, 0, false, true, true, false);
                    } else {
                        mPhotoDownloadManager.downloadFilesWithOptions(fileInfoList, thumbType, true, true, true, false);
                    }
                }
            }
        } else {
            resultCode = 3;
        }
        return resultCode;
    }

    /**
     * Share version of pauseDownloadPhotoThumb2 with the same per-file rules: 1 stops the loop, 0
     * re-queues that single file, any other code continues. It passes the share flag true to both
     * the cancel and the re-queue calls and does no logging.
     */
    public static int pauseShareDownloadPhotoThumb(FileInfo[] fileList, int downloadMethod, Context context) {
        int resultCode = 1;
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return 1;
        }
        for (FileInfo f : fileList) {
            resultCode = TransferTaskManager.cancelDownloadTask(context, f, downloadMethod, true, false);
            if (resultCode == 1) {
                return resultCode;
            }
            if (resultCode == 0) {
                ArrayList<FileInfo> mediaFileList = new ArrayList();
                mediaFileList.add(f);
                new PhotoDownloadManager(context).downloadFilesWithOptions(mediaFileList, downloadMethod, true, true, true, false);
            }
        }
        return resultCode;
    }

    /**
     * Share version of downloadPhoto. It cancels each file's task with the share flag true and the
     * last flag true, and deletes the rows by hash and share only when downloadMethod is 0. It
     * returns the last cancel code, or 1 for an empty array.
     */
    public static int downloadSharePhoto(FileInfo[] fileList, int downloadMethod, Context context) {
        int resultCode = 1;
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return 1;
        }
        DownloadFileInfoDao dao = new DownloadFileInfoDao();
        ArrayList<FileInfo> originalFileList = new ArrayList();
        for (FileInfo f : fileList) {
            if (downloadMethod == 0) {
                originalFileList.add(f);
            }
            resultCode = TransferTaskManager.cancelDownloadTask(context, f, downloadMethod, true, true);
        }
        dao.deleteByHashAndShare(originalFileList);
        return resultCode;
    }

    /**
     * The conditions short-circuit in order, so a null fileInfo is never passed to the lookup. Any
     * failed condition returns 1, so "not allowed" and "not found" share that code.
     */
    public static int checkShareFileExists(FileInfo fileInfo, int type, Context context) {
        int resultCode = 1;
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (CloudAlbumUtils.isCloudClientUseAllowed(context, false, false) && fileInfo != null && PhotoDownloadManager.isDownloadThumbTaskRunning(fileInfo, type, true, false)) {
            return 0;
        }
        return resultCode;
    }

    /**
     * Cancels every visible download. Visible rows are set back to status 4, each row is passed to
     * isDownloadThumbTaskRunning with the last flag true, and then a status change 8 is broadcast
     * and a cancel task 0 is launched. Returns 0 once the use check passes, whatever happened to
     * the rows.
     */
    public static int cancelDownloadTaskAll2(Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "cancelDownloadTaskAll()!");
        }
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            ArrayList<FileInfo> fileInfoList = new DownloadFileInfoDao().queryVisibleFiles();
            new ManualUpDownManager(context);
            // The status update is a static call and runs before the per-file calls, so the rows
            // already carry status 4 when those run.
            ManualUpDownManager.updateDownloadFileStatus(fileInfoList, String.valueOf(4));
            if (fileInfoList != null && fileInfoList.size() > 0) {
                for (FileInfo fileInfo : fileInfoList) {
                    // The boolean result is ignored; this call is made only for the effect it has
                    // with the last flag true, where the check methods pass false.
                    PhotoDownloadManager.isDownloadThumbTaskRunning(fileInfo, 0, false, true);
                }
            }
            // The notification and the cancel task run even when the query returned null or no
            // rows.
            CloudStatusNotifier.notifyFileStatusChanged(8);
            TaskLauncher.startDownloadCancel(0);
            return 0;
        }
        return 1;
    }

    /**
     * Cancels selected tasks and marks them with status 8. Each file counts as shared when its
     * share ID is non-empty, and as an album file otherwise. Each is cancelled with method 0 and
     * the last flag false, and the cancel results are ignored, so the method returns 0 whenever
     * the checks pass.
     */
    public static int cancelDownloadTask2(FileInfoDetail[] fileList, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false) || fileList == null || fileList.length <= 0) {
            return 1;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "cancelDownloadTask(FileInfoDetail[] fileInfo)!size:" + fileList.length);
        }
        DownloadFileInfoDao dao = new DownloadFileInfoDao();
        ArrayList<FileInfo> originalFileList = new ArrayList();
        ArrayList<FileInfo> shareFileList = new ArrayList();
        for (int i = 0; i < fileList.length; i++) {
            boolean isSharePhoto = false;
            if (fileList[i].getShareID() == null || fileList[i].getShareID().isEmpty()) {
                originalFileList.add(fileList[i]);
            } else {
                shareFileList.add(fileList[i]);
                isSharePhoto = true;
            }
            // All cancels run before either status update, so the rows are rewritten only after
            // the whole array has been processed.
            TransferTaskManager.cancelDownloadTask(context, fileList[i], 0, isSharePhoto, false);
        }
        // Album files are updated by album and shared files by share. Both updates run even when
        // one list is empty.
        dao.updateStatusByAlbum(originalFileList, String.valueOf(8));
        dao.updateStatusByShare(shareFileList, String.valueOf(8));
        return 0;
    }

    /**
     * Restarts every visible row through downloadFiles with type 0 and the flag true. The method
     * returns 1 after issuing that call, the same value as the use-not-allowed path.
     */
    public static int startDownloadTaskAll2(Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "startDownloadTaskAll()!");
        }
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return 1;
        }
        ArrayList<FileInfo> fileInfoList = new DownloadFileInfoDao().queryVisibleFiles();
        new PhotoDownloadManager(context).downloadFiles(fileInfoList, 0, true);
        return 1;
    }

    /**
     * Restarts selected tasks. Null entries, and entries missing a hash, share ID or album ID, are
     * silently skipped. The rest are sorted by name and passed to downloadFiles, even when the
     * filtered list is empty. Like startDownloadTaskAll2, it returns 1 after issuing the call.
     */
    public static int startDownloadTask2(FileInfoDetail[] fileList, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return 1;
        }
        if (fileList == null || fileList.length <= 0) {
            return 1;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "startDownloadTask(FileInfoDetail[] fileList)!fileList:" + fileList.length);
        }
        ArrayList<FileInfo> fileInfoList = new ArrayList();
        int i;
        for (i = 0; i < fileList.length; i++) {
            // Only null is rejected, not empty strings, so album files whose share ID is empty
            // still pass this filter.
            if (fileList[i] != null && fileList[i].getHash() != null && fileList[i].getShareID() != null && fileList[i].getAlbumID() != null) {
                fileInfoList.add(fileList[i]);
            }
        }
        if (fileInfoList.size() > 0) {
            Collections.sort(fileInfoList, CloudAlbumUtils.getFileNameComparator());
            if (CgLogger.isInfoLoggable()) {
                for (i = 0; i < fileInfoList.size(); i++) {
                    CgLogger.logInfo(logTag, "downloadPhotoThumb fileList sorted result============:i=" + i + ",fileName:" + fileInfoList.get(i).getFileName());
                }
            }
        }
        new PhotoDownloadManager(context).downloadFiles(fileInfoList, 0, true);
        return 1;
    }

    /**
     * Cancels each selected task with the last flag true and then deletes its row. Album files are
     * deleted by hash and album, and shared files by hash and share. Null entries are skipped
     * rather than rejected, and the method returns 0 once the checks pass.
     */
    public static int deleteDownloadHistory2(FileInfoDetail[] fileList, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false) || fileList == null || fileList.length <= 0) {
            return 1;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "deleteDownloadHistory(FileInfoDetail[] fileList)!size:" + fileList.length);
        }
        ArrayList<FileInfo> originalFileList = new ArrayList();
        ArrayList<FileInfo> shareFileList = new ArrayList();
        for (FileInfo fileInfo : fileList) {
            if (fileInfo != null) {
                boolean isSharePhoto = false;
                if (fileInfo.getShareID() == null || fileInfo.getShareID().isEmpty()) {
                    originalFileList.add(fileInfo);
                } else {
                    shareFileList.add(fileInfo);
                    isSharePhoto = true;
                }
                // Each task is cancelled before the rows are deleted, and the return value is not
                // checked.
                TransferTaskManager.cancelDownloadTask(context, fileInfo, 0, isSharePhoto, true);
            }
        }
        DownloadFileInfoDao dao = new DownloadFileInfoDao();
        dao.deleteByHashAndAlbum(originalFileList);
        dao.deleteByHashAndShare(shareFileList);
        return 0;
    }

    /**
     * Pages through download rows whose status matches any bit of fileStatus. The result is null,
     * never an empty list, when the account is logged off, use is not allowed, fileStatus is zero
     * or negative, the mask array length is not 6, or no rows match. startIndex and endIndex go to
     * the DAO as strings.
     */
    public static List<FileInfoDetail> getDownloadFileInfoListLimit(int fileStatus, int startIndex, int endIndex, Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getDownloadFileInfoListLimit, start!fileStatus:" + fileStatus);
        }
        List<FileInfoDetail> list = null;
        if (!AccountInfoStore.isLogOn(context) || !CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return null;
        }
        if (fileStatus <= 0) {
            return null;
        }
        DownloadFileInfoDao dao = new DownloadFileInfoDao();
        int[] masks = MediaConfig.flagBits;
        // One query argument per status bit, each the status masked by that bit
        String[] statusBit = new String[masks.length];
        // Each argument is the mask entry when fileStatus has that bit set, and "0" otherwise. For
        // example, with fileStatus 40 (32 + 8), a mask entry of 8 gives "8" and an entry of 4
        // gives "0".
        for (int i = 0; i < masks.length; i++) {
            statusBit[i] = String.valueOf(masks[i] & fileStatus);
        }
        // The count query in getDownloadFileInfoListCount has six placeholders, and this guard
        // keeps the list queries to the same argument count.
        if (statusBit.length != 6) {
            return null;
        }
        ArrayList<FileInfo> fileInfoList = new ArrayList();
        // This is an exact comparison, not a bit test. Only a request for status 32 alone is
        // ordered by finish time; for example, 40 falls back to add-time order.
        if (fileStatus == 32) {
            fileInfoList = dao.queryByStatusOrderByFinishTime(statusBit, String.valueOf(startIndex), String.valueOf(endIndex));
        } else {
            fileInfoList = dao.queryByStatusOrderByAddTime(statusBit, String.valueOf(startIndex), String.valueOf(endIndex));
        }
        if (fileInfoList != null && fileInfoList.size() > 0) {
            list = new ArrayList();
            for (FileInfo fileInfo : fileInfoList) {
                FileInfoDetail msgTempFileInfo = new FileInfoDetail();
                msgTempFileInfo.setFileID(fileInfo.getFileID());
                msgTempFileInfo.setFileName(fileInfo.getFileName());
                msgTempFileInfo.setCreateTime(fileInfo.getCreateTime());
                msgTempFileInfo.setAlbumID(fileInfo.getAlbumID());
                msgTempFileInfo.setShareID(fileInfo.getShareID());
                msgTempFileInfo.setHash(fileInfo.getHash());
                msgTempFileInfo.setSize(fileInfo.getSize());
                msgTempFileInfo.setSource(fileInfo.getSource());
                msgTempFileInfo.setLocalThumbPath(fileInfo.getLocalThumbPath());
                msgTempFileInfo.setLocalBigThumbPath(fileInfo.getLocalBigThumbPath());
                msgTempFileInfo.setLocalRealPath(fileInfo.getLocalRealPath());
                msgTempFileInfo.setVideoThumbId(fileInfo.getVideoThumbId());
                msgTempFileInfo.setFileType(fileInfo.getFileType());
                msgTempFileInfo.setExpand(fileInfo.getExpand());
                // This listing copies the oversion and sets progress to 0 with empty ext fields.
                // getDownloadManualFileInfo sets none of those four.
                msgTempFileInfo.setOversion(fileInfo.getOversion());
                msgTempFileInfo.setAddTime(fileInfo.getAddTime());
                msgTempFileInfo.setFinishTime(fileInfo.getFinishTime());
                msgTempFileInfo.setFileStatus(fileInfo.getFileStatus());
                msgTempFileInfo.setSizeProgress(0L);
                msgTempFileInfo.setExt1("");
                msgTempFileInfo.setExt2("");
                msgTempFileInfo.setExt3("");
                list.add(msgTempFileInfo);
            }
        }
        if (CgLogger.isInfoLoggable() && list != null) {
            CgLogger.logInfo(logTag, "getDownloadFileInfoListLimit, return size:" + list.size());
        }
        return list;
    }

    /**
     * Deletes history by status using MediaConfig.bitMasks, a different array from the flagBits
     * used by the queries. Each mask entry wholly contained in fileStatus triggers a delete of the
     * rows whose status equals that entry. For example, fileStatus 40 with entries 8, 16 and 32
     * runs deletes for 8 and 32 and skips 16. Returns 0 even when no entry matched.
     */
    public static int deleteDownloadHistoryAll2(int fileStatus, Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "deleteDownloadHistoryAll(int fileStatus)!fileStatus:" + fileStatus);
        }
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return 1;
        }
        if (fileStatus <= 0) {
            return 1;
        }
        DownloadFileInfoDao dao = new DownloadFileInfoDao();
        int[] masks = MediaConfig.bitMasks;
        for (int i = 0; i < masks.length; i++) {
            if ((masks[i] & fileStatus) == masks[i] && fileStatus > 0) {
                // The status is bound as a parameter and compared for equality, so each delete
                // removes only rows holding exactly that single mask value.
                dao.execSql("DELETE FROM downloadfileInfo WHERE filestatus = ? ", new String[]{String.valueOf(masks[i])});
            }
        }
        return 0;
    }

    /**
     * Counts rows matching any status bit, using the same mask arguments as
     * getDownloadFileInfoListLimit. Every refusal path returns 0, the same value as an empty
     * table, so a zero result does not show whether the query ran.
     */
    public static int getDownloadFileInfoListCount(int fileStatus, Context context) {
        int count = 0;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getDownloadFileInfoListCount, start!fileStatus:" + fileStatus);
        }
        if (!AccountInfoStore.isLogOn(context) || !CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return 0;
        }
        if (fileStatus <= 0) {
            return 0;
        }
        DownloadFileInfoDao dao = new DownloadFileInfoDao();
        int[] masks = MediaConfig.flagBits;
        String[] statusBit = new String[masks.length];
        for (int i = 0; i < masks.length; i++) {
            statusBit[i] = String.valueOf(masks[i] & fileStatus);
        }
        if (statusBit.length != 6) {
            return 0;
        }
        if (statusBit.length == 6) {
            // The IN list over the six masked values counts rows whose status equals any requested
            // bit, with no paging or ordering.
            count = dao.queryInt("SELECT count(1) FROM  downloadfileInfo where filestatus in ( ?, ?, ?, ?, ?, ? ) ", statusBit);
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getDownloadFileInfoListCount, return size:" + count);
        }
        return count;
    }

    /**
     * Finds one download row by hash and an id tried first as an album ID and then as a share ID.
     * Returns null when the account is logged off, use is not allowed, either argument is null or
     * empty, or no row matches. Unlike the list method, it leaves the oversion, progress and ext
     * fields unset.
     */
    public static FileInfoDetail getDownloadManualFileInfo(String albumId, String hash, Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getDownloadManualFileInfo,albumId:" + albumId + ",hash:" + hash);
        }
        FileInfoDetail msgTempFileInfo = null;
        if (!AccountInfoStore.isLogOn(context) || !CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return null;
        }
        DownloadFileInfoDao dao = new DownloadFileInfoDao();
        // TextUtils.isEmpty treats null and "" alike, so both are rejected before any query runs.
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(hash)) {
            return null;
        }
        // Look up an album file first, then a shared file with the same id
        FileInfo fileInfo = dao.queryByHashAndAlbum(hash, albumId);
        if (fileInfo == null) {
            fileInfo = dao.queryByHashAndShare(hash, albumId);
        }
        // The row found by the album lookup takes precedence; the share lookup's row is used only
        // when the album lookup found none.
        if (fileInfo != null) {
            msgTempFileInfo = new FileInfoDetail();
            msgTempFileInfo.setFileID(fileInfo.getFileID());
            msgTempFileInfo.setFileName(fileInfo.getFileName());
            msgTempFileInfo.setCreateTime(fileInfo.getCreateTime());
            msgTempFileInfo.setAlbumID(fileInfo.getAlbumID());
            msgTempFileInfo.setShareID(fileInfo.getShareID());
            msgTempFileInfo.setHash(fileInfo.getHash());
            msgTempFileInfo.setSize(fileInfo.getSize());
            msgTempFileInfo.setSource(fileInfo.getSource());
            msgTempFileInfo.setLocalThumbPath(fileInfo.getLocalThumbPath());
            msgTempFileInfo.setLocalBigThumbPath(fileInfo.getLocalBigThumbPath());
            msgTempFileInfo.setLocalRealPath(fileInfo.getLocalRealPath());
            msgTempFileInfo.setVideoThumbId(fileInfo.getVideoThumbId());
            msgTempFileInfo.setFileType(fileInfo.getFileType());
            msgTempFileInfo.setExpand(fileInfo.getExpand());
            msgTempFileInfo.setAddTime(fileInfo.getAddTime());
            msgTempFileInfo.setFinishTime(fileInfo.getFinishTime());
            msgTempFileInfo.setFileStatus(fileInfo.getFileStatus());
        }
        return msgTempFileInfo;
    }
}
