/*
 * Handles the result of a download queued by ThumbDownloader.scheduleDownload. On a success result
 * it removes a finished full-file download from the download table, writes the saved path to the
 * matching fileInfo row, and then calls ThumbDownloader.notifyThumbReady. A failed or null result
 * changes nothing and sends no notification. The save path, type and FileInfo are fixed at
 * construction, so each download needs its own instance.
 */
package com.huawei.android.cg.config;

import com.huawei.android.cg.database.DownloadFileDao;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.task.HandleCallable;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

final class SimpleThumbDownloadCallback extends HandleCallable {
    final ThumbDownloader downloader;
    private final FileInfo fileInfo;
    private final String savePath;
    private final int thumbType;

    /**
     * vo goes to HandleCallable unchanged, and ThumbDownloader passes an empty string. thumbType
     * picks the column that is written: 0 the real path, 1 localBigThumbPath, 2 localThumbPath.
     */
    SimpleThumbDownloadCallback(ThumbDownloader downloader, Object vo, int thumbType, String savePath, FileInfo fileInfo) {
        super(vo);
        this.downloader = downloader;
        this.thumbType = thumbType;
        this.savePath = savePath;
        this.fileInfo = fileInfo;
    }

    @Override
    public final void handle(Object e) {
        Thread currentThread = Thread.currentThread();
        if (Logger.isDebug()) {
            Logger.debug(ThumbDownloader.TAG, "download type is:" + this.thumbType + ";download result:" + String.valueOf(e) + "!currentThread id:" + currentThread.getId());
        }
        if (e != null) {
            HashMap<String, Object> result = (HashMap) e;
            // Only the string "0" counts as success, so a result holding an Integer 0 fails this
            // equals check and is ignored.
            if (String.valueOf(0).equals(result.get("code"))) {
                FileInfo info = (FileInfo) result.get("fileInfo");
                if (Logger.isDebug()) {
                    Logger.debug(ThumbDownloader.TAG, "download thumb success!download thumb savepath:" + this.savePath + ";download thumb file hash:" + info.getHash() + "!currentThread id:" + currentThread.getId());
                }
                FileDao fileDao = new FileDao();
                // The full-file row is removed from the download table first, so downloadAllThumbs
                // does not fetch the same file again.
                if (this.thumbType == 0) {
                    DownloadFileDao mDownloadFileDao = new DownloadFileDao();
                    ArrayList<FileInfo> fileIdList = new ArrayList();
                    fileIdList.add(info);
                    mDownloadFileDao.deleteFiles(fileIdList);
                }
                // The row is looked up with the hash and album ID from the download result, not
                // the FileInfo captured at construction. With no row, or no file at savePath, the
                // update is skipped but the notification below is still sent.
                FileInfo file = fileDao.queryByHash(info.getHash(), info.getAlbumID());
                if (file != null) {
                    File file2 = new File(this.savePath);
                    if (file2.exists()) {
                        if (this.thumbType == 1) {
                            String fileHash = file.getHash();
                            String fileAlbumID = file.getAlbumID();
                            // Path, hash and album ID are bound as SQL parameters, and the update
                            // runs only when all three are non-null.
                            if (!(fileHash == null || fileAlbumID == null || this.savePath == null)) {
                                fileDao.execSQL("UPDATE fileInfo SET localBigThumbPath = ? WHERE hash = ? and albumId = ? ", new String[]{this.savePath, fileHash, fileAlbumID});
                            }
                        } else if (this.thumbType == 2) {
                            String fileHash2 = file.getHash();
                            String fileAlbumID2 = file.getAlbumID();
                            if (!(fileHash2 == null || fileAlbumID2 == null || this.savePath == null)) {
                                fileDao.execSQL("UPDATE fileInfo SET localThumbPath = ? WHERE hash = ? and albumId = ? ", new String[]{this.savePath, fileHash2, fileAlbumID2});
                            }
                        } else if (this.thumbType == 0) {
                            fileDao.updateLocalRealPath(file.getHash(), file.getAlbumID(), this.savePath);
                        }
                    }
                }
                // Sent for every success result; notifyThumbReady drops it when the parent folder
                // of savePath does not exist.
                ThumbDownloader.notifyThumbReady(this.fileInfo, this.savePath, this.thumbType);
            }
        }
    }
}
