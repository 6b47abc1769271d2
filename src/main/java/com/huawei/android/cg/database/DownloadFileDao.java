/*
 * Records files in the downloadfileInfo table with six columns and removes them by hash and album
 * ID. insertFiles, the two queries and readRow all use the same column order, fileID through hash,
 * which readRow reads by index. Both write methods batch their rows into one executeBatch
 * transaction.
 */
package com.huawei.android.cg.database;

import android.database.Cursor;

import com.huawei.android.cg.vo.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class DownloadFileDao extends BaseDao {
    public final void insertFiles(ArrayList<FileInfo> files) {
        if (files != null && !files.isEmpty()) {
            ArrayList rows = new ArrayList();
            Iterator it = files.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                rows.add(new String[]{fileInfo.getFileID(), fileInfo.getFileName(), String.valueOf(fileInfo.getCreateTime()), fileInfo.getAlbumID(), fileInfo.getVideoThumbId(), fileInfo.getHash()});
            }
            // Only six columns are written, so filestatus keeps whatever the table gives a column
            // that receives no value.
            executeBatch("INSERT OR IGNORE INTO  downloadfileInfo(fileID,fileName,createTime,albumId,videoThumbId,hash) VALUES(?,?,?,?,?,?)", rows);
        }
    }

    public final void deleteFiles(ArrayList<FileInfo> files) {
        if (files != null && !files.isEmpty()) {
            ArrayList rows = new ArrayList();
            Iterator it = files.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                // Hash, then album ID, matching the two WHERE placeholders; a row is removed only
                // when both match.
                rows.add(new String[]{fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch("DELETE FROM downloadfileInfo WHERE hash = ? and albumId = ? ", rows);
        }
    }

    /**
     * Unlike queryWithoutStatus, this returns rows whatever their filestatus, with no ORDER BY,
     * and null when the table is empty.
     */
    public final ArrayList<FileInfo> queryAll() {
        return queryList("SELECT fileID,fileName,createTime,albumId,videoThumbId,hash FROM  downloadfileInfo", null);
    }

    // The rows insertFiles writes, which carry no status: the rows with a status belong to the
    // download history (album/CloudDownloadTasks) and its own downloader.
    public final ArrayList<FileInfo> queryWithoutStatus() {
        return queryList("SELECT fileID,fileName,createTime,albumId,videoThumbId,hash FROM downloadfileInfo WHERE filestatus IS NULL", null);
    }

    @Override
    final Object readRow(Cursor cursor) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileID(cursor.getString(0));
        fileInfo.setFileName(cursor.getString(1));
        fileInfo.setCreateTime(cursor.getLong(2));
        fileInfo.setAlbumID(cursor.getString(3));
        fileInfo.setVideoThumbId(cursor.getString(4));
        fileInfo.setHash(cursor.getString(5));
        return fileInfo;
    }
}
