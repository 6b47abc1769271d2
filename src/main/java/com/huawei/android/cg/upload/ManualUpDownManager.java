/*
 * Starts and stops user-triggered uploads and downloads over the rows the file DAOs currently
 * report as pending. The start methods query the active upload rows or the visible download rows,
 * post a status notification and hand the list to PreFileUploader or PhotoDownloadManager. The
 * stop methods write status "4" to those same rows, post another notification and then halt the
 * upload queue or issue a download cancel. The two static update helpers split each list into
 * album files (no shareID) and shared files, because each group is written through a different DAO
 * call.
 */
package com.huawei.android.cg.upload;

import android.content.Context;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.dao.DownloadFileInfoDao;
import com.huawei.android.cg.persistence.dao.FileInfoOperator2;
import com.huawei.android.cg.vo.FileInfo;

import java.util.ArrayList;

public class ManualUpDownManager {
    private static final String LOG_TAG = (ManualUpDownManager.class.getSimpleName() + "[v2.0.0]");
    /**
     * Passed to PreFileUploader and PhotoDownloadManager; only the start methods use it.
     */
    private Context context = null;

    public ManualUpDownManager(Context context) {
        this.context = context;
    }

    /**
     * Only logs when no active upload rows exist; otherwise status 1 is posted before the uploader
     * is created and given the list.
     */
    public final void startManualUpload() {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(LOG_TAG, "manual Upload started!");
        }
        FileInfoOperator2 dbFileInfo = new FileInfoOperator2();
        ArrayList<FileInfo> preFileList = dbFileInfo.queryActiveFileInfos();
        if (preFileList != null && preFileList.size() > 0) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(LOG_TAG, "manual Upload started!preFileList size:" + preFileList.size());
            }
            CloudStatusNotifier.notifyFileStatus(1);
            PreFileUploader uploader = new PreFileUploader(this.context);
            uploader.uploadPreFileList(preFileList);
        }
    }

    /**
     * Rows are marked "4" and notification 2 is sent only if active rows exist, but
     * UploadTaskManager.stopUploadTask runs in every case, even with an empty or null query
     * result.
     */
    public final void stopManualUpload() {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(LOG_TAG, "manual Upload stopped!");
        }
        FileInfoOperator2 dbFileInfo = new FileInfoOperator2();
        ArrayList<FileInfo> preFileList = dbFileInfo.queryActiveFileInfos();
        if (preFileList != null && preFileList.size() > 0) {
            updateUploadFileStatus(preFileList, String.valueOf(4));
            CloudStatusNotifier.notifyFileStatus(2);
        }
        UploadTaskManager.stopUploadTask();
    }

    /**
     * Queues the visible download rows as originals (downType 0) with the isShare argument true,
     * after posting status-changed 1; an empty or null result queues nothing.
     */
    public final void startManualDownload() {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(LOG_TAG, "manual Download started!");
        }
        DownloadFileInfoDao dbDownloadFileInfo = new DownloadFileInfoDao();
        ArrayList<FileInfo> downloadFileList = dbDownloadFileInfo.queryVisibleFiles();
        if (downloadFileList != null && downloadFileList.size() > 0) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(LOG_TAG, "manual Download started!downloadFileList size:" + downloadFileList.size());
            }
            CloudStatusNotifier.notifyFileStatusChanged(1);
            new PhotoDownloadManager(this.context).downloadFiles(downloadFileList, 0, true);
        }
    }

    /**
     * Status "4" is written first, then each file's thumbType-0 entry is removed from
     * PhotoDownloadManager's task map; the cancel request with argument 0 is issued last, even
     * when no rows were found.
     */
    public final void stopManualDownload() {
        DownloadFileInfoDao dbDownloadFileInfo = new DownloadFileInfoDao();
        ArrayList<FileInfo> downloadFileList = dbDownloadFileInfo.queryVisibleFiles();
        if (downloadFileList != null && downloadFileList.size() > 0) {
            updateDownloadFileStatus(downloadFileList, String.valueOf(4));
            for (FileInfo downFile : downloadFileList) {
                // With isShare true the task key starts with shareID, else albumID; e.g. shareID
                // "s1", hash "h9" removes "s1_h9_0_".
                boolean isShare = (downFile.getShareID() == null || downFile.getShareID().isEmpty()) ? false : true;
                PhotoDownloadManager.isDownloadThumbTaskRunning(downFile, 0, isShare, true);
            }
            CloudStatusNotifier.notifyFileStatusChanged(2);
        }
        TaskLauncher.startDownloadCancel(0);
    }

    /**
     * Null or empty lists are ignored. Files with a null or empty shareID go to updateFileStatus,
     * the rest to updateFileStatusByShareId; e.g. three files where one has shareID "s1" give a
     * share update of one file and an album update of two. Either DAO call may receive an empty
     * list.
     */
    public static void updateUploadFileStatus(ArrayList<FileInfo> fileList, String fileStatus) {
        if (fileList != null && fileList.size() > 0) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(LOG_TAG, "DBManualUpDownManager updateUploadFileStatus!" + "fileList size:" + fileList.size() + ";fileStatus:" + fileStatus);
            }
            FileInfoOperator2 dbFileInfo = new FileInfoOperator2();
            ArrayList<FileInfo> defaultFileList = new ArrayList<>();
            ArrayList<FileInfo> shareFileList = new ArrayList<>();
            for (FileInfo file : fileList) {
                if (file.getShareID() == null || file.getShareID().isEmpty()) {
                    defaultFileList.add(file);
                } else {
                    shareFileList.add(file);
                }
            }
            dbFileInfo.updateFileStatus(defaultFileList, fileStatus);
            dbFileInfo.updateFileStatusByShareId(shareFileList, fileStatus);
        }
    }

    /**
     * Same split as updateUploadFileStatus, but written through DownloadFileInfoDao's album and
     * share status updates.
     */
    public static void updateDownloadFileStatus(ArrayList<FileInfo> fileList, String fileStatus) {
        if (fileList != null && fileList.size() > 0) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(LOG_TAG, "DBManualUpDownManager updateDownloadFileStatus!" + "fileList size:" + fileList.size() + ";fileStatus:" + fileStatus);
            }
            DownloadFileInfoDao downloadFileInfoDao = new DownloadFileInfoDao();
            ArrayList<FileInfo> defaultFileList = new ArrayList<>();
            ArrayList<FileInfo> shareFileList = new ArrayList<>();
            for (FileInfo file : fileList) {
                if (file.getShareID() == null || file.getShareID().isEmpty()) {
                    defaultFileList.add(file);
                } else {
                    shareFileList.add(file);
                }
            }
            downloadFileInfoDao.updateStatusByAlbum(defaultFileList, fileStatus);
            downloadFileInfoDao.updateStatusByShare(shareFileList, fileStatus);
        }
    }

    /**
     * Writes status "4" to the active upload rows and visible download rows; null query results
     * pass through because both update helpers check for null.
     */
    public static void initManualStatus() {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(LOG_TAG, "DBManualUpDownManager initManualUpAndDownloadStatus!");
        }
        FileInfoOperator2 dbFileInfo = new FileInfoOperator2();
        ArrayList<FileInfo> preFileList = dbFileInfo.queryActiveFileInfos();
        updateUploadFileStatus(preFileList, String.valueOf(4));
        DownloadFileInfoDao dbDownloadFileInfo = new DownloadFileInfoDao();
        ArrayList<FileInfo> downloadFileList = dbDownloadFileInfo.queryVisibleFiles();
        updateDownloadFileStatus(downloadFileList, String.valueOf(4));
    }
}
