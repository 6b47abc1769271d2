/*
 * Handles the result of an immediate download started by ThumbDownloader.startDownload. A success
 * result follows the same steps as the queued callback: a finished full file is removed from the
 * download table, the saved path is written to the matching fileInfo row, and notifyThumbReady
 * sends callback 7006 with retCode 0. Any other non-null result sends 7006 with retCode 1,
 * together with the captured hash, album ID and type. A null result sends nothing.
 */
package com.huawei.android.cg.config;

import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.database.DownloadFileDao;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.task.HandleCallable;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

final class ThumbDownloadCallback extends HandleCallable {
    final ThumbDownloader downloader;
    private final FileInfo fileInfo;
    private final String savePath;
    private final int thumbType;

    /**
     * The FileInfo passed here, not the one in the download result, supplies the hash and album ID
     * for both the success notification and the failure bundle.
     */
    ThumbDownloadCallback(ThumbDownloader downloader, Object vo, int thumbType, String savePath, FileInfo fileInfo) {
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
            // Only the string "0" is success. A missing code or an Integer 0 falls to the failure
            // branch below.
            if (String.valueOf(0).equals(result.get("code"))) {
                FileInfo info = (FileInfo) result.get("fileInfo");
                if (Logger.isDebug()) {
                    Logger.debug(ThumbDownloader.TAG, "download thumb success!download thumb savepath:" + this.savePath + ";download thumb file hash:" + info.getHash() + "!currentThread id:" + currentThread.getId());
                }
                FileDao fileDao = new FileDao();
                // Deleting the row here keeps downloadAllThumbs from fetching the same full file
                // again.
                if (this.thumbType == 0) {
                    DownloadFileDao mDownloadFileDao = new DownloadFileDao();
                    ArrayList<FileInfo> fileIdList = new ArrayList();
                    fileIdList.add(info);
                    mDownloadFileDao.deleteFiles(fileIdList);
                }
                // Without a fileInfo row, or without a file at savePath, the column update is
                // skipped, but the success notification is still sent.
                FileInfo file = fileDao.queryByHash(info.getHash(), info.getAlbumID());
                if (file != null) {
                    File file2 = new File(this.savePath);
                    if (file2.exists()) {
                        if (this.thumbType == 1) {
                            String fileHash = file.getHash();
                            String fileAlbumID = file.getAlbumID();
                            // All three values are bound as parameters, and a null one skips the
                            // update.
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
                ThumbDownloader.notifyThumbReady(this.fileInfo, this.savePath, this.thumbType);
            } else {
                // The failure bundle uses the same keys as notifyThumbReady, so a listener on 7006
                // can tell success from failure by retCode alone.
                Bundle mBundle = new Bundle();
                mBundle.putInt("retCode", 1);
                mBundle.putString("hash", this.fileInfo.getHash());
                mBundle.putString("albumId", this.fileInfo.getAlbumID());
                mBundle.putInt("thumbType", this.thumbType);
                CallbackHelper.sendCallback(7006, mBundle);
            }
        }
    }
}
